/*
 * Holds a stranger's profile and fills it from two JSON shapes: a full info response read through
 * StringResponseHandler, and a compact friend entry. parseString builds a fresh StrangerInfoExt
 * from the response, and deliver then copies it into this instance through updateFrom, so parsing
 * and applying are separate steps. The full response is mapped by reflection over paired name and
 * key tables, and the compact form uses fixed short keys. Online state is set to 100 or 101 from
 * either a status word or a numeric code.
 */
package com.tencent.qplus.service;

import android.os.Parcel;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo.ClientType;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class StrangerInfoExt extends StrangerInfo implements StringResponseHandler {
    /**
     * Raw text of the last response given to parseJsonInfo; toString returns it, and it stays
     * empty until a parse happens.
     */
    private String lastJson = "";

    @Override
    public void deliver(Object obj, String... param) {
        updateFrom((BaseQQInfo) obj, param);
    }

    @Override
    public Object parseString(String str, String... param) throws Exception {
        return parseJsonInfo(str, param);
    }

    public void setFaceId(Integer faceId) {
        this.faceid = faceId;
    }

    public void setNickname(String nickName) {
        this.nickname = nickName;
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
     * Same effect as setFaceId; parseFriendJson calls this one.
     */
    public void setFaceIdAlias(Integer faceId) {
        this.faceid = faceId;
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

    public void setStrangerInfoFetched(boolean isStrangerInfoFetched) {
        this.isStrangerInfoFetched = isStrangerInfoFetched;
    }

    public StrangerInfoExt() {

    }

    /**
     * status goes into onlineState, the same field that the JSON parsers set to 100 or 101.
     */
    public StrangerInfoExt(String uin, String name, int status, ClientType clientType) {
        this.uin = uin;
        this.nickname = name;
        this.onlineState = status;
        this.clientType = clientType;
    }

    public StrangerInfoExt(String uin, int status, ClientType clientType) {
        this(uin, "", status, clientType);
    }

    public BaseQQInfo parseJsonInfo(String res, String... param) throws Exception {
        // Saved before the retcode check, so toString shows even a rejected response.
        this.lastJson = res;
        StrangerInfoExt so = new StrangerInfoExt();
        JSONObject json = new JSONObject(res);
        // Any retcode other than 0 is rejected with an empty-message JSONException before the
        // result object is read.
        if (json.getInt("retcode") == 0) {

        } else {
            throw new JSONException("");
        }

        JSONObject object = json.getJSONObject("result");
        so.parseExtraFields(object);
        // Falls back to this instance's uin when the result has no tuin.
        so.uin = object.optString("tuin", this.uin);
        // The fetched flag is set on this instance, not on the returned copy.
        setStrangerInfoFetched(true);
        return so;
    }

    public void updateFrom(BaseQQInfo info, String... param) {
        // info must be a StrangerInfoExt or the cast fails. These four fields are copied here
        // explicitly, and the rest is left to the superclass update.
        StrangerInfoExt stranger = (StrangerInfoExt) info;
        this.onlineState = stranger.onlineState;
        this.age = stranger.age;
        this.token = stranger.token;
        this.clientType = stranger.clientType;
        super.update(info);
    }

    @Override
    public String toString() {
        return this.lastJson;
    }

    public void parseFriendJson(JSONObject jo) throws JSONException {
        // getString and getInt throw JSONException when a key is missing, so u, f, c, a, n, p and
        // ct are required; s and stat are optional.
        String t = jo.getString("u");
        this.uin = t;
        t = jo.optString("stat");
        // In the numeric st branch, 10 maps to 100 and 30 maps to 101; any other value leaves
        // onlineState as it was.
        if (t == "") {
            int tt = jo.getInt("st");
            if (tt == 10) {
                this.onlineState = 100;
            } else if (tt == 30) {
                this.onlineState = 101;
            }
        } else if ("online".equals(t) || "callme".equals(t)) {
            this.onlineState = 100;
        } else if ("away".equals(t) || "busy".equals(t) || "silent".equals(t)) {
            this.onlineState = 101;
        }

        // A missing s reads as 0 and gives "-"; values outside 0 to 2 keep the current gender.
        switch (jo.optInt("s", 0)) {
            case 0:
                setGender("-");
                break;
            case 1:
                setGender("m");
                break;
            case 2:
                setGender("f");
                break;
            default:
                break;
        }

        setFaceIdAlias(jo.getInt("f"));
        setCountry(jo.getString("c"));
        this.age = jo.getInt("a");
        setNickname(jo.getString("n"));
        // A province or city of "0" is stored as an empty string; for example p "0" gives "" while
        // p "44" is kept.
        setProvince("0".equals(jo.getString("p")) ? "" : jo.getString("p"));
        setCity("0".equals(jo.getString("ct")) ? "" : jo.getString("ct"));
    }

    public void parseExtraFields(JSONObject jo) throws JSONException {
        Field f;
        // FIELD_NAMES and JSON_KEYS are matched by index, so field i on BaseQQInfo is read from
        // key i. The declared field type picks the conversion, and an int array is built from y, m
        // and d in a nested object.
        for (int i = 0; i < BaseQQInfoExt.FIELD_NAMES.length; i++) {
            try {
                f = BaseQQInfo.class.getDeclaredField(BaseQQInfoExt.FIELD_NAMES[i]);
                if (f.getType().equals(String.class)) {
                    f.set(this, jo.getString(BaseQQInfoExt.JSON_KEYS[i]));
                } else if (f.getType().equals(Integer.class)) {
                    f.set(this, Integer.valueOf(jo.getInt(BaseQQInfoExt.JSON_KEYS[i])));
                } else if (f.getType().isArray() && f.getType().getComponentType().equals(Integer.TYPE)) {
                    JSONObject j2 = jo.getJSONObject(BaseQQInfoExt.JSON_KEYS[i]);
                    f.set(this, new int[]{j2.getInt("y"), j2.getInt("m"), j2.getInt("d")});
                }
            } catch (Exception e) {
                // Failures are caught per field, so a missing key or a field that can't be set is
                // logged and the loop moves on.
                Logger.e("StrangerInfoExt", e);
            }
        }
        // Unlike the table-driven fields, token is required: a missing token throws out of the
        // method.
        this.token = jo.getString("token");
        String clientType = jo.optString("client_type");
        // "1" maps to PCQQ, "21" to PhoneQQ, "41" to WebQQ and "42" to PADQQ; an absent or other
        // code keeps the current client type.
        if (clientType.equals("1")) {
            this.clientType = ClientType.PCQQ;
        } else if (clientType.equals("21")) {
            this.clientType = ClientType.PhoneQQ;
        } else if (clientType.equals("41")) {
            this.clientType = ClientType.WebQQ;
        } else if (clientType.equals("42")) {
            this.clientType = ClientType.PADQQ;
        }
        String t = jo.optString("stat");
        // Same status mapping as in parseFriendJson.
        if (t == "") {
            int tt = jo.getInt("st");
            if (tt == 10) {
                this.onlineState = 100;
            } else if (tt == 30) {
                this.onlineState = 101;
            }
        } else if ("online".equals(t) || "callme".equals(t)) {
            this.onlineState = 100;
        } else if ("away".equals(t) || "busy".equals(t) || "silent".equals(t)) {
            this.onlineState = 101;
        }
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
