/*
 * Hang-up handler for a pending call. Unless hang-up is locked, it disables the button, shows a
 * voice or video tip, refuses the session as stopped by the user and finishes the call.
 */
package com.tencent.IcuApp;

import android.view.View;

import com.tencent.android.pad.ResourceIds;

class HangUpClickListener implements View.OnClickListener {
	final IcuPrepareActivity activity;

	HangUpClickListener(IcuPrepareActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		if (!ICUDelegateImpl.getInstance().isHangUpLocked()) {
			// A disabled view receives no further clicks, so a second tap cannot refuse the
			// session again.
			v.setEnabled(false);
			if (activity.isVoice) {
				activity.showTip(activity.getString(ResourceIds.Strings.voice_cut_prepare));
			} else {
				activity.showTip(activity.getString(ResourceIds.Strings.video_cut_prepare));
			}
			ICUMgrImpl.RefuseSession(Long.parseLong(activity.fromUin),
					(short) ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_STOPPED_BY_USER.getCode());
			activity.finishCall();
		}
	}
}
