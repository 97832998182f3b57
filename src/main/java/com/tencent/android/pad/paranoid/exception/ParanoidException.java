package com.tencent.android.pad.paranoid.exception;

/**
 * Checked exception the IParanoidBroadcast handlers may throw while handling a broadcast.
 */
public class ParanoidException extends Exception {
}
