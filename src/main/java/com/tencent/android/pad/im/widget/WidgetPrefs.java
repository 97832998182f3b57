/*
 * Stores the message widget's state in two preference files: "MessageWidget", reached through the
 * application instance, and "default", reached through the caller's context. Per account, friends
 * are kept as one "uin,name;uin,name" string, and their statuses and avatar URIs as
 * comma-separated lists matched to that string by position. loadWidgetData rebuilds the friend
 * list by zipping these three lists by index, so the save methods must write them in the same
 * friend order. The "default" file holds the comma-separated account list and the last used
 * account.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.util.Pair;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.data.BuddyInfo;

import java.util.ArrayList;
import java.util.List;

public class WidgetPrefs {
	private static final String KEY_UIN_LIST = "uList";
	private static final String KEY_LAST_USE_UIN = "last_use_uin";
	private static final String FLOW_UIN_NICK_PREFIX = "flow_uin_nick_list_";
	private static final String DEFAULT_PREFS_NAME = "default";

	/**
	 * Built from the package name and a drawable id when the class loads, so
	 * BaseDesktopApplication.instance must already be set before this class is first touched.
	 */
	public static final Uri DEFAULT_HEAD_URI = Uri
			.parse("android.resource://"
					+ BaseDesktopApplication.instance.getPackageName() + "/"
					+ ResourceIds.DrawableIds.widget_dface);

	// 清除
	public static void clearFlowUinNickList(Context ctx, String strUin) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor ed = pref.edit();
		// commit writes synchronously, so the key is gone on disk when this returns; the ctx
		// argument is not read.
		ed.remove(FLOW_UIN_NICK_PREFIX + strUin).commit();
	}

	// 读取
	public static List<Pair<String, String>> getFlowUinNickList(Context ctx,
			String strUin) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		// Example: "111,Alice;222,Bob" yields two pairs. An entry like "333," splits to one piece,
		// and "4,a,b" to three, so both are skipped. An absent key yields an empty list, never
		// null.
		String result = pref.getString(FLOW_UIN_NICK_PREFIX + strUin, "");
		List<Pair<String, String>> saveList = new ArrayList<Pair<String, String>>();
		if (!"".equals(result)) {
			String[] data = result.split(";");
			for (int i = 0; i < data.length; i++) {
				String[] d = data[i].split(",");
				if (d.length == 2 && d[0] != null && d[1] != null
						&& !"".equals(d[0]) && !"".equals(d[1]))
					saveList.add(new Pair<String, String>(d[0], d[1]));
			}
			return saveList;

		} else {
			return saveList;
		}

	}

	public static void removeFlowUin(Context ctx, String strUin, String strMyUin) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String result = pref.getString(FLOW_UIN_NICK_PREFIX + strMyUin, "");
		Editor ed = pref.edit();
		// An empty stored string splits to a single "" entry, which the filter below skips, so the
		// result is "".
		String[] data = result.split(";");
		StringBuilder sb = new StringBuilder();
		for (String uin : data) {
			// Drops every entry containing strUin followed by a comma. Example: removing 222 from
			// "111,Alice;222,Bob" stores "111,Alice".
			if (!"".equals(uin) && !uin.contains(strUin + ",")) {
				if (sb.length() > 0)
					sb.append(";");
				sb.append(uin);
			}
		}
		ed.putString(FLOW_UIN_NICK_PREFIX + strMyUin, sb.toString());
		ed.commit();
	}

	// 保存
	public static void saveFlowUinNickList(Context ctx,
			List<BuddyInfo> userList, String strMyUin) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor ed = pref.edit();
		StringBuilder sb = new StringBuilder();
		// Users with a null or empty uin or display name are left out, so the saved string only
		// holds entries that getFlowUinNickList will accept.
		for (BuddyInfo user : userList) {
			if (user.getShowName() == null || user.getUin() == null
					|| "".equals(user.getShowName()) || "".equals(user.getUin()))
				continue;
			String temp = user.getUin() + "," + user.getShowName();
			if (sb.length() > 0)
				sb.append(";");
			sb.append(temp);
		}
		ed.putString(FLOW_UIN_NICK_PREFIX + strMyUin, sb.toString());
		ed.commit();

	}

	public static String[] getUinList(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(DEFAULT_PREFS_NAME,
				Context.MODE_PRIVATE);
		String ull = pref.getString(KEY_UIN_LIST, "");
		// Returns null, not an empty array, when no account has been stored.
		return "".equals(ull) ? null : ull.split(",");
	}

	public static void addUin(Context ctx, String strUin) {
		if (strUin == null || "".equals(strUin.trim()))
			return;
		SharedPreferences pref = ctx.getSharedPreferences(DEFAULT_PREFS_NAME,
				Context.MODE_PRIVATE);
		Editor e = pref.edit();

		// Rebuilds the list without blanks or existing copies of strUin, then appends strUin at
		// the end. The newest added account is therefore always last and appears once. Example:
		// "1,2,3" plus "2" stores "1,3,2"; an empty list stores just "2".
		String[] uinList = pref.getString(KEY_UIN_LIST, "").split(",");

		String ullStr = "";
		boolean isFirst = true;

		for (String u : uinList) {
			if ("".equals(u.trim()) || u.equals(strUin))
				continue;

			if (!isFirst)
				ullStr += ",";
			ullStr += u;
			isFirst = false;
		}

		if (!isFirst) {
			ullStr += ",";
		}

		e.putString(KEY_UIN_LIST, ullStr + strUin);
		e.commit();
	}

	public static void setLastUseUin(Context ctx, String strUin) {
		SharedPreferences pref = ctx.getSharedPreferences(DEFAULT_PREFS_NAME,
				Context.MODE_PRIVATE);
		Editor e = pref.edit();
		e.putString(KEY_LAST_USE_UIN, strUin);
		e.commit();
	}

	public static String getLastUseUin(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(DEFAULT_PREFS_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(KEY_LAST_USE_UIN, "");
	}

	public static void removeUin(Context ctx, String strUin) {
		SharedPreferences pref = ctx.getSharedPreferences(DEFAULT_PREFS_NAME,
				Context.MODE_PRIVATE);
		Editor e = pref.edit();

		String[] uinList = pref.getString(KEY_UIN_LIST, "").split(",");

		String ullStr = "";
		boolean isFirst = true;

		for (String u : uinList) {
			// Unlike addUin, entries are compared untrimmed; matching ones and empty ones are
			// dropped. Example: "1,3,2" minus "3" stores "1,2".
			if ("".equals(u) || u.equals(strUin))
				continue;

			if (!isFirst)
				ullStr += ",";
			ullStr += u;
			isFirst = false;
		}

		e.putString(KEY_UIN_LIST, ullStr);
		e.commit();
	}

	/**
	 * Removes the account from the "default" list and deletes its saved friend string.
	 */
	public static void removeUinCompletely(Context ctx, String strUin) {
		removeUin(ctx, strUin);
		clearFlowUinNickList(ctx, strUin);
	}

	public static OnlineFriendList loadWidgetData(Context ctx) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		// The friend string is keyed by the saved widget account; with none saved that uin falls
		// back to "1000".
		String strMyUin = new WidgetUserInfo().loadFromPrefs(ctx).getUin();
		OnlineFriendList datalist = new OnlineFriendList();
		List<Pair<String, String>> pairs = getFlowUinNickList(ctx, strMyUin);
		String crc32 = pref.getString("_crc32", null);
		long lastUpdate = pref.getLong("_lastUpdate", -1);
		if (crc32 != null)
			datalist.crc32 = crc32;

		if (lastUpdate > 0)
			datalist.updateTime = lastUpdate;

		int[] statuses = loadStatuses();
		Uri[] heads = loadHeads();
		// Saved statuses are used only when their count equals the friend count; otherwise every
		// friend gets status 0. Example: three friends with stored status "1,0" gives three items
		// with status 0. Avatars are taken by index whenever enough exist, otherwise the default
		// head is used.
		if (statuses == null || statuses.length != pairs.size()) {
			ArrayList<FriendItem> list = new ArrayList<FriendItem>(pairs.size());
			for (int i = 0; i < pairs.size(); ++i) {
				Pair<String, String> p = pairs.get(i);
				if (heads != null && heads.length > i) {// 有头像
					list.add(new FriendItem(p.first, p.second, 0, heads[i]));
				} else {
					list.add(new FriendItem(p.first, p.second, 0,
							DEFAULT_HEAD_URI));
				}

			}
			datalist.friends = list;
		} else {
			ArrayList<FriendItem> list = new ArrayList<FriendItem>(
					statuses.length);
			for (int i = 0; i < statuses.length; ++i) {
				Pair<String, String> p = pairs.get(i);
				int s = statuses[i];
				if (heads != null && heads.length > i) {
					list.add(new FriendItem(p.first, p.second, s, heads[i]));
				} else {
					list.add(new FriendItem(p.first, p.second, s,
							DEFAULT_HEAD_URI));
				}
			}
			datalist.friends = list;
		}
		return datalist;
	}

	/**
	 * Saves the checksum, the update time (only when positive) and the status
	 * of every friend.
	 * 
	 * @param onlineFriendList
	 */
	public static void saveWidgetStatus(OnlineFriendList onlineFriendList) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor ed = pref.edit();
		if (onlineFriendList.crc32 != null)
			ed.putString("_crc32", onlineFriendList.crc32);
		else
			ed.remove("_crc32");
		// A non-positive time leaves any earlier "_lastUpdate" value in place, because the key is
		// not removed.
		if (onlineFriendList.updateTime > 0)
			ed.putLong("_lastUpdate", onlineFriendList.updateTime);
		// An empty friend list stores "", which loadStatuses reads back as one status of 0. That
		// count of 1 then matches only a single-friend list.
		StringBuffer statusBuffer = new StringBuffer();
		if (onlineFriendList.friends.size() > 0) {
			statusBuffer.append(onlineFriendList.friends.get(0).status);
			for (int i = 1; i < onlineFriendList.friends.size(); ++i) {
				FriendItem fi = onlineFriendList.friends.get(i);
				statusBuffer.append(",");
				statusBuffer.append(fi.status);
			}
		}
		ed.putString("status", statusBuffer.toString());
		ed.commit();
	}

	public static void saveWidgetHeads(OnlineFriendList onlineFriendList) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor ed = pref.edit();
		// Heads are written in friend order so loadWidgetData can match them by index. Every
		// friend's avatarUri must be non-null.
		StringBuffer headBuffer = new StringBuffer();
		if (onlineFriendList.friends.size() > 0) {
			headBuffer.append(onlineFriendList.friends.get(0).avatarUri.toString());
			for (int i = 1; i < onlineFriendList.friends.size(); ++i) {
				FriendItem fi = onlineFriendList.friends.get(i);
				headBuffer.append(",");
				headBuffer.append(fi.avatarUri.toString());
			}
		}
		ed.putString("head", headBuffer.toString());
		ed.commit();		
	}

	private static int[] loadStatuses() {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String status = pref.getString("status", null);
		if (status != null) {
			String[] ss = status.split(",");
			// The array has one slot per comma-separated piece, and unparsable pieces become 0, so
			// its length still lines up with the saved friend order.
			int[] ret = new int[ss.length];
			for (int i = 0; i < ret.length; ++i) {
				try {
					int r = Integer.parseInt(ss[i]);
					ret[i] = r;
				} catch (NumberFormatException e) {
					ret[i] = 0;
				}
			}
			return ret;
		} else
			return null;
	}
	
	private static Uri[] loadHeads() {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String head = pref.getString("head", null);
		if (head != null) {
			String[] hs = head.split(",");
			Uri[] ret = new Uri[hs.length];
			for (int i = 0; i < ret.length; ++i) {
				// Any failure while parsing a piece falls back to the default head, which keeps
				// the array the same length as the stored list.
				try {
					Uri r = Uri.parse(hs[i]);
					ret[i] = r;
				} catch (Exception e) {
					ret[i] = DEFAULT_HEAD_URI;
				}
			}
			return ret;
		} else
			return null;
	}

	public static void saveMyHead(Uri uri) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor ed = pref.edit();
		// uri must be non-null, because toString is called on it.
		ed.putString("myhead", uri.toString());
		ed.commit();
	}

	public static Uri getMyHead() {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String s = pref.getString("myhead", null);
		Uri uri;
		// Falls back to the default head when nothing is saved or parsing throws.
		if (s != null) {
			try {
				uri = Uri.parse(s);
			} catch (Exception e) {
				uri = DEFAULT_HEAD_URI;
			}
		} else
			uri = DEFAULT_HEAD_URI;
		return uri;
	}

	public static void setUnread(String s) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor ed = pref.edit();
		ed.putString("unread", s);
		ed.commit();
	}

	public static String getUnread() {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String s = pref.getString("unread", null);
		// Returns "0" when nothing has been stored yet.
		return s == null ? "0" : s;
	}

}
