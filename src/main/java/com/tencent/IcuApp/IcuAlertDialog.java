/*
 * Untitled dialog that shows a peer's avatar and nickname with video and audio buttons. The video
 * button's listener calls back into launchPrepare, which starts IcuPrepareActivity for this uin
 * and closes the dialog; the audio button gets a NoOpClickListener.
 */
package com.tencent.IcuApp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.ui.URLImageView;

public class IcuAlertDialog extends Dialog {
	private String uin;
	private Drawable avatar;
	private String nick;
	Context context;

	public IcuAlertDialog(Context context, String uin, Drawable avatar, String nick) {
		super(context);
		this.context = context;
		this.uin = uin;
		this.avatar = avatar;
		this.nick = nick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResourceIds.LayoutIds.icu_alert);
		TextView video = (TextView) this.findViewById(ResourceIds.ViewIds.startVideo);
		TextView audio = (TextView) this.findViewById(ResourceIds.ViewIds.startAudio);
		URLImageView avatar_img = (URLImageView) this.findViewById(ResourceIds.ViewIds.icu_user_image);
		TextView nickname = (TextView) this.findViewById(ResourceIds.ViewIds.icu_user_nickname);
		nickname.setTextColor(Color.WHITE);
		// A null avatar falls back to the dface drawable, and a null nick leaves the layout's
		// default text in place.
		if (avatar != null) {
			avatar_img.setImageDrawable(avatar);
		} else {
			avatar_img.setImageResource(ResourceIds.DrawableIds.dface);
		}
		if (nick != null) {
			nickname.setText(nick);
		}
		video.setOnClickListener(new VideoRequestClickListener(this));
		audio.setOnClickListener(new NoOpClickListener(this));
	}

	/**
	 * With no uin the dialog only closes; otherwise the uin goes in as fuin and the caller's type
	 * string as type.
	 */
	final void launchPrepare(String type) {
		if (uin == null) {
			dismiss();
			return;
		} else {
			Intent intent = new Intent(context, IcuPrepareActivity.class);
			intent.putExtra("fuin", uin);
			intent.putExtra("type", type);
			// CLEAR_TOP reuses an existing IcuPrepareActivity in the task and finishes the
			// activities above it, instead of stacking another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			this.dismiss();
		}
	}
}
