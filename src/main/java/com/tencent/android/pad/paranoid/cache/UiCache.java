package com.tencent.android.pad.paranoid.cache;

/**
 * Named by QQModule for static injection only; no code uses a member of it.
 */
public class UiCache {
}
