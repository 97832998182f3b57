/*
 * Extends the discussion info with setters for its inherited fields and a one-shot load flag. It
 * also holds an inner member type that can be parsed from a JSON string response and then copied
 * into an existing member.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.http.StringResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussInfoExt extends DiscussInfo {
	private boolean loaded = false;

	public DiscussInfoExt(String uin, String memo, int flag, String discussCode) {
		super(uin, memo, flag, discussCode);
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Test-and-set: while loaded is false, a call sets it and returns false; after that every call
	 * returns true until setLoaded(false).
	 */
	public boolean checkAndMark() {
		if (!loaded) {
			loaded = true;
			return false;
		}
		return true;
	}

	public void setOnwerUin(String onwerUin) {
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

	/**
	 * The discussion code is stored in the inherited groupCode field.
	 */
	@Override
	public void setDiscussCode(String discussCode) {
		this.groupCode = discussCode;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setNameText(String nameText) {
		setGroupName(nameText);
	}

	/**
	 * Non-static, so each member is tied to an enclosing DiscussInfoExt.
	 */
	public class DiscussBuddyExt extends DiscussBuddy implements StringResponseHandler {

		public DiscussBuddyExt(String uin, String nickName, String groupCard, int onlineState, boolean isFriend, boolean isGroup, boolean isStranger) {
			super(uin, nickName, groupCard, onlineState, isFriend, isGroup, isStranger);
		}

		@Override
		public void deliver(Object param, String... arg1) {
			// Copies only uin, nickname and group card from the parsed object; online state and
			// client type stay as they were.
			copyFrom((DiscussBuddyExt) param, arg1);
		}

		@Override
		public Object parseString(String json, String... arg1) throws Exception {
			return parseFromJson(json, arg1);
		}

		/**
		 * Expects {"result":[uin, nick, card]}. The uin is read as a long and turned into decimal
		 * text, so [10001,"a","b"] gives uin "10001". The new object gets online state 0 and
		 * copies this member's friend, group and stranger flags.
		 */
		public DiscussBuddyExt parseFromJson(String json, String... arg1) throws Exception {
			JSONObject rootObject = new JSONObject(json);
			JSONArray jsonArray = rootObject.getJSONArray("result");
			String uin1 = Long.toString(jsonArray.getLong(0));
			String nickName = jsonArray.getString(1);
			String groupCard = jsonArray.getString(2);
			return new DiscussBuddyExt(uin1, nickName, groupCard, 0, isFriend, isGroup, isStranger);
		}

		public void copyFrom(DiscussBuddyExt b, String... arg1) {
			this.uin = b.uin;
			this.nickName = b.nickName;
			this.groupCard = b.groupCard;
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

		public void setClientType(BuddyInfo.ClientType clientType) {
			this.clientType = clientType;
		}

	}
}
