/*
 * Handles clicks on the portrait call screen's audio-chat checkbox. The handler reads the box's
 * current state, sets the opposite, and commits that value to the activity's shared preferences.
 * It then shows a centred toast and writes a log line. The activity supplies both the preferences
 * and the add2u call, and the box is passed in at construction.
 */
package com.tencent.IcuApp;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.qplus.log.Logger;

/**
 * Click handler for the audio-chat checkbox; flips the box itself and persists the new state under
 * "isAudioChat".
 */
class PortraitAudioChatToggleListener implements OnClickListener {
	final ICUActivityPortrail activity;
	private final CheckBox audioCheckBox;

	PortraitAudioChatToggleListener(ICUActivityPortrail activity, CheckBox audioCheckBox) {
		this.activity = activity;
		this.audioCheckBox = audioCheckBox;
	}

	@Override
	public void onClick(View v) {
		activity.add2u((short) 139);
		// The preference always follows the box state as flipped here, so the two stay in step.
		if (audioCheckBox.isChecked()) {
			audioCheckBox.setChecked(false);
			// commit() writes synchronously on the click thread, so the value is stored before the
			// toast appears.
			activity.prefs.edit().putBoolean("isAudioChat", false).commit();
		} else {
			audioCheckBox.setChecked(true);
			activity.prefs.edit().putBoolean("isAudioChat", true).commit();
		}
		// The saved value applies only to the next call, so the toast says so instead of changing
		// the current one.
		Toast toast = Toast.makeText(activity, "\n\t此项设置将在下次通话时生效\t\n", 2000);
		// The offsets are zero, so the toast sits exactly at the screen centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Logger.v("ICUActivity", "click");
	}
}
