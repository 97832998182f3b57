/*
 * Group record filled from a JSON response. parse builds a new GroupInfoExt from result.gi, adds
 * members from "mi", applies name cards from the optional "ca" array, and maps the optional "st"
 * entries to online states and client types. merge copies those details into this instance and
 * shares the member list instead of copying it. A claimed flag gives a test-and-set through
 * tryClaim. The inner GroupBuddyExt parses a single member from a three-element result array.
 */
package com.tencent.android.pad.imservice;

import com.tencent.android.pad.im.BuddyInfo;
import com.tencent.android.pad.im.GroupInfo;
import com.tencent.android.pad.paranoid.utils.JsonFillable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoExt extends GroupInfo implements JsonFillable<GroupInfoExt> {

	private boolean claimed = false;

	/**
	 * @see com.tencent.android.pad.im.GroupInfo#GroupInfo(java.lang.String,
	 *      java.lang.String, int, java.lang.String)
	 */
	public GroupInfoExt(String uin2, String groupCode2, int flag2,
			String groupName2) {
		super(uin2, groupCode2, flag2, groupName2);
	}

	public void setClaimed(boolean b) {
		claimed = b;
	}

	// Marks this group claimed; returns whether it already was.
	public boolean tryClaim() {
		// For example, the first call returns false and every later call returns true until
		// setClaimed(false).
		if (!claimed) {
			claimed = true;
			return false;
		}
		return true;
	}

	private void addGroupBuddy(GroupInfo.GroupBuddy buddy) {
		groupBuddyList.add(buddy);
	}

	@Override
	public GroupInfoExt parse(String str, String... args) throws Exception {
		JSONObject json = new JSONObject(str);

		JSONObject jsonResult = json.getJSONObject("result");
		JSONObject basicInfo = jsonResult.getJSONObject("gi");
		String guin = basicInfo.getString("g");
		String gcode = basicInfo.getString("gc");
		int gflag = basicInfo.getInt("gf");

		// The group name is passed as null because this parse reads no name.
		GroupInfoExt info = new GroupInfoExt(guin, gcode, gflag, null);
		// Emptied first so the members come only from this response.
		info.groupBuddyList.clear();
		info.onwerUin = basicInfo.getString("o");
		info.groupLevel = basicInfo.getInt("l");
		info.faceid = basicInfo.getInt("fc");
		info.memo = basicInfo.getString("m");

		JSONArray members = jsonResult.getJSONArray("mi");
		for (int i = 0; i < members.length(); i++) {
			JSONObject M = members.getJSONObject(i);
			String mUin = M.getString("u");
			String nickName = M.getString("n");

			// A repeated uin in "mi" overwrites the nickname instead of adding a second entry. The
			// cast holds because only GroupBuddyExt objects are added after the clear.
			GroupBuddyExt buddy = (GroupBuddyExt) info.getGroupBuddy(mUin);
			if (buddy != null) {
				buddy.setNickName(nickName);
			} else {
				info.addGroupBuddy(new GroupBuddyExt(mUin, nickName, null));
			}
		}

		// optJSONArray gives null when the key is absent, so "ca" and "st" are optional. Cards for
		// uins missing from "mi" are ignored.
		JSONArray cardArray = jsonResult.optJSONArray("ca");
		if (cardArray != null) {
			for (int i = 0; i < cardArray.length(); i++) {
				JSONObject C = cardArray.optJSONObject(i);
				if (C != null) {
					String mUin = C.getString("u");
					String card = C.getString("c");

					GroupBuddyExt buddy = (GroupBuddyExt) info
							.getGroupBuddy(mUin);
					if (buddy != null) {
						buddy.setGroupCard(card);
					}
				}
			}
		}

		JSONArray statuses = jsonResult.optJSONArray("st");
		if (statuses != null) {
			for (int i = 0; i < statuses.length(); i++) {
				// Unlike the "ca" loop, this uses getJSONObject, so an entry that is not an object
				// throws out of parse.
				JSONObject S = statuses.getJSONObject(i);
				String uin = S.getString("u");
				int status = S.getInt("s");
				// A missing client_type defaults to 1, which maps to PCQQ.
				int ct = S.optInt("client_type", 1);

				GroupBuddyExt buddy = (GroupBuddyExt) info.getGroupBuddy(uin);
				if (buddy != null) {
					// Maps the raw status to a state: 10 or 60 give 100, 30, 50 or 70 give 101,
					// and anything else gives 0. For example, 70 becomes 101.
					switch (status) {
					case 10:
					case 60:
						buddy.setOnlineState(100);
						break;
					case 30:
					case 50:
					case 70:
						buddy.setOnlineState(101);
						break;
					default:
						buddy.setOnlineState(0);
						break;
					}
				}
				if (buddy != null) {
					switch (ct) {
					case 1:
						buddy.setClientType(BuddyInfo.ClientType.PCQQ);
						break;
					case 21:
						buddy.setClientType(BuddyInfo.ClientType.PhoneQQ);
						break;
					case 41:
						buddy.setClientType(BuddyInfo.ClientType.WebQQ);
						break;
					case 42:
						buddy.setClientType(BuddyInfo.ClientType.PADQQ);
						break;
					// Unknown codes fall back to PCQQ, the same as code 1.
					default:
						buddy.setClientType(BuddyInfo.ClientType.PCQQ);
						break;
					}
				}
			}
		}

		// Set on the instance parse is called on. The returned info keeps its own value.
		isBuddyInit = true;
		return info;
	}

	@Override
	public void merge(GroupInfoExt that, String... args) {
		// Copies the owner, level, face, memo and member list. uin, groupCode, flag and groupName
		// stay as they are.
		this.onwerUin = that.onwerUin;
		this.groupLevel = that.groupLevel;
		this.faceid = that.faceid;
		this.memo = that.memo;
		// Shares that list object, so later changes through either group show in both.
		this.groupBuddyList = that.groupBuddyList;
	}

	public void setOwnerUin(String onwerUin) {
		this.onwerUin = onwerUin;
	}

	public void setGroupLevel(int groupLevel) {
		this.groupLevel = groupLevel;
	}

	public void setFaceid(int faceid) {
		this.faceid = faceid;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setUin2(String uin) {
		this.uin = uin;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public class GroupBuddyExt extends GroupInfo.GroupBuddy implements
			JsonFillable<GroupInfoExt.GroupBuddyExt> {

		public GroupBuddyExt(String uin, String nickName, String groupCard) {
			super(uin, nickName, groupCard);
		}

		@Override
		public GroupInfoExt.GroupBuddyExt parse(String str, String... args)
				throws Exception {
			// "result" is an array of uin, nickname and card. For example, [12345,"a","b"] gives
			// the uin "12345".
			JSONObject json = new JSONObject(str);
			JSONArray m = json.getJSONArray("result");
			String mUin = Long.toString(m.getLong(0));
			String nickName = m.getString(1);
			String groupCard = m.getString(2);
			GroupBuddyExt that = new GroupBuddyExt(mUin, nickName, groupCard);
			return that;
		}

		@Override
		public void merge(GroupBuddyExt that, String... args) {
			// Overwrites the uin as well. onlineState and clientType are left unchanged.
			this.uin = that.uin;
			this.nickName = that.nickName;
			this.groupCard = that.groupCard;
		}

		public void setOnlineState(int onlineState) {
			this.onlineState = onlineState;
		}

		@Override
		public void setUin(String uin) {
			this.uin = uin;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setGroupCard(String groupCard) {
			this.groupCard = groupCard;
		}

		public void setClientType(BuddyInfo.ClientType ct) {
			this.clientType = ct;
		}
	}
}
