/*
 * Holds a stranger's profile and status, filled from JSON in two ways. parseFrom checks retcode
 * and builds a new instance. parseResultJson sets that instance's profile fields by reflection,
 * from parallel tables of field names and JSON keys. assignFrom then copies status fields from
 * such an instance into this one. parseStatusJson reads a shorter status record with one-letter
 * keys, and toString returns the raw reply text.
 */
package com.tencent.android.pad.imservice;

import android.os.Parcel;

import com.tencent.android.pad.im.BaseQQInfo;
import com.tencent.android.pad.im.BuddyInfo;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.utils.Parseable;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class StrangerInfoExt extends StrangerInfo implements
		Parseable<BaseQQInfo> {

	/**
	 * Last JSON given to parseFrom on this object, returned by toString; empty until then.
	 */
	private String rawJson = "";

	/**
	 * setFaceId and setFaceIdValue both write the same inherited field.
	 */
	public void setFaceId(Integer faceId) {
		super.faceid = faceId;
	}

	public void setNickname(String nickname) {
		super.nickname = nickname;
	}

	public void setCountry(String country) {
		super.country = country;
	}

	public void setProvince(String province) {
		super.province = province;
	}

	public void setCity(String city) {
		super.city = city;
	}

	public void setGender(String gender) {
		super.gender = gender;
	}

	public void setFaceIdValue(Integer faceid) {
		super.faceid = faceid;
	}

	public void setBirthday(int[] birthday) {
		super.birthday = birthday;
	}

	public void setAllow(Integer allow) {
		super.allow = allow;
	}

	public void setBlood(Integer blood) {
		super.blood = blood;
	}

	/**
	 * Writes the inherited shengxiao field; setConstellation likewise writes constel.
	 */
	public void setZodiac(Integer zodiac) {
		super.shengxiao = zodiac;
	}

	public void setConstellation(Integer constellation) {
		super.constel = constellation;
	}

	public void setPhone(String phone) {
		super.phone = phone;
	}

	public void setMobile(String mobile) {
		super.mobile = mobile;
	}

	public void setEmail(String email) {
		super.email = email;
	}

	public void setOccupation(String occupation) {
		super.occupation = occupation;
	}

	public void setHomepage(String homepage) {
		super.homepage = homepage;
	}

	public void setPersonal(String personal) {
		super.personal = personal;
	}

	@Override
	public void setSignature(String signature) {
		super.signature = signature;
	}

	public void setStrangerInfoFetched(boolean isStrangerInfoFetched) {
		this.isStrangerInfoFetched = isStrangerInfoFetched;
	}

	public StrangerInfoExt() {
	}

	public StrangerInfoExt(String uin, String nickname, int onlineState,
			BuddyInfo.ClientType clientType) {
		super.uin = uin;
		super.nickname = nickname;
		super.onlineState = onlineState;
		super.clientType = clientType;
	}

	public StrangerInfoExt(String uin, int onlineState, BuddyInfo.ClientType ct) {
		// Delegates with an empty nickname.
		this(uin, "", onlineState, ct);
	}

	@Override
	public BaseQQInfo parseFrom(String json, String... args) throws Exception {
		// Recorded on this object, not on the returned instance, so it is the receiver's toString
		// that shows the reply.
		this.rawJson = json;
		StrangerInfoExt instance = new StrangerInfoExt();
		JSONObject obj = new JSONObject(json);

		int retCode = obj.getInt("retcode");
		// Any non-zero retcode aborts with an empty-message JSONException before the result object
		// is read.
		if (retCode != 0) {
			throw new JSONException("");
		}

		JSONObject retObj = obj.getJSONObject("result");
		instance.parseResultJson(retObj);
		// Falls back to this object's uin when the reply has no tuin key.
		instance.uin = retObj.optString("tuin", super.uin);

		// The fetched flag goes on this object, while the parsed data goes into the returned
		// instance.
		setStrangerInfoFetched(true);
		return instance;
	}

	@Override
	public void assignFrom(BaseQQInfo source, String... args) {
		// Throws ClassCastException unless source is a StrangerInfoExt. These four fields are
		// copied here, before update is given the source.
		StrangerInfoExt ext = (StrangerInfoExt) source;
		super.onlineState = ext.onlineState;
		super.age = ext.age;
		super.token = ext.token;
		super.clientType = ext.clientType;
		super.update(source);

	}

	@Override
	public String toString() {
		return this.rawJson;
	}

	public void parseStatusJson(JSONObject that) throws JSONException {

		super.uin = that.getString("u");
		String s;
		// When stat is missing or empty, the numeric st is used instead: 10 gives state 100, 30
		// gives 101, and any other value leaves the state unchanged.
		if ((s = that.optString("stat")) == "") {
			int st = that.getInt("st");
			if (st == 10)
				super.onlineState = 100;
			else if (st == 30)
				super.onlineState = 101;
		} else {

			// Only online and away change the state; other strings keep the previous value.
			if ("online".equals(s)) {
				super.onlineState = 100;
			} else if ("away".equals(s)) {
				super.onlineState = 101;
			}

		}

		// A missing s key reads as 0, so the gender becomes "-". Values above 2 leave it
		// unchanged.
		switch (that.optInt("s", 0)) {
		case 0:
			this.setGender("-");
			break;
		case 1:
			this.setGender("m");
			break;
		case 2:
			this.setGender("f");
			break;
		default:
			break;
		}

		this.setFaceIdValue(that.getInt("f"));    
		this.setCountry(that.getString("c"));
		super.age = that.getInt("a");
		this.setNickname(that.getString("n")); 
		// A province or city of "0" is stored as an empty string.
		this.setProvince("0".equals(that.getString("p")) ? "" : that
				.getString("p"));
		this.setCity("0".equals(that.getString("ct")) ? "" : that
				.getString("ct"));

	}

	public void parseResultJson(JSONObject that) throws JSONException {
		int i = 0;
		// Fills the declared BaseQQInfo fields by name from the matching JSON keys
		for (i = 0; i < BaseQQInfoExt.FIELD_NAMES.length; ++i) {
			try {
				// FIELD_NAMES and JSON_KEYS are read at the same index, so JSON_KEYS must be at
				// least as long and in the same order.
				Field f = BaseQQInfo.class.getDeclaredField(BaseQQInfoExt.FIELD_NAMES[i]);
				if (f.getType().equals(String.class))
					f.set(
							this,
							that.getString(BaseQQInfoExt.JSON_KEYS[i])); 
				else if (f.getType().equals(Integer.class))
					f.set(this, that.getInt(BaseQQInfoExt.JSON_KEYS[i]));
				else if (f.getType().isArray()
						&& f.getType().getComponentType().equals(int.class)) {
					// An int[] field is read from a nested object with keys y, m and d and stored
					// as [y, m, d]. Fields of any other type are skipped.
					JSONObject co = that.getJSONObject(BaseQQInfoExt.JSON_KEYS[i]);
					int[] ints = new int[3];
					ints[0] = co.getInt("y");
					ints[1] = co.getInt("m");
					ints[2] = co.getInt("d");
					f.set(this, ints);
				}
			} catch (Exception e) {
				// A failure on one field is logged and the loop goes on, so a missing key leaves
				// that field at its previous value.
				Logger.log("StrangerInfoExt", e);
			}

		}
		// Unlike the table fields, token is required: a missing key throws out of the method.
		super.token = that.getString("token");

		String clientType = that.optString("client_type");
		// A missing or unknown client_type leaves the client type unchanged.
		if (clientType.equals("1"))
			super.clientType = BuddyInfo.ClientType.PCQQ;
		else if (clientType.equals("21"))
			super.clientType = BuddyInfo.ClientType.PhoneQQ;
		else if (clientType.equals("41"))
			super.clientType = BuddyInfo.ClientType.WebQQ;
		else if (clientType.equals("42"))
			super.clientType = BuddyInfo.ClientType.PADQQ;

		String s;
		if ((s = that.optString("stat")) == "") {
			int st = that.getInt("st");
			if (st == 10)
				super.onlineState = 100;
			else if (st == 30)
				super.onlineState = 101;
		} else {
			// Any of these five strings gives state 100, away included, whereas parseStatusJson
			// maps away to 101. Other strings leave the state unchanged.
			if ("online".equals(s) || "callme".equals(s) || "away".equals(s)
					|| "busy".equals(s) || "silent".equals(s)) {
				super.onlineState = 100;
			}

		}

	}

	@Override
	public synchronized void writeToParcel(Parcel arg0, int arg1) {
		super.writeToParcel(arg0, arg1);
	}

}
