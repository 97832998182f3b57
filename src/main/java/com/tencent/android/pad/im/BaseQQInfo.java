/*
 * Holds a user's profile: name, location, gender, face, birthday, blood type, zodiac values,
 * contacts and signature. Display helpers turn the gender and birthday codes into Chinese text.
 * Instances travel as Parcelables, and writeToParcel replaces null strings with "" and null
 * Integers with 0, so a round trip never yields nulls for those fields. update merges another
 * record in by reflection over this class's own declared fields and copies only values that are
 * present, so a partial update does not wipe existing data.
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.log.Logger;

import java.lang.reflect.Field;

public class BaseQQInfo extends BaseInfo {
    private static final long serialVersionUID = 1626137072640549953L;
    public static final Parcelable.Creator<BaseQQInfo> CREATOR = new Parcelable.Creator<BaseQQInfo>() {
        @Override
        public BaseQQInfo createFromParcel(Parcel source) {
            return new BaseQQInfo(source);
        }

        @Override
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
     * Holds year, month and day; all zeros is treated as no known birthday by getBirthdayAsString
     * and update.
     */
    protected int[] birthday = new int[3];
    protected Integer allow;
    protected Integer blood;
    /* 生肖 */
    protected Integer shengxiao;
    /* 星座 */
    protected Integer constel;

    protected String phone = "";
    protected String mobile = "";
    protected String email = "";
    protected String occupation = "";
    protected String homepage = "";
    protected String personal = "";
    protected String signature = "";

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 得到显示名称
     */
    @Override
    public String getShowName() {
        // Falls back to the uin when the nickname is null or only whitespace.
        if (nickname == null || nickname.trim().length() <= 0)
            return uin;

        return nickname;
    }

    /**
     * 昵称
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 国籍
     */
    public String getCountry() {
        return country;
    }

    /**
     * 省份
     */
    public String getProvince() {
        return province;
    }

    /**
     * 城市
     */
    public String getCity() {
        return city;
    }

    /**
     * 性别字符串
     */
    public String getGender() {
        return gender;
    }

    /**
     * 性别
     */
    public int getGenderAsInt() {
        // Maps "m" to 1, "f" to 2, and anything else, including null, to 0.
        if ("m".equals(gender))
            return 1;

        if ("f".equals(gender))
            return 2;

        return 0;
    }

    /**
     * 获取性别字符串表示法
     */
    public String getGenderAsString() {
        // Uses the same codes as getGenderAsInt; any other value shows as "-".
        if ("m".equals(gender))
            return "男";

        if ("f".equals(gender))
            return "女";

        return "-";
    }

    /**
     * faceid
     */
    public Integer getFaceid() {
        return faceid;
    }

    /**
     * 生日 int[3] (year,month,day)
     */
    public int[] getBirthday() {
        return birthday;
    }

    /**
     * 权限
     */
    public Integer getAllow() {
        return allow;
    }

    /**
     * 血型
     */
    public Integer getBlood() {
        return blood;
    }

    public Integer getShengxiao() {
        return shengxiao;
    }

    public Integer getConstel() {
        return constel;
    }

    /**
     * 电话
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 移动电话
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * email
     */
    public String getEmail() {
        return email;
    }

    /**
     * 职业
     */
    public String getOccupation() {
        return occupation;
    }

    /**
     * 个人主页
     */
    public String getHomepage() {
        return homepage;
    }

    public String getPersonal() {
        return personal;
    }

    /**
     * 签名
     */
    public String getSignature() {
        return signature;
    }

    public Integer getFaceId() {
        return faceid;
    }

    /**
     * 生日
     */
    public String getBirthdayAsString() {
        String bday = "";
        // An array of another length, or one that is all zeros, gives an empty string; for example
        // {1990, 5, 1} becomes "1990年5月1日".
        if (birthday != null && birthday.length == 3) {
            if (birthday[0] != 0 || birthday[1] != 0 || birthday[2] != 0)
                bday = String.format("%d年%d月%d日", birthday[0], birthday[1], birthday[2]);
        }
        return bday;
    }

    public BaseQQInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after BaseInfo has read the
     * uin.
     */
    protected BaseQQInfo(Parcel src) {
        super(src);

        nickname = src.readString();
        country = src.readString();
        province = src.readString();
        city = src.readString();
        gender = src.readString();

        // Nulls were written as 0, so these Integers come back as 0, not null.
        faceid = src.readInt();
        // Fills the three-element array made by the field initializer, which runs after super(src)
        // and before this body, so the written array must also have three elements.
        src.readIntArray(birthday);
        allow = src.readInt();
        blood = src.readInt();
        shengxiao = src.readInt();
        constel = src.readInt();

        phone = src.readString();
        mobile = src.readString();
        email = src.readString();
        occupation = src.readString();
        homepage = src.readString();
        personal = src.readString();
        signature = src.readString();
    }

    /**
     * Copies the uin through BaseInfo.update. It then copies each field declared in BaseQQInfo
     * whose value in newInfo is non-null, not blank text and, for birthday, not all zeros. Fields
     * declared only in subclasses are not touched here.
     */
    public void update(BaseQQInfo newInfo) {
        super.update(newInfo);

        Field[] fields = BaseQQInfo.class.getDeclaredFields();
        Object src;
        for (Field field : fields) {
            // A failure on one field is swallowed by the catch below, and the loop moves on to the
            // next field.
            try {
                src = field.get(newInfo);
                if (src == null)
                    continue;
                if (src instanceof String && ((String) src).trim().length() == 0)
                    continue;

                if (field.getName().equals("birthday")) {
                    int[] b = newInfo.getBirthday();
                    if (b.length == 3 && b[0] == 0 && b[1] == 0 && b[2] == 0)
                        continue;
                }
                // CREATOR and the final fields, such as serialVersionUID, are skipped because they
                // are not per-instance data; toGenericString includes the modifiers, so the
                // "final" check catches them.
                if (field.getName().equals("CREATOR")) // static field
                    continue;
                if (field.toGenericString().contains("final")) // final field
                    continue;
                field.set(this, field.get(newInfo));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public String toString() {
        // Lists every field declared in BaseQQInfo, static ones included, as name=value with no
        // separator between entries; access errors are logged and that entry is left partial.
        StringBuffer buffer = new StringBuffer();
        Field[] fields = BaseQQInfo.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                buffer.append(field.getName());
                buffer.append("=");
                buffer.append(field.get(this));

            } catch (IllegalArgumentException e) {
                Logger.error("BaseQQInfo", e);

            } catch (IllegalAccessException e) {
                Logger.error("BaseQQInfo", e);
            }

        }
        return buffer.toString();
    }

    /**
     * @see Parcelable
     */
    public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable
     * @see android.os.Parcelable#writeToParcel(Parcel,int)
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match BaseQQInfo(Parcel). Null strings become "", and null Integers or a
        // null birthday become zeros, so the reader never meets a missing value.
        super.writeToParcel(dest, flags);

        dest.writeString(checkString(nickname));
        dest.writeString(checkString(country));
        dest.writeString(checkString(province));
        dest.writeString(checkString(city));
        dest.writeString(checkString(gender));

        dest.writeInt(faceid == null ? 0 : faceid);
        dest.writeIntArray(birthday == null ? new int[3] : birthday);
        dest.writeInt(allow == null ? 0 : allow);
        dest.writeInt(blood == null ? 0 : blood);
        dest.writeInt(shengxiao == null ? 0 : shengxiao);
        dest.writeInt(constel == null ? 0 : constel);

        dest.writeString(checkString(phone));
        dest.writeString(checkString(mobile));
        dest.writeString(checkString(email));
        dest.writeString(checkString(occupation));
        dest.writeString(checkString(homepage));
        dest.writeString(checkString(personal));
        dest.writeString(checkString(signature));
    }

}
