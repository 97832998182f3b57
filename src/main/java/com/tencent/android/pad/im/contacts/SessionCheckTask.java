/*
 * Reads the signed-in account's online buddies over the web channel and writes their presence into
 * the contacts provider. The account's ptuin and skey go along as cookies. The HTTP client is
 * opened through the service's ConnectionManager under the account's uin, so closing that uin
 * aborts a check still running. The finally block releases the client whatever the outcome. A
 * nonzero retcode marks the account UNLOGIN and writes nothing.
 */
package com.tencent.android.pad.im.contacts;

import android.accounts.Account;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.StatusUpdates;

import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.android.pad.im.service.PTLoginLib;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One check of the sync account's session: the buddies' online states are read with the keys of
 * its login and written into the contacts (presence of the QQ address). Keys the channel no
 * longer takes end the login, so that ContactsService signs in anew.
 */
class SessionCheckTask implements Runnable {

	private static final String TAG = "SessionCheckTask";

	static final String ONLINE_BUDDIES = "http://web.example/api/get_online_buddies2";

	private final ContactsService service;

	SessionCheckTask(ContactsService service) {
		this.service = service;
	}

	public void run() {
		ContactsCache account = service.account;
		HttpClient http = service.connectionManager.open(account.getUin(), 15000, 30000);
		http.addCookie("uin", account.getPtuin());
		http.addCookie("skey", account.getSkey());
		// The current time as parameter t makes each request's query differ from the last one.
		http.addParam("t", Long.toString(System.currentTimeMillis()));
		try {
			// When the get reports false the check ends with nothing written; the finally block
			// still releases the client.
			if (!PTLoginLib.httpGet(http, ONLINE_BUDDIES)) {
				return;
			}
			JSONObject json = new JSONObject(http.getText());
			if (json.getInt("retcode") != 0) {
				Logger.i(TAG, "session of " + account.getUin() + " ended: " + json.getInt("retcode"));
				account.setLoginState(LoginState.UNLOGIN);
				return;
			}
			JSONArray online = json.getJSONArray("result");
			for (int i = 0; i < online.length(); i++) {
				JSONObject buddy = online.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put(StatusUpdates.PROTOCOL, Im.PROTOCOL_QQ);
				values.put(StatusUpdates.IM_HANDLE, buddy.getString("uin"));
				values.put(StatusUpdates.PRESENCE, presence(buddy.optString("status")));
				service.getContentResolver().insert(StatusUpdates.CONTENT_URI, values);
			}
			// The account is marked as having its statuses loaded only after every row was
			// inserted; an exception midway skips this step.
			Account owner = AccountHelper.getAccount(service);
			if (owner != null) {
				AccountHelper.setStatusLoaded(service, owner);
			}
		} catch (Exception e) {
			Logger.e(TAG, "session check", e);
		} finally {
			service.connectionManager.release(account.getUin(), http);
		}
	}

	/**
	 * Maps the status text to a presence level: "online" and "callme" mean available, "away" means
	 * away, and "busy" and "silent" mean do not disturb. Any other text, a missing status
	 * included, means offline.
	 */
	private static int presence(String status) {
		if ("online".equals(status) || "callme".equals(status)) {
			return StatusUpdates.AVAILABLE;
		} else if ("away".equals(status)) {
			return StatusUpdates.AWAY;
		} else if ("busy".equals(status) || "silent".equals(status)) {
			return StatusUpdates.DO_NOT_DISTURB;
		}
		return StatusUpdates.OFFLINE;
	}
}
