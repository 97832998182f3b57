/*
 * Puts DialogUtils.isNetworkAvailable behind an injectable singleton, so callers obtain it by
 * injection instead of making the static call.
 */
package com.tencent.android.pad.im.contacts;

import android.content.Context;

import com.google.inject.Singleton;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

/**
 * Whether the device is online, for ContactsService's sign-ins.
 */
@Singleton
public class NetworkChecker {

	public boolean isOnline(Context context) {
		return DialogUtils.isNetworkAvailable(context);
	}
}
