/*
 * Activity that presents an incoming voice or video invitation. When launched with the
 * "fromSerivce" extra, it first shows a cancelable progress dialog. A later intent delivered
 * through onNewIntent dismisses that dialog and builds the invitation from the new intent's
 * extras. The invitation dialog is stored in the ICUDelegateImpl singleton, which also holds this
 * activity as the current one until onPause clears it. A window height below 100 dismisses the
 * invitation and finishes the activity.
 */
package com.tencent.IcuApp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;

public class VideoDialogActivity extends ImActivity implements DialogInterface.OnCancelListener{
	/**
	 * Id used with showDialog and onCreateDialog; any other id goes to the superclass.
	 */
	private static final int PROGRESS_DIALOG_ID = 100;
	protected void onLayoutReady() {
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == PROGRESS_DIALOG_ID) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(true);
			// Cancelable, and onCancel finishes the activity, so backing out of the wait closes
			// it.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(this);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinActive=false;
		// The launching intent must carry extras, because getExtras returns null otherwise.
		boolean fromSerivce = getIntent().getExtras().getBoolean("fromSerivce", false);	
		if (fromSerivce)
		{
			
			Logger.d("VideoDialogActivity","2");
			showDialog(PROGRESS_DIALOG_ID);
		}else
		{
			showVideoRequestDialog(getIntent());
		}
		// Set on both launch paths, after the progress dialog or the invitation has been
		// requested.
		BaseDesktopApplication.instance.setVideoRequestShowing(true);
	}
	private void showVideoRequestDialog(Intent intent)
	{
		ICUDelegateImpl.getInstance().setCurrentActivity(this);
		// Reads the extras fromUin, isVoice (default false) and fnick. String.valueOf turns a
		// missing fnick into the text "null".
		String fromUin = intent.getStringExtra("fromUin");
		boolean isVoice = intent.getBooleanExtra("isVoice", false);
		String fnick = intent.getStringExtra("fnick");
		String dialogContent = isVoice ? " 向您发送语音通话邀请" : " 向您发送视频通话邀请";
		String title = isVoice ? "语音邀请 " : "视频邀请";
		LayoutInflater inflator = LayoutInflater.from(this);
		final View view = inflator.inflate(ResourceIds.LayoutIds.request_video_dialog, null);
		TextView tv = (TextView) view.findViewById(ResourceIds.ViewIds.request_video_text);
		StringBuilder sb = new StringBuilder(String.valueOf(fnick));
		sb.append(dialogContent);
		tv.setText(sb.toString());		
		ImageView imgview = (ImageView) view.findViewById(ResourceIds.ViewIds.request_video_head_img);
		AvatarDrawable drawable = HeadImgProvider.getInstance().getBuddyHead(fromUin);
		drawable.setOnlineStatus(100);
		imgview.setImageDrawable(drawable);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the back key does not dismiss it and the two buttons are the way out.
		builder.setView(view).setCancelable(false).
		setPositiveButton("接受", new AcceptClickListener(this,this,fromUin,isVoice)).
		setNegativeButton("拒绝", new RefuseSessionClickListener(this, fromUin)).
		setTitle(title);
		
		// Each call replaces the singleton's dialog reference, so an invitation shown through
		// onNewIntent overwrites the earlier one.
		ICUDelegateImpl.getInstance().dialog = builder.create();
		
		ICUDelegateImpl.getInstance().dialog.setOnKeyListener(new SearchKeyFilterListener(this));
		ICUDelegateImpl.getInstance().dialog.setOnDismissListener(new DialogDismissFinishListener(this));
		ICUDelegateImpl.getInstance().dialog.show();
		

	}
	@Override
	protected void onPause() { 
		// Undoes the setCurrentActivity(this) from showVideoRequestDialog, so the singleton no
		// longer refers to a paused activity.
		ICUDelegateImpl.getInstance().setCurrentActivity(null);
		super.onPause();
	}	
	public void onCancel(DialogInterface arg0) {
		finish();		
	}
	
	@Override
	public void onDimensionChanged(int newWidth, int newHeight) {		
		// Example: a new height of 80 dismisses the invitation and finishes the activity, while
		// 100 or more tries to dismiss the progress dialog instead.
		if (newHeight<100)
		{
			ICUDelegateImpl.getInstance().dismissRequestDialog();
			this.finish();
		}else if (newHeight>=100)
		{	try
			{
			 // dismissDialog throws when the progress dialog was never shown, as on the
			 // non-service path; the exception is only logged.
			 dismissDialog(PROGRESS_DIALOG_ID);
			}
			catch (Exception e)
			{
				Logger.e("VideoDialogActivity","1",e);
			}		
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.d("VideoDialogActivity","4");
		try
		{
		 // Uses the same guard as onDimensionChanged, and the new intent's invitation is shown
		 // whether or not a progress dialog was up.
		 dismissDialog(PROGRESS_DIALOG_ID);
		}
		catch (Exception e)
		{
			Logger.e("VideoDialogActivity","2",e);
		}
		showVideoRequestDialog(intent);
	}
	
}
