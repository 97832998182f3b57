/*
 * Holds the mails loaded so far and parses each page of the JSON mail-list response into
 * MailContent objects. parseMailList checks retcode and reads Count and Total. It sets
 * MailListController.refreshing from Total, then builds one MailContent per List entry. The new
 * mails are appended to mails, which is cleared first when MailListController.count is 0.
 * registered records whether the last response reported code -4.
 */
package com.tencent.android.pad.mail;

import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tencent.android.pad.paranoid.CodedException;
import com.tencent.android.pad.paranoid.utils.TimeFormatUtils;
import com.tencent.qplus.http.StringResponseHandler;

public class MailList implements StringResponseHandler {
	private int total;
	private int count;
	private ArrayList<MailContent> mails = new ArrayList<MailContent>();
	private boolean registered = true;

	@Override
	public void deliver(Object data, String... arguments) {
		this.setMails((ArrayList<MailContent>) data, arguments);

	}

	@Override
	public Object parseString(String data, String... arguments) throws Exception {
		return this.parseMailList(data, arguments);
	}

	public int size() {
		return mails.size();
	}

	public MailContent getMail(int position) {
		return mails.get(position);
	}

	public int getTotal() {
		return total;
	}

	public int getCount() {
		return count;
	}

	public boolean removeMail(MailContent item) {
		return mails.remove(item);
	}

	public boolean isRegistered() {
		return registered;
	}

	public void clear() {
		mails.clear();
		registered = true;
	}

	public ArrayList<MailContent> parseMailList(String responseBody, String... arguments) throws Exception {
		JSONObject json = new JSONObject(responseBody);

		int retCode = json.getInt("retcode");

		// Code -4 marks the account as not registered and returns the current mails unchanged; any
		// other nonzero code throws CodedException with code -2.
		if (retCode == -4) {
			this.registered = false;
		} else {
			this.registered = true;
		}

		if (retCode != 0) {
			if (this.registered) {
				throw new CodedException(-2, "Mail retCode:" + retCode);
			} else {
				return mails;
			}

		}

		json = json.getJSONObject("result");

		int count = json.getInt("Count");

		// 获取总数
		int total = json.getInt("Total");
		// With MailListController.count 1 and Count 25, a Total of 60 is above 50, so refreshing
		// becomes true; a Total of 50 sets it false.
		if (total <= MailListController.count * 25 + count) {
			MailListController.refreshing = false;
		} else {
			MailListController.refreshing = true;
		}

		ArrayList<MailContent> items = new ArrayList<MailContent>(count);
		if (count > 0) {
			JSONArray mailList = json.getJSONArray("List");
			for (int i = 0; i < mailList.length(); i++) {
				// A List entry with a missing key or a bad value is skipped silently, so fewer
				// items than Count can be added.
				try {
					json = mailList.getJSONObject(i);
					MailContent content = new MailContent();
					content.setId(json.getString("MailID"));
					String strAddrEmail = json.getString("From");
					String strAddrName = strAddrEmail;
					strAddrEmail = extractSender(strAddrEmail);
					content.setFromAddress(strAddrEmail);
					strAddrName = Html.fromHtml(strAddrName).toString();
					content.setFromName(strAddrName);
					String subject = json.getString("Subject");
					if (subject != null && subject.trim().length() > 0) {
						subject = Html.fromHtml(subject).toString();
					}
					content.setSubject(subject);
					content.setDigest(Html.fromHtml(json.getString("Digest")));
					content.setUnread(json.getInt("IsUnread") > 0);
					// FromTime is in seconds and becomes milliseconds. The second format call
					// passes 86400000, which is one day in milliseconds.
					long time = json.getLong("FromTime") * 1000;
					content.setShortTime(TimeFormatUtils.formatRelativeTime(time, System.currentTimeMillis(), 0));
					content.setFullTime(TimeFormatUtils.formatRelativeTime(time, System.currentTimeMillis(), 86400000));
					content.setAttached(json.getInt("HasAttach") > 0);

					items.add(content);
				} catch (Exception e) {
				}

			}
		}
		if (MailListController.count == 0) {
			// first page: drop the previously loaded mails
			mails.clear();
		}

		mails.addAll(items);

		return mails;
	}

	/**
	 * Returns the text between the first two &quot; markers, or the input unchanged if either
	 * marker is missing. For example, &quot;x&quot; y gives x.
	 */
	private String extractSender(String strAddrEmail) {
		int first = strAddrEmail.indexOf("&quot;");
		if (first < 0) {
			return strAddrEmail;
		}
		first = first + "&quot;".length();
		int last = strAddrEmail.indexOf("&quot;", first);
		if (last < 0) {
			return strAddrEmail;
		}
		return strAddrEmail.substring(first, last);
	}

	public void setMails(ArrayList<MailContent> items, String... arguments) {
		this.mails = items;
	}

	public ArrayList<MailContent> getMails() {
		return this.mails;
	}
}
