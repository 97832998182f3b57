/*
 * Keeps the latest screen context set by onLogin or attachActivity, and filters polled channel
 * items. Temporary-chat messages are turned into Message2 objects and handed to the injected
 * ImUtils dispatcher; other poll types return false so other handlers can take them.
 */
package com.tencent.android.pad.session;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.Message2;
import com.tencent.android.pad.im.utils.ImUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * Temporary chats (sessions with people who are no buddies) on the web channel, and the screen
 * the chats open from: the login screen after login, or the contacts app's entry.
 */
@Singleton
public class SessionHelper {

	@Inject
	ImUtils msgDispatcher;

	/** the screen chats are opened from */
	private Context context;

	public void onLogin(Context context) {
		this.context = context;
	}

	public void attachActivity(Context activity) {
		this.context = activity;
	}

	/**
	 * Takes a message of a temporary chat (poll_type sess_message) off the channel.
	 * 
	 * @return whether the item was one
	 */
	public boolean handle(JSONObject item) {
		if (!"sess_message".equalsIgnoreCase(item.optString("poll_type"))) {
			return false;
		}
		JSONObject value = item.optJSONObject("value");
		// An item of the right poll type without a value is still claimed, so no other handler
		// sees it.
		if (value == null) {
			return true;
		}
		// The channel time is in seconds, so it is scaled by 1000 to the milliseconds that Date
		// expects.
		Message2 message = new Message2(value.optJSONArray("content"), false, value.optString("from_uin"),
				value.optString("to_uin"), new Date(value.optLong("time") * 1000));
		message.setMsgid(value.optInt("msg_id"));
		msgDispatcher.dispatch(message);
		return true;
	}
}
