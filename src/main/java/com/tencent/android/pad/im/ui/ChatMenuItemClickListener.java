/*
 * Dispatches the chat toolbar menu by item id, which must equal a drawable resource id: voice,
 * camera, file, video, clear and picture each run their own action on ChatFrameActivity, and an
 * unmatched id does nothing.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.IcuApp.ICUDelegateImpl;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.imservice.VoiceRecorder;

class ChatMenuItemClickListener implements AdapterView.OnItemClickListener {
	final ChatFrameActivity	activity;

	ChatMenuItemClickListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
		if (id == ResourceIds.DrawableIds.s0_chatwin_voice) {// 录音
			activity.add2u((short) 275);
			// The recorder singleton is fetched and the activity registered as its state listener
			// only on first use; ChatVoiceRecordStartListener shares this field and check.
			if (activity.voiceRecorder == null) {
				activity.voiceRecorder = VoiceRecorder.getInstance();
				activity.voiceRecorder.setStateListener(activity);
			}
			VoiceRecorder.getInstance().stopPlayback();
			activity.facePanel.setVisibility(View.GONE);
			activity.voiceControls.setVisibility(View.GONE);
			// The face panel and voice controls are hidden before the flipper moves to its next
			// child, the recording view; ChatVoiceRecordStopListener flips back.
			activity.inputFlipper.showNext(); // 切换到录音状态
		} else if (id == ResourceIds.DrawableIds.s0_chatwin_camera) {// 照相
			activity.add2u((short) 33);
			// The menu dialog is dismissed before capture starts; camera passes shot and picture
			// passes folder.
			if (activity.menuDialog != null && activity.menuDialog.isShowing())
				activity.menuDialog.dismiss();
			activity.launchCapture("shot");
		} else if (id == ResourceIds.DrawableIds.s0_chatwin_file) {// 文件
			if (activity.isOnline()) {
				if (activity.menuDialog != null && activity.menuDialog.isShowing()) {
					activity.menuDialog.dismiss();
				}
				activity.chooseFile();
			}
		} else if (id == ResourceIds.DrawableIds.s0_chatwin_video) {// 视频
			// A video call starts only when online and when ICUDelegateImpl reports no video
			// already running.
			if (activity.isOnline() && !ICUDelegateImpl.getInstance().isVideoRunning()) {
				activity.startVideoCall();
			}
		} else if (id == ResourceIds.DrawableIds.s0_chatwin_clear) {// 删除
			activity.add2u((short) 36);
			activity.clearChatHistory();
		} else if (id == ResourceIds.DrawableIds.s0_chatwin_picture) {// 图片
			activity.add2u((short) 34);
			if (activity.menuDialog != null && activity.menuDialog.isShowing())
				activity.menuDialog.dismiss();
			activity.launchCapture("folder");
		}
	}
}
