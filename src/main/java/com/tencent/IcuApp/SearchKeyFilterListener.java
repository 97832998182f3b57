/*
 * Consumes search key presses in the dialog by returning true; every other key returns false and
 * gets normal handling.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 屏蔽 KEYCODE_SEARCH 的监听器
 *
 */
class SearchKeyFilterListener implements DialogInterface.OnKeyListener {

	final VideoDialogActivity activity;

	SearchKeyFilterListener(VideoDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 屏蔽手机的搜索键
		if(keyCode==KeyEvent.KEYCODE_SEARCH){
			return true;
		}
		return false;
	}
	
}
