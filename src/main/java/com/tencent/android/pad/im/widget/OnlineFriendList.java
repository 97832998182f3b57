/*
 * Applies an online-status reply in JSON to an existing list of FriendItem objects, matched by
 * uin, and lets callers take out items marked selected. parseOnlineList updates statuses in place,
 * so friends must be filled before a reply is parsed. getUinArray and getStatusArray then give
 * parallel arrays in list order.
 */
package com.tencent.android.pad.im.widget;

import java.util.ArrayList;
import java.util.List;

import com.tencent.qplus.http.StringResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineFriendList implements StringResponseHandler {

	public String uin;
	public ArrayList<FriendItem> friends;
	long updateTime;
	String crc32;

	@Override
	public void deliver(Object sourceObject, String... params) {
		mergeFrom((OnlineFriendList) sourceObject, params);
	}

	@Override
	public Object parseString(String source, String... params) throws Exception {
		return parseOnlineList(source, params);
	}

	/**
	 * Returns null when data holds online_ul, after updating the matching friends, and returns
	 * this list otherwise; the CRC32 value is kept when present.
	 */
	public OnlineFriendList parseOnlineList(String source, String... params) throws Exception {
		OnlineFriendList tempOnlineFriendList = this;
		JSONObject jSource = new JSONObject(source);
		JSONObject jData = jSource.getJSONObject("data");
		if (jData.has("online_ul")) {
			if (jData.has("CRC32")) {
				crc32 = jData.getString("CRC32");
			}
			JSONArray jList = jData.getJSONArray("online_ul");
			for (int i = 0; i < jList.length(); i++) {
				JSONObject jFriend = jList.getJSONObject(i);
				// When an entry has neither u nor uin, the lookup uses uin 100.
				long uin = 100;
				if (jFriend.has("u")) {
					uin = jFriend.getLong("u");
				} else if (jFriend.has("uin")) {
					uin = jFriend.getLong("uin");
				}
				// CarryingFriend
				if (jFriend.has("cf")) {
					int carryingFriendStatus = jFriend.getInt("cf");
					switch (carryingFriendStatus) {
					// An entry with cf equal to 2 sets the friend's status to 0, marks it selected
					// and skips the s field. Any other cf value falls through to the normal status
					// path.
					case 2:
						FriendItem friend = findFriend(Long.toString(uin));
						if (friend != null) {
							friend.status = 0;
							friend.selected = true;
						}
						continue;
					}
				}
				int status = jFriend.getInt("s");
				FriendItem friend = findFriend(Long.toString(uin));
				if (friend != null) {
					// Uins that are not in friends are ignored, so a reply never adds items.
					friend.status = mapStatusCode(status);
				}
			}
			return null;
		} else {
			return tempOnlineFriendList;
		}
	}

	private FriendItem findFriend(String uin) {
		for (FriendItem item : friends) {
			if (uin.equals(item.uin)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Collects the items first and then calls removeAll, so the list is not changed while it is
	 * being iterated; returns the removed items.
	 */
	public List<FriendItem> removeSelected() {
		List<FriendItem> removeList = new ArrayList<FriendItem>();
		for (FriendItem item : friends) {
			if (item.selected) {
				removeList.add(item);
			}
		}
		friends.removeAll(removeList);
		return removeList;
	}

	/**
	 * Marks every item with this uin, then removes all selected items, including any that were
	 * marked earlier.
	 */
	public void markSelected(String uin) {
		for (FriendItem item : friends) {
			if (uin.equals(item.uin)) {
				item.selected = true;
			}
		}
		removeSelected();
	}

	/**
	 * Reduces the server code to three values: 10 or 60 give 100, 30, 50 or 70 give 101, and
	 * anything else gives 0. For example, 50 becomes 101.
	 */
	private int mapStatusCode(int status) {
		switch (status) {
		case 10:
		case 60:
			return 100;
		case 30:
		case 50:
		case 70:
			return 101;
		default:
			return 0;
		}
	}

	public void mergeFrom(OnlineFriendList another, String... params) {

	}

	public Integer[] getStatusArray() {
		Integer[] result = new Integer[friends.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = friends.get(i).status;
		}
		return result;
	}

	public String[] getUinArray() {
		String[] result = new String[friends.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = friends.get(i).uin;
		}
		return result;
	}

}
