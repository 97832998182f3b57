/*
 * A mutable unread counter for one chat; MessageQueue creates it and increments it.
 */
package com.tencent.android.pad.account;

/**
 * How many messages of one chat have not been read yet.
 */
public class UnreadInfo {

	public int count;
}
