/*
 * Extends the shared profile type with setters, two "fetched" flags and a JSON reader whose mode
 * comes from args[0]. parse always builds a new instance: "exinfo" fills profile fields by
 * reflection from short JSON keys, and "sig" reads a signature. merge then copies that instance
 * into this one through update and raises the flag for the same mode. The flag accessors and merge
 * run under the instance lock, and writeToParcel adds nothing beyond the superclass.
 */
package com.tencent.android.pad.imservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.pad.im.BaseQQInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.utils.JsonFillable;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseQQInfoExt extends BaseQQInfo implements JsonFillable<BaseQQInfoExt> {

	/**
	 * Set to true on any "sig" parse or merge, even when retcode is non-zero and no signature was
	 * stored.
	 */
	protected boolean signatureFetched = false;
	protected boolean exInfoFetched = false;

	public BaseQQInfoExt() {
	}

	public void setFaceid(Integer faceid) {
		this.faceid = faceid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	protected BaseQQInfoExt(Parcel p) {
		super(p);
	}

	public synchronized boolean isSignatureFetched() {
		return signatureFetched;
	}

	public synchronized void setSignatureFetched(boolean fetched) {
		this.signatureFetched = fetched;
	}

	public synchronized boolean isExInfoFetched() {
		return exInfoFetched;
	}

	public synchronized void setExInfoFetched(boolean fetched) {
		this.exInfoFetched = fetched;
	}

	/**
	 * Parallel to JSON_KEYS: entry i is filled from JSON_KEYS[i], so index 6 maps "birthday" to
	 * "bir". Both arrays must keep the same length and order.
	 */
	public static final String[] FIELD_NAMES = { "nickname", "country", "province",
			"city", "gender", "faceid", "birthday", "allow", "blood",
			"shengxiao", "constel", "phone", "mobile", "email", "occupation",
			"homepage", "personal" };

	public static final String[] JSON_KEYS = { "n", "c", "p", "ct", "g", "f", "bir",
			"a", "b", "sx", "cs", "pn", "m", "e", "o", "h", "ps" };

	// Each FIELD_NAMES entry is filled from the JSON_KEYS entry at the same index.
	void fillFromJson(JSONObject json) throws JSONException {
		// Each key has its own try, so a missing key or an unknown field name is logged and
		// skipped while the remaining fields still fill.
		for (int i = 0; i < FIELD_NAMES.length; i++) {
			try {
				// The lookup is on BaseQQInfo, so only fields declared there can be found.
				Field f = BaseQQInfo.class.getDeclaredField(FIELD_NAMES[i]);
				if (f.getType().equals(String.class)) {
					f.set(this, json.getString(JSON_KEYS[i]));
				} else if (f.getType().equals(Integer.class)) {
					// getInt returns an int, which is boxed to Integer for the reflective set.
					f.set(this, json.getInt(JSON_KEYS[i]));
				} else if (f.getType().isArray()
						&& f.getType().getComponentType().equals(Integer.TYPE)) {
					// An int[] field expects an object with y, m and d, stored in that order. For
					// example {"y":1990,"m":5,"d":3} becomes {1990,5,3}. Fields of any other type
					// are left unchanged.
					JSONObject arrValue = json.getJSONObject(JSON_KEYS[i]);
					f.set(this, new int[] { arrValue.getInt("y"),
							arrValue.getInt("m"), arrValue.getInt("d") });
				}
			} catch (Exception ex) {
				Logger.log("BaseQQInfoExt", ex);
			}
		}
	}

	@Override
	public BaseQQInfoExt parse(String str, String... args) throws Exception {
		// A missing args[0] throws. Any mode other than "exinfo" or "sig" returns an empty
		// instance with both flags false.
		String f = args[0];
		JSONObject json = new JSONObject(str);
		BaseQQInfoExt info = new BaseQQInfoExt();
		if ("exinfo".equals(f)) {
			info.exInfoFetched = true;
			// A missing "result" object throws out of parse, but errors on single keys inside it
			// are logged only.
			info.fillFromJson(json.getJSONObject("result"));
		} else if ("sig".equals(f)) {
			int retCode = json.getInt("retcode");
			info.signatureFetched = true;
			if (retCode == 0) {
				// An empty result array gives "". A first entry without "n" also gives "" because
				// the exception is swallowed. A non-zero retcode leaves the signature unset.
				if (json.getJSONArray("result").length() == 0) {
					info.setSignature("");
				} else {
					String sig = "";
					try {
						sig = json.getJSONArray("result").getJSONObject(0)
								.getString("n");
					} catch (Exception ex) {
					}
					info.setSignature(sig);
				}
			}
		}
		return info;
	}

	/**
	 * @see com.tencent.android.pad.im.BaseQQInfo#update(com.tencent.android.pad.im.BaseQQInfo)
	 */
	@Override
	public synchronized void merge(BaseQQInfoExt that, String... args) {
		String f = args[0];
		// update copies the parsed fields first. The flags on this are only ever raised here,
		// never cleared.
		update(that);
		if ("exinfo".equals(f)) {
			this.exInfoFetched = true;
		} else if ("sig".equals(f)) {
			this.signatureFetched = true;
		}
	}

	@Override
	public synchronized void writeToParcel(Parcel out, int flag) {
		super.writeToParcel(out, flag);
	}

	public static final Parcelable.Creator<BaseQQInfoExt> CREATOR = new BaseQQInfoExtCreator();
}
