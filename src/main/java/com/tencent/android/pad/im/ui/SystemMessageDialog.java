/*
 * Shows a system message taken from the intent in an alert dialog, once login and the chat session
 * allow it. Until then it shows a cancelable progress dialog. When the session is not ready, it
 * registers itself as a DiscussListener, so that onLoginReady, or a later onDimensionChanged,
 * removes the progress dialog and shows the message. Cancelling the progress dialog, dismissing
 * the alert, or a video chat in progress ends the activity; onDestroy unregisters the listener.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.IcuApp.ICUDelegateImpl;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.qplus.data.SystemInfo;

import java.util.ArrayList;

public class SystemMessageDialog
		extends ImActivity
		implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, ChatSessionListener.DiscussListener
{

	private static final int PROGRESS_DIALOG_ID = 100;
	private boolean isProgressShown;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Marked as covered before any branch, so this applies even when the activity finishes at
		// once.
		BaseDesktopApplication.appConfig.setCovered(true);
		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN)
		{
			// When logged out, only the progress dialog is shown and no listener is registered
			// here.
			showDialog(PROGRESS_DIALOG_ID);
		}
		else if (ImManager.getSessionListener().isSessionReady() == false)
		{
			showDialog(PROGRESS_DIALOG_ID);
			ImManager.getSessionListener().addDiscussListener(this);
		}
		else
		{
			showSystemMessage();
		}
	}

	protected void onDestroy()
	{
		if(ImManager.getSessionListener() != null)
		{
			ImManager.getSessionListener().removeDiscussListener(this);
		}
		super.onDestroy();
	}

	public void onDimensionChanged(int width, int height)
	{
		// A height below 100 closes the activity. Otherwise the same readiness check as onCreate
		// decides between waiting and showing the message.
		if(height < 100)
		{
			finish();
		}
		else if(height >= 100)
		{
			if(ImManager.getSessionListener().isSessionReady() == false)
			{
				ImManager.getSessionListener().addDiscussListener(this);	
			}
			else
			{
				try
				{
					// Activity.dismissDialog throws if this dialog was never shown through
					// showDialog, which happens when onCreate went straight to the message; the
					// catch covers that case.
					dismissDialog(PROGRESS_DIALOG_ID);			
				}
				catch (Exception e)
				{
					Logger.e("VideoDialogActivity", "1", e);
				}
				showSystemMessage();
			}
		}
	}

	protected void onInitLayout()
	{
	}

	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		if (id == PROGRESS_DIALOG_ID)
		{
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("请稍候...");
			((ProgressDialog) dialog).setIndeterminate(true);
			dialog.setCancelable(true);
			// Cancelling the progress dialog reaches onCancel and finishes the activity.
			dialog.setOnCancelListener(this);
			// Managed dialogs are created once, so this is set the first time the dialog is built.
			isProgressShown = true;

		}
		else
		{
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	/**
	 * Called once the session is ready. It follows the same dismiss-then-show steps as
	 * onDimensionChanged.
	 */
	public void onLoginReady()
	{
		try
		{
			dismissDialog(PROGRESS_DIALOG_ID);			
		}
		catch (Exception e)
		{
			Logger.e("VideoDialogActivity", "1", e);
		}

		showSystemMessage();
	}

	/**
	 * The other session callbacks are not used here and do nothing.
	 */
	public void onChatHistoryCleared()
	{
	}

	public void onSessionsLoaded(ArrayList<MessageSession> sessions)
	{
	}

	public void onSessionAdded(MessageSession session)
	{
	}

	public void onSessionsUpdated(ArrayList<MessageSession> sessions)
	{
	}

	public void onSessionRemoved(MessageSession session)
	{
	}

	public void onSessionChanged(MessageSession session)
	{
	}

	private void showSystemMessage()
	{
		// A running video chat ends the activity without showing the message.
		if(ICUDelegateImpl.getInstance().isVideoChating())
		{
			finish();
		}
		else
		{
			Intent intent = getIntent();
			// The intent must carry a SystemInfo under "systeminfo"; getTitle is called on it with
			// no null check.
			SystemInfo info = (SystemInfo) intent.getParcelableExtra("systeminfo");
			if(ImManager.getSessionListener() != null)
			{
				ImManager.getSessionListener().updateSystemInfo(info);	
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View contentView = LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.system_message_dialog, null);
			builder.setView(contentView);
			builder.setTitle(info.getTitle());
			TextView contentText = (TextView) contentView.findViewById(ResourceIds.ViewIds.text_message_content);
			contentText.setText(info.getMsgContent());
			builder.setPositiveButton(ResourceIds.Strings.text_system_message_dialog_btn_showdetail, new SystemMessageLinkListener(this, info));
			builder.setNegativeButton(ResourceIds.Strings.text_system_message_dialog_btn_cancel, new SystemMessageDismissListener(this));
	
			AlertDialog alertDialog = builder.create();
			// Any way the alert closes, whether by button, back key or outside touch, leads to
			// onDismiss and finishes the activity.
			alertDialog.setOnDismissListener(this);
			alertDialog.show();
		}
	}

	public void onDismiss(DialogInterface dialog)
	{
		finish();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		finish();
	}
	
}
