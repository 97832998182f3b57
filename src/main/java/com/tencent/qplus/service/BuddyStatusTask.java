/*
 * Background task that fetches the status list for one uin through LoginFacade. doInBackground
 * only delegates to the protected fetchBuddyStatuses, so a subclass can replace the fetch and keep
 * the task plumbing.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.task.BackgroundTask;

class BuddyStatusTask extends BackgroundTask<BuddyStatus[], Void>
{
	private final String uin;
	
	BuddyStatusTask(Context context,String uin)
	{
		super(context);
		this.uin = uin;
	}
	
	@Override
	protected BuddyStatus[] doInBackground() throws Exception
	{
		return fetchBuddyStatuses();
	}
	
	protected BuddyStatus[] fetchBuddyStatuses() throws Exception
	{
		return LoginFacade.getBuddyStatusList(uin);
	}
}
