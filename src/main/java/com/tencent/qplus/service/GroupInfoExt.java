/*
 * Extends group data with parsing of server JSON into group details and member records.
 * parseStream forwards to parseResponse, which picks a branch by options[0]: "cggi" rebuilds the
 * group fields and member list and keeps the sequence that getCacheVersions later reports,
 * "remark" overwrites member nicknames, and anything else updates cards, online state and client
 * type. The last two branches only touch members already in the list, so a "cggi" response must be
 * parsed first. The inner GroupBuddyExt parses and copies single-member records from a JSON
 * string.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.http.CachedResponseHandler;
import com.tencent.qplus.http.StringResponseHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoExt extends GroupInfo implements CachedResponseHandler {
	public GroupInfoExt(String inUin, String inGroupCode, int inFlag, String inGroupName) {
		super(inUin, inGroupCode, inFlag, inGroupName);
	}
	
	private long sequence = 0;
	private boolean loadRequested = false;
	
	public void setLoadRequested(boolean loadRequested) {
		this.loadRequested = loadRequested;
	}
	
	/**
	 * Returns false and sets the flag on the first call, then true on every later call until
	 * setLoadRequested(false) resets it; for example, three calls give false, true, true.
	 */
	public boolean tryBeginLoad() {
		if (!loadRequested) {
			loadRequested = true; return false;
		}
		
		return true;
	}
	
	private void addGroupBuddy(GroupBuddy buddy) {
		groupBuddyList.add(buddy);
	}
	
	public GroupInfoExt parseResponse(InputStream is, String... options) throws Exception {
		AnyValueObject avo = new AnyValueObject(is);
		
		if (options != null && options.length > 0 && "cggi".equals(options[0])) {
			HashMap<String, Object> ret = avo.getMap("result");
			
			HashMap<String, Object> gi = (HashMap<String, Object>)ret.get("gi");
			// Stored for getCacheVersions, which reports it only when asked with "cggi".
			this.sequence = ((Number)ret.get("s")).longValue(); 
			
			String Nothing = "" + gi.get("g");
			String strGroupCode = "" + gi.get("gc");
			int nFlag = ((Number)gi.get("gf")).intValue();
			
			// The member list is rebuilt from mi alone, so members absent from this response are
			// dropped.
			groupBuddyList.clear();
			
			this.onwerUin = "" + gi.get("o");
			this.groupLevel = ((Number)gi.get("l")).intValue();
			this.faceid = ((Number)gi.get("fc")).intValue();
			this.memo = (String)gi.get("m");
						
			ArrayList<HashMap<String, Object>> mi = (ArrayList<HashMap<String, Object>>)ret.get("mi");
			
			for (int i = 0; i < mi.size(); ++i) {
				HashMap<String, Object> mem = mi.get(i);
				
				String memUin = "" + mem.get("u");
				String nickName = (String)mem.get("n");
				
				// The cast requires every member to be a GroupBuddyExt; the members this class
				// adds always are.
				GroupBuddyExt memExt = (GroupBuddyExt)this.getGroupBuddy(memUin);
				
				if (memExt != null)
					memExt.setNickName(nickName);
				else {
					// New members start with a null group card; a later status response's "ca"
					// array fills it in.
					addGroupBuddy(new GroupBuddyExt(memUin, nickName, null));
				}
			}
			
			return this;
		}
		else if (options != null && options.length > 0 && "remark".equals(options[0])) {
			HashMap<String, Object> ret = avo.getMap("result");
			
			ArrayList<HashMap<String, Object>> ary =
				(ArrayList<HashMap<String, Object>>)ret.get("info");
			
			// A missing info array leaves every member unchanged, and remarks for uins not in the
			// list are ignored.
			if ( ary != null ) {
				for ( int i = 0; i < ary.size(); ++i ) {
					HashMap<String, Object> userItem = ary.get(i);

					String strUserUin = "" + userItem.get("u");
					String strRemark = (String)userItem.get("m");

					GroupBuddyExt buddy =
						(GroupBuddyExt)getGroupBuddy(strUserUin);
					
					if ( null != buddy ) {
						buddy.setNickName(strRemark);	
					}
				}
			}
		}
		else {
			// Reached for any other first option and also when options is null or empty.
			HashMap<String, Object> stat = avo.getMap("result");
			
			{
				ArrayList<HashMap<String, Object>> ca = (ArrayList<HashMap<String, Object>>)stat.get("ca");
				if (ca != null)
					for (int i = 0; i < ca.size(); ++i) {
						HashMap<String, Object> card = ca.get(i);
						if (card == null) continue;
						String strUin = "" + card.get("u");
						String strCard = (String)card.get("c");
						GroupBuddyExt memExt = (GroupBuddyExt)this.getGroupBuddy(strUin);
						if (memExt != null) {
							memExt.setGroupCard(strCard);
						}
					}
			}
			
			ArrayList<HashMap<String, Object>> st =
				(ArrayList<HashMap<String, Object>>)stat.get("st");

			if (st != null)
			for ( int i = 0; i < st.size(); ++i )
			{
				HashMap<String, Object> ht = st.get(i);

				String strUserUin = "" + ht.get("u");
				int nStatusType = ( (Number)ht.get("s") ).intValue();
				// A missing client_type keeps 1, which the switch below maps to PCQQ.
				int nClient = 1;
				
				if ( ht.containsKey("client_type") )
				{
					nClient = ( (Number)ht.get("client_type") ).intValue();
				}

				GroupBuddyExt buddy =
					(GroupBuddyExt)getGroupBuddy(strUserUin);
				
				// 在线 or 离线
				if ( buddy != null )
				{
					// Status codes 30, 50 and 70 give state 101, codes 10 and 60 give 100, and any
					// other code gives 0; for example s = 60 sets 100.
					switch ( nStatusType )
					{
					case 30:
					case 50:
					case 70:
						buddy.setOnlineState(101);
						break;

					case 10:
					case 60:
						buddy.setOnlineState(100);
						break;
					default:
						buddy.setOnlineState(0);
						break;
					}
				}
				
				if ( null != buddy )
				{
					// Unknown client codes fall back to PCQQ, as does 1; for example client_type
					// 99 sets PCQQ.
					switch ( nClient )
					{
					case 1:
						buddy.setClientType(BuddyInfo.ClientType.PCQQ);
						break;
					case 41:
						buddy.setClientType(BuddyInfo.ClientType.WebQQ);
						break;
					case 42:
						buddy.setClientType(BuddyInfo.ClientType.PADQQ);
						break;
					case 21:
						buddy.setClientType(BuddyInfo.ClientType.PhoneQQ);
						break;
					default:
						buddy.setClientType(BuddyInfo.ClientType.PCQQ);
					}
				}
			}
		}
		
		return this;
	}
	
	public void markBuddyInitialized() {
		this.isBuddyInit = true;
	}

	@Override
	public void deliver(Object object, String... options) {
		this.copyFrom((GroupInfoExt)object, options);
	}
	
	/**
	 * As a StringResponseHandler, parseString builds a new member from the result array [uin,
	 * nickname, card], and deliver copies those three fields into this instance, leaving online
	 * state and client type as they were.
	 */
	public class GroupBuddyExt extends GroupBuddy implements StringResponseHandler {
		public GroupBuddyExt(String strUin, String strNickName, String strGroupCard) {
			super(strUin, strNickName, strGroupCard);
		}
		
		public GroupBuddyExt parseBuddy(String str, String... options) throws Exception {
			JSONArray json = new JSONObject(str).getJSONArray("result");
			
			// The uin arrives as a JSON number and is stored as its decimal string, e.g. 12345
			// becomes "12345".
			String uin = Long.toString(json.getLong(0));
			String nickname = json.getString(1);
			String card = json.getString(2);
			
			return new GroupBuddyExt(uin, nickname, card);
		}
		
		public void copyFrom(GroupBuddyExt buddy, String... options) {
			this.uin = buddy.uin;
			this.nickName = buddy.nickName;
			this.groupCard = buddy.groupCard;
		}
		
		public void setOnlineState(int nStatus) {
			this.onlineState = nStatus;
		}
		
		@Override
		public void setUin(String strUin) {
			this.uin = strUin;
		}
		
		public void setNickName(String strNickName) {
			this.nickName = strNickName;
		}
		
		public void setGroupCard(String strGroupCard) {
			this.groupCard = strGroupCard;
		}
		
		public void setClientType(BuddyInfo.ClientType client) {
			this.clientType = client;
		}
		
		@Override
		public Object parseString(String str, String... options) throws Exception {
			return parseBuddy(str, options);
		}
		
		@Override
		public void deliver(Object object, String... options) {
			this.copyFrom((GroupBuddyExt)object, options);
		}
	}
	
	public void copyFrom(GroupInfoExt groupExt, String... options) {
	}
	
	public void setOnwerUin(String strOnwerUin) {
		this.onwerUin = strOnwerUin;
	}
	
	public void setGroupLevel(int nLevel) {
		this.groupLevel = nLevel;
	}
	
	public void setFaceId(int nFaceId) {
		this.faceid = nFaceId;
	}
	
	public void setMemo(String strMemo) {
		this.memo = strMemo;
	}
	
	public void setGroupUin(String strUin) {
		this.uin = strUin;
	}
	
	public void setGroupCode(String strGroupCode) {
		this.groupCode = strGroupCode;
	}
	
	public void setFlag(int nFlag) {
		this.flag = nFlag;
	}
	
	public void setGroupName(String strGroupName) {
		this.groupName = strGroupName;
	}

	@Override
	public long[] getCacheVersions(String... options) {
		// Before any "cggi" parse the sequence is 0; every other option gets a one-element array
		// holding 0.
		if (options != null && options.length > 0 && "cggi".equals(options[0])) {
			return new long[] { sequence };
		}
		
		return new long[1];
	}

	@Override
	public Object parseStream(InputStream stream, String... options) throws Exception {
		return this.parseResponse(stream, options);
	}
}
