/*
 * Shows a dialog for an unexpected logout, based on the "offline_type" extra. A lost connection
 * and a kick-off each get a dialog with a log-in-again button and an OK button. Close, and any
 * unknown value, finish the activity at once.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.android.pad.ResourceIds;

public class UnusualOfflineActivity extends Activity
{
	public static final String EXTRA_OFFLINE_TYPE = "offline_type";
	public static final int OFFLINE_TYPE_CLOSE = 0;
	public static final int OFFLINE_TYPE_KICKED_OFF = 1;
	public static final int OFFLINE_TYPE_CONNECTION_LOST = 2;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// A missing extra defaults to OFFLINE_TYPE_CLOSE, so the activity just finishes.
		int offlineType = intent.getIntExtra(EXTRA_OFFLINE_TYPE, OFFLINE_TYPE_CLOSE);
		switch (offlineType)
		{
			case OFFLINE_TYPE_CONNECTION_LOST:
			{
				showConnectionLostDialog();
				break;
			}
			case OFFLINE_TYPE_KICKED_OFF:
			{
				showKickedOffDialog();
				break;
			}
			case OFFLINE_TYPE_CLOSE:
			{
				finish();
				break;
			}
			default:
			{
				finish();
			}
		}
		
	}
	
	private void showConnectionLostDialog()
	{
		// The buttons and key handling use their own listeners for each case; the kicked-off
		// dialog below uses the reconnect, dismiss and back-key variants instead.
		AlertDialog dialog = new AlertDialog.Builder(this).setIcon(ResourceIds.DrawableIds.icon)
				.setTitle(getString(ResourceIds.Strings.lost_conn_text))
				.setPositiveButton(getString(ResourceIds.Strings.restart_login_text), new UnusualOfflineReloginListener(this))
				.setNegativeButton(getString(ResourceIds.Strings.dialog_ok), new UnusualOfflineCloseListener(this)).create();
		dialog.setOnKeyListener(new UnusualOfflineKeyListener(this));
		dialog.show();
	}
	
	private void showKickedOffDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).setIcon(ResourceIds.DrawableIds.icon).setTitle(getString(ResourceIds.Strings.kick_off_text))
				.setPositiveButton(getString(ResourceIds.Strings.restart_login_text), new UnusualOfflineReconnectListener(this))
				.setNegativeButton(getString(ResourceIds.Strings.dialog_ok), new UnusualOfflineDismissListener(this)).create();
		dialog.setOnKeyListener(new UnusualOfflineBackKeyListener(this));
		dialog.show();
	}
}
