/*
 * Click handler that flips an audio-chat checkbox and saves the new state under the "isAudioChat"
 * preference. It then shows a centered toast saying the change takes effect from the next call.
 */
package com.tencent.IcuApp;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.qplus.log.Logger;

class AudioChatToggleListener implements View.OnClickListener {
	 final ICUActivity activity;
	private final CheckBox audioCheckBox;

	AudioChatToggleListener(ICUActivity activity,CheckBox audioCheckBox){
		this.activity=activity;
		this.audioCheckBox=audioCheckBox;
	}
	public void onClick(View arg0) {
		activity.add2u((short) 139);
		// The checkbox's current state decides the new one: checked becomes false and unchecked
		// becomes true. commit writes the preference synchronously, before the toast appears.
		if (audioCheckBox.isChecked()) {
			audioCheckBox.setChecked(false);
			activity.prefs.edit().putBoolean("isAudioChat", false).commit();
			
		} else {
			audioCheckBox.setChecked(true);
			activity.prefs.edit().putBoolean("isAudioChat", true).commit();
		}
			
		Toast t = Toast.makeText(activity, "\n\t"+"此项设置将在下次通话时生效"+"\t\n",
		      2000);
		    t.setGravity(Gravity.CENTER,0,0);
		    t.show();
		Logger.v("ICUActivity","click");
	}

}
