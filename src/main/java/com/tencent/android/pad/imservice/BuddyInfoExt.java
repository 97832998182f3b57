/*
 * Writable buddy record. It adds setters for inherited profile fields, four client-type code
 * strings and a JsonFillable that parses profile or signature responses into a separate
 * BaseQQInfoExt. merge copies that result back through update. isReady is true only once package
 * code has set both sigReady and infoReady.
 */
package com.tencent.android.pad.imservice;

import com.tencent.android.pad.im.BuddyInfo;
import com.tencent.android.pad.paranoid.utils.JsonFillable;

import org.json.JSONObject;

public class BuddyInfoExt extends BuddyInfo implements JsonFillable<BaseQQInfoExt> {

	/**
	 * These codes match the client_type values that GroupInfoExt.parse maps: 1 to PCQQ, 21 to
	 * PhoneQQ, 41 to WebQQ and 42 to PADQQ.
	 */
	public static final String CLIENT_PC = "1";
	public static final String CLIENT_PHONE = "21";
	public static final String CLIENT_WEB = "41";
	public static final String CLIENT_PAD = "42";

	/**
	 * Package-visible and changed by nothing in this class, including merge.
	 */
	boolean sigReady = false;
	boolean infoReady = false;

	public boolean isReady() {
		return sigReady && infoReady;
	}

	public void setClientType(ClientType clientType) {
		this.clientType = clientType;
	}

	public void setRemarkname(String remarkname) {
		this.remarkname = remarkname;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	@Override
	public void setUin(String uin) {
		this.uin = uin;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setFaceid(Integer faceid) {
		this.faceid = faceid;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Writes the same field as setFaceid. BuddyListExt.loadBuddyList uses this one.
	 */
	public void setFaceidDup(Integer faceid) {
		this.faceid = faceid;
	}

	public void setBirthday(int[] birthday) {
		this.birthday = birthday;
	}

	public void setAllow(Integer allow) {
		this.allow = allow;
	}

	public void setBlood(Integer blood) {
		this.blood = blood;
	}

	public void setShengxiao(Integer shengxiao) {
		this.shengxiao = shengxiao;
	}

	public void setConstel(Integer constel) {
		this.constel = constel;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public void setPersonal(String personal) {
		this.personal = personal;
	}

	@Override
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @see com.tencent.android.pad.im.BuddyInfo#BuddyInfo(java.lang.String,
	 *      int, com.tencent.android.pad.im.BuddyInfo.ClientType)
	 */
	public BuddyInfoExt(String uin, int ol, ClientType clt) {
		super(uin, ol, clt);
	}

	@Override
	public BaseQQInfoExt parse(String str, String... args) throws Exception {
		JSONObject json = new JSONObject(str);
		String f = args[0];
		BaseQQInfoExt info = null;
		if ("exinfo".equals(f)) {
			info = new BaseQQInfoExt();
			info.fillFromJson(json.getJSONObject("result"));
		} else if ("sig".equals(f)) {
			info = new BaseQQInfoExt();
			int retCode = json.getInt("retcode");
			// A non-zero retcode returns an instance with no signature set.
			if (retCode == 0) {
				if (json.getJSONArray("result").length() == 0) {
					info.setSignature("");
				} else {
					info.setSignature(json.getJSONArray("result")
							.getJSONObject(0).getString("n"));
				}
			}
		} else {
			// Any other mode returns an empty instance, so the result is never null.
			info = new BaseQQInfoExt();
		}
		return info;
	}

	/**
	 * @see com.tencent.android.pad.im.BaseQQInfo#update(com.tencent.android.pad.im.BaseQQInfo)
	 */
	@Override
	public void merge(BaseQQInfoExt that, String... args) {
		// args is ignored, and sigReady and infoReady are left as they are.
		super.update(that);
	}
}
