/*
 * Synchronizes the discussion list's lookups, additions, parceling and clearing on the instance,
 * and adds a clear method plus two flags.
 */
package com.tencent.qplus.service;

import android.os.Parcel;

import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussList;

public class DiscussListExt extends DiscussList {

	/**
	 * Returned by isDirty; clear sets it back to false.
	 */
	private boolean cleared = false;

	public synchronized boolean isDirty() {
		return cleared;
	}

	/**
	 * Synchronized like the readers, and it also resets the cached array.
	 */
	public synchronized void clear() {
		groupList.clear();
		array = null;
		cleared = false;
	}

	@Override
	public synchronized DiscussInfo getDiscussInfo(String discusUin) {
		DiscussInfo di = null;
		// Linear scan that skips null entries and returns the first match, or null if there is
		// none; discusUin must not be null.
		for (DiscussInfo info : groupList) {
			if (info != null && discusUin.equals(info.getDiscussUin())) {
				di = info;
				break;
			}
		}
		return di;
	}
	
	@Override
	public synchronized DiscussInfo findDiscussInfo(String discussUin) {
		return super.findDiscussInfo(discussUin);
	}
	
	@Override
	public synchronized void addDiscussInfo(DiscussInfo info) {
		super.addDiscussInfo(info);
	}
	
	@Override
	public synchronized void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	public boolean loaded = false;
	
}
