/*
 * Extends the base record with profile fields (names, location, gender, birthday, contact details,
 * signature) that can be parceled and merged. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, after the uin. writeToParcel replaces nulls with empty
 * strings, zeros or a zero birthday, so reading never meets a null. update merges another record
 * in by reflection, copying only non-empty values so partial data does not wipe known fields.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.log.Logger;

import java.lang.reflect.Field;

public class BaseQQInfo extends BaseInfo {
    private static final long serialVersionUID = 1626137072640549953L;
    public static final Parcelable.Creator<BaseQQInfo> CREATOR = new Parcelable.Creator<BaseQQInfo>() {

        public BaseQQInfo createFromParcel(Parcel source) {
            return new BaseQQInfo(source);
        }

        public BaseQQInfo[] newArray(int size) {
            return new BaseQQInfo[size];
        }
    };

    protected String nickname = "";
    protected String country = "";
    protected String province = "";
    protected String city = "";
    protected String gender = "";
    protected Integer faceid;
    /**
     * Year, month and day. The parcel constructor reads into this three-element array, so every
     * written birthday must also hold three ints.
     */
    protected int[] birthday = new int[3];
    protected Integer allow;
    protected Integer blood;
    protected Integer shengxiao;
    protected Integer constel;
    protected String phone = "";
    protected String mobile = "";
    protected String email = "";
    protected String occupation = "";
    protected String homepage = "";
    protected String personal = "";
    protected String signature = "";

    public BaseQQInfo() {

    }

    protected BaseQQInfo(Parcel in) {
        super(in);
        nickname = in.readString();
        country = in.readString();
        province = in.readString();
        city = in.readString();
        gender = in.readString();
        // Unboxes into Integer; a field written as null comes back as 0, not null.
        faceid = in.readInt();
        in.readIntArray(birthday);
        allow = in.readInt();
        blood = in.readInt();
        shengxiao = in.readInt();
        constel = in.readInt();
        phone = in.readString();
        mobile = in.readString();
        email = in.readString();
        occupation = in.readString();
        homepage = in.readString();
        personal = in.readString();
        signature = in.readString();
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String getShowName() {
        // Falls back to the uin when the nickname is null or only whitespace, e.g. nickname "  "
        // shows the uin.
        if (null != nickname && nickname.trim().length() > 0) {
            return nickname;
        }
        return uin;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getGender() {
        return gender;
    }

    public int getGenderAsInt() {
        // Maps "m" to 1, "f" to 2 and anything else, including null, to 0.
        return "m".equals(gender) ? 1 : "f".equals(gender) ? 2 : 0;
    }

    public String getGenderAsString() {
        // Same mapping as getGenderAsInt but to Chinese display text, with "-" for any other
        // value.
        return "m".equals(gender) ? "男" : "f".equals(gender) ? "女" : "-";
    }

    public Integer getFaceid() {
        return faceid;
    }

    public int[] getBirthday() {
        return birthday;
    }

    public Integer getAllow() {
        return allow;
    }

    public Integer getBlood() {
        return blood;
    }

    public Integer getShengxiao() {
        return shengxiao;
    }

    public Integer getConstel() {
        return constel;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getPersonal() {
        return personal;
    }

    public String getSignature() {
        return signature;
    }

    public Integer getFaceId() {
        return faceid;
    }

    public String getBirthdayAsString() {
        if (null != birthday && birthday.length == 3) {
            // An all-zero birthday means none was set, so it shows as empty; otherwise {1990, 5,
            // 1} formats as 1990年5月1日 with the year first.
            if (birthday[0] == 0 && birthday[1] == 0 && birthday[2] == 0) {
                return "";
            }
            return String.format("%d年%d月%d日", birthday[0], birthday[1], birthday[2]);
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        super.writeToParcel(out, i);
        out.writeString(checkString(nickname));
        out.writeString(checkString(country));
        out.writeString(checkString(province));
        out.writeString(checkString(city));
        out.writeString(checkString(gender));
        // Null numbers are written as 0 and a null birthday as three zeros, so the fixed read
        // order in the parcel constructor still lines up.
        out.writeInt(null == faceid ? 0 : faceid);
        out.writeIntArray(null == birthday ? new int[3] : birthday);
        out.writeInt(null == allow ? 0 : allow);
        out.writeInt(null == blood ? 0 : blood);
        out.writeInt(null == shengxiao ? 0 : shengxiao);
        out.writeInt(null == constel ? 0 : constel);
        out.writeString(checkString(phone));
        out.writeString(checkString(mobile));
        out.writeString(checkString(email));
        out.writeString(checkString(occupation));
        out.writeString(checkString(homepage));
        out.writeString(checkString(personal));
        out.writeString(checkString(signature));
    }

    /**
     * Overloads rather than overrides BaseInfo.update, so it runs only when the argument's static
     * type is BaseQQInfo or a subclass. Only fields declared in this class are walked, so subclass
     * fields must be merged by the subclass.
     */
    public void update(BaseQQInfo info) {
        super.update(info);
        Field[] fields = BaseQQInfo.class.getDeclaredFields();
        for (Field f : fields) {
            try {
                Object value = f.get(info);
                // Null or blank values in the source never overwrite what this record already
                // holds.
                if (null == value) {
                    continue;
                }
                if ((value instanceof String) && ((String) value).trim().length() == 0) {
                    continue;
                }
                // 保护，返回坏数据的
                if (f.getName().equals("birthday")) {
                    int[] birthday = info.getBirthday();
                    // An all-zero birthday counts as empty too. A real one is assigned by
                    // reference, so both records then share the same array.
                    if (birthday.length == 3 && birthday[0] == 0 && birthday[1] == 0 && birthday[2] == 0) {
                        continue;
                    }
                }
                // Skips static constants such as CREATOR and serialVersionUID, whose generic
                // string includes the final modifier.
                if (f.getName().equals("CREATOR") || f.toGenericString().contains("final")) {
                    continue;
                }
                f.set(this, f.get(info));
            } catch (Exception e) {
                // A field that fails to read or set is skipped, and the rest still merge.
                continue;
            }
        }
    }

    @Override
    public String toString() {
        // Lists every field declared here, statics included, as name=value pairs appended with no
        // separator.
        Field[] fields = BaseQQInfo.class.getDeclaredFields();
        StringBuffer sb = new StringBuffer();
        for (Field f : fields) {
            try {
                sb.append(f.getName());
                sb.append("=");
                sb.append(f.get(BaseQQInfo.this));
            } catch (IllegalArgumentException e) {
                Logger.error("BaseQQInfo", e);
            } catch (IllegalAccessException e) {
                Logger.error("BaseQQInfo", e);
            }

        }
        return sb.toString();
    }
}
