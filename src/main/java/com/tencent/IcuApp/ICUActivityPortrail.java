/*
 * Builds the portrait call screen from its layout. For video calls it creates the local camera
 * view and either a plain or a GL peer view, chosen by the device GLES version, and binds both to
 * the chat controller. The Samsung I9000 gets smaller sizes and its own local container. Voice
 * calls swap in the voice background and dim the close-video button. more() opens a popup with a
 * voice-only toggle and a camera switch.
 */
package com.tencent.IcuApp;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.utils.SystemUtils;
import com.tencent.qplus.task.TaskRunner;

public class ICUActivityPortrail extends ICUActivity {

	@Override
	protected void initViews() {
		TaskRunner.post(new PortraitRunnable(this));

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null parent, so the lookups and addView calls below work on a detached
		// tree until setContentView at the end.
		FrameLayout rootView = (FrameLayout) inflater.inflate(
				ResourceIds.LayoutIds.icu_video_chat_p_layout, null);

		closeVideoButton = (ImageButton) rootView
				.findViewById(ResourceIds.ViewIds.icu_close_video_ib);
		endChatButton = (ImageButton) rootView
				.findViewById(ResourceIds.ViewIds.icu_end_chat_ib);
		closeSoundButton = (ImageButton) rootView
				.findViewById(ResourceIds.ViewIds.icu_close_sound_ib);
		peerViewLayout = (FrameLayout) rootView
				.findViewById(ResourceIds.ViewIds.peerview_layout);

		if (!audioChat) {
			if (SystemUtils.isSamsungI9000()) {
				// Local preview size in pixels is 256x192 on the I9000, otherwise 320x240; both
				// are 4:3 and are applied when localView is added below.
				localViewWidth = 256;
				localViewHeight = 192;
			} else {
				localViewWidth = 320;
				localViewHeight = 240;
			}

			// create localview
			glesVersion = ICUMgrImpl.GetDeviceGLESVersion();
			localView = new LocalView(this, mPeerUin);

			// A GLES version of 0 falls back to the plain PeerView, and any other value builds a
			// PeerGLView with that version. The matching bindViews overload registers that view as
			// the display for mPeerUin.
			if (glesVersion == 0) {
				peerView = new PeerView(this, mPeerUin);
				chatController.bindViews(localView, peerView, mPeerUin);
			} else {
				glesPeerView = new PeerGLView(this, glesVersion);
				chatController.bindViews(localView, glesPeerView, mPeerUin);
			}

			// add peerview to layout
			if (glesVersion == 0) {
				peerViewLayout.addView(peerView);
			} else {
				// The GL peer view gets fixed sizes, 480x384 on the I9000 and 600x480 otherwise,
				// both 5:4.
				if (SystemUtils.isSamsungI9000()) {
					peerViewLayout.addView(glesPeerView, 480, 384);
				} else {
					peerViewLayout.addView(glesPeerView, 600, 480);
				}
			}

			// On the I9000 the local view goes into its own container, and the default background
			// is hidden in favour of the I9000 one.
			if (SystemUtils.isSamsungI9000()) {
				localViewLayout = (FrameLayout) rootView
						.findViewById(ResourceIds.ViewIds.local_view_layout_i9000);

				View local_view_background_layout = rootView
						.findViewById(ResourceIds.ViewIds.local_view_background_layout);
				local_view_background_layout.setVisibility(View.INVISIBLE);

				local_view_background_layout = rootView
						.findViewById(ResourceIds.ViewIds.local_view_background_layout_i9000);
				local_view_background_layout.setVisibility(View.VISIBLE);
			} else {
				localViewLayout = (FrameLayout) rootView
						.findViewById(ResourceIds.ViewIds.local_view_layout);
			}
			localViewLayout.addView(localView, localViewWidth, localViewHeight);

			videoCloseImg = (LinearLayout) rootView
					.findViewById(ResourceIds.ViewIds.icu_video_close_img);
			localViewCloseImg = (ImageView) rootView
					.findViewById(ResourceIds.ViewIds.local_view_close);

		} else {
			View local_view_background_layout = rootView
					.findViewById(ResourceIds.ViewIds.local_view_background_layout);
			// GONE rather than INVISIBLE, so the unused video background takes no space in voice
			// calls.
			local_view_background_layout.setVisibility(View.GONE);

			local_view_background_layout = rootView
					.findViewById(ResourceIds.ViewIds.voiceChatBg);
			local_view_background_layout.setVisibility(View.VISIBLE);

			closeVideoButton.setEnabled(false);
			// ImageView's int setAlpha uses a 0 to 255 range, so 30 leaves the disabled button
			// mostly transparent.
			closeVideoButton.setAlpha(30);
		}

		// Set last, so the window receives the fully populated tree.
		this.setContentView(rootView);

	}

	@Override
	public void more(View v) {
		LayoutInflater inflater = LayoutInflater.from(v.getContext());
		LinearLayout layout = (LinearLayout) inflater.inflate(
				ResourceIds.LayoutIds.icu_video_chat_p_popupwindow, null);

		PopupWindow pw = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// voice-only mode
		final CheckBox audioOnly = (CheckBox) layout
				.findViewById(ResourceIds.ViewIds.voice_chat_checkbox);
		// The checkbox mirrors the stored isAudioChat preference and is unchecked when that
		// preference is unset.
		audioOnly.setChecked(prefs.getBoolean("isAudioChat", false));
		View itemView = layout
				.findViewById(ResourceIds.ViewIds.voice_chat_item);
		// The listener receives the checkbox so it can update it along with the preference.
		itemView.setOnClickListener(new PortraitAudioChatToggleListener(this, audioOnly));

		// switch camera
		itemView = layout.findViewById(ResourceIds.ViewIds.switch_chat_item);
		itemView.setFocusable(true);
		itemView.setOnClickListener(new CameraSwitchListener(this));

		// animation
		pw.setAnimationStyle(0);
		pw.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		// A PopupWindow needs a non-null background drawable before outside touches and the back
		// key will dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setTouchable(true);

		int height = v.getHeight();
		int offsetX = v.getWidth();
		// Anchored bottom-right in the icu_video_chat view and shifted inward by half the button
		// width less 10 and upward by its height; for example, a 100x60 button gives offsets (40,
		// 60).
		pw.showAtLocation((View) findViewById(ResourceIds.ViewIds.icu_video_chat),
				Gravity.BOTTOM | Gravity.RIGHT, offsetX / 2 - 10, height);
	}

}
