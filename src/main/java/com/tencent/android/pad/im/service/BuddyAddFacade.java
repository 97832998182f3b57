/*
 * Looks up the requester through BaseInfoFacade.request on a background task. The filled
 * BuddyAddResult is then handed back on the UI thread.
 */
package com.tencent.android.pad.im.service;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.BuddyAddRequest.BuddyAddResult;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.qplus.task.TaskRunner;

import org.json.JSONObject;

/**
 * Buddy-add requests that come on the web channel: who asks is looked up (get_stranger_info2)
 * before the request is shown.
 */
@Singleton
public class BuddyAddFacade {

	@Inject
	BaseInfoFacade baseInfoFacade;

	/**
	 * Fills result with the requester's nick (its uin when the lookup fails) and then ends the
	 * callback on the UI thread.
	 */
	public void processAddRequest(final String uin, final BuddyAddResult result, final IParanoidCallBack callBack) {
		TaskRunner.runInBackground(new Runnable() {
			public void run() {
				JSONObject info = baseInfoFacade.request("get_stranger_info2", "tuin", uin);
				// The uin becomes the nick in two cases: the lookup fails and returns null, or the
				// answer has no nick key. For example, uin 12345 with no answer gives the nick
				// "12345".
				result.nick = info != null ? info.optString("nick", uin) : uin;
				TaskRunner.post(new Runnable() {
					public void run() {
						// The same result object the caller passed in comes back, now with its
						// nick set.
						callBack.callOnEnd(new Object[] { result });
					}
				});
			}
		});
	}
}
