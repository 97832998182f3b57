/*
 * On success the activity marks its buddy info as done and registers its callback. callOnError is
 * not overridden here, so errors get no handling in this class.
 */
package com.tencent.android.pad.im.contacts;

import com.tencent.android.pad.paranoid.IParanoidCallBack;

/**
 * Another account's session has been left: the sync account signs in in its place.
 */
class ReloginCallback extends IParanoidCallBack {

	private final PreContactsActivity activity;

	ReloginCallback(PreContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callOnEnd(Object[] results) {
		activity.markBuddyInfoOver();
		activity.registerCallback();
	}
}
