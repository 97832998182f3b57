/*
 * Fetches the buddy of the activity's current session and hands it to the chat activity for
 * display. fetchBuddyInfo supplies the value returned by doInBackground, and onResult casts the
 * result it receives to BuddyInfo before passing it to showBuddyInfo. A buddy that cannot be found
 * becomes an ImException, and onError answers any error with a short failure toast.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.widget.Toast;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.task.BackgroundTask;

/** Loads and displays a buddy's info. */
class BuddyInfoLoader extends BackgroundTask 
{
    final ChatFrameActivity activity;
	BuddyInfoLoader(ChatFrameActivity activity, Context context) 
	{
		super(context);
		this.activity = activity;
	}
	
	@Override protected void onResult(Object result) 
	{
		showBuddyInfo((BuddyInfo) result);
	}

	@Override protected Object doInBackground() throws Exception 
	{
		return fetchBuddyInfo();
	}
	
	protected BuddyInfo fetchBuddyInfo() throws Exception 
	{
		BuddyInfo buddy = ImManagerImpExt.getInstance().findBuddy(activity.currentSession.uin);
        
		//如果没有读取到详细的信息
        if (null == buddy) {
        	// Turning a missing buddy into an exception sends it down the onError path, so
        	// showBuddyInfo never receives null from this method.
        	throw new ImException();
        }

		return buddy;
	}

    protected void showBuddyInfo(BuddyInfo buddy) 
    {
        // The base class's result handling runs before the activity updates its display.
        super.onResult(buddy);
        
        //显示好友资料
        activity.showBuddyInfo(buddy);
    }

	@Override protected void onError(Throwable e) 
	{
		super.onError(e);
		// The toast uses the task's own context, not the activity field.
		Toast.makeText(getContext(), "获取好友资料失败", Toast.LENGTH_SHORT).show();
	}
}
