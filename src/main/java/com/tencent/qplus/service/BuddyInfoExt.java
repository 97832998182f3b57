/*
 * A BuddyInfo with setters for its profile and list fields, plus a handler that parses JSON
 * replies tagged "exinfo" or "sig". parseString sends the text to parseJson, which returns a new
 * BaseQQInfoExt. deliver later merges such a result into this buddy through updateFrom. Unlike
 * BaseQQInfoExt, this class sets exinfoLoaded while parsing, not while merging.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.http.StringResponseHandler;

import org.json.JSONObject;

public class BuddyInfoExt extends BuddyInfo
  implements StringResponseHandler
{
  public static final String STATUS_CODE_1 = "1";
  public static final String STATUS_CODE_21 = "21";
  public static final String STATUS_CODE_41 = "41";
  public static final String STATUS_CODE_42 = "42";
  boolean exinfoLoaded = false;
  boolean extraFlag = false;
  boolean idle = false;

  /**
   * The cast requires a BaseQQInfoExt, such as the value parseJson returns.
   */
  @Override
  public void deliver(Object paramObject, String... paramArrayOfString)
  {
    updateFrom((BaseQQInfoExt)paramObject, paramArrayOfString);
  }

  @Override
  public Object parseString(String paramString, String... paramArrayOfString)
    throws Exception
  {
    return parseJson(paramString, paramArrayOfString);
  }

  public BuddyInfoExt(String paramString, int paramInt, BuddyInfo.ClientType paramClientType)
  {
    super(paramString, paramInt,paramClientType);
  }

  public boolean isExinfoLoaded()
  {
    return this.exinfoLoaded;
  }

  public boolean isIdle()
  {
    return this.idle;
  }

  public void setIdle(boolean paramBoolean)
  {
    this.idle = paramBoolean;
  }

  public void setClientType(BuddyInfo.ClientType paramClientType)
  {
    this.clientType = paramClientType;
  }

  public void setRemarkname(String paramString)
  {
    this.remarkname = paramString;
  }

  public void setGroupId(int paramInt)
  {
    this.groupId = paramInt;
  }

  public void setUin(String paramString)
  {
    this.uin = paramString;
  }

  public void setNickname(String paramString)
  {
    this.nickname = paramString;
  }

  public void setFaceid(Integer paramInteger)
  {
    this.faceid = paramInteger;
  }

  public void setCountry(String paramString)
  {
    this.country = paramString;
  }

  public void setProvince(String paramString)
  {
    this.province = paramString;
  }

  public void setCity(String paramString)
  {
    this.city = paramString;
  }

  public void setGender(String paramString)
  {
    this.gender = paramString;
  }

  public void setFaceidValue(Integer paramInteger)
  {
    this.faceid = paramInteger;
  }

  public void setBirthday(int[] paramArrayOfInt)
  {
    this.birthday = paramArrayOfInt;
  }

  public void setAllow(Integer paramInteger)
  {
    this.allow = paramInteger;
  }

  public void setBlood(Integer paramInteger)
  {
    this.blood = paramInteger;
  }

  public void setShengxiao(Integer paramInteger)
  {
    this.shengxiao = paramInteger;
  }

  public void setConstel(Integer paramInteger)
  {
    this.constel = paramInteger;
  }

  public void setPhone(String paramString)
  {
    this.phone = paramString;
  }

  public void setMobile(String paramString)
  {
    this.mobile = paramString;
  }

  public void setEmail(String paramString)
  {
    this.email = paramString;
  }

  public void setOccupation(String paramString)
  {
    this.occupation = paramString;
  }

  public void setHomepage(String paramString)
  {
    this.homepage = paramString;
  }

  public void setPersonal(String paramString)
  {
    this.personal = paramString;
  }

  public void setSignature(String paramString)
  {
    this.signature = paramString;
  }

  /**
   * The first vararg is the tag. For "exinfo" the "result" object is copied field by field, and
   * this buddy's exinfoLoaded is set even before the result is delivered. For "sig", a non-zero
   * retcode leaves the signature unset, and an empty result array gives "". Otherwise the
   * signature is the first element's "n". Any other tag returns an empty instance.
   */
  public BaseQQInfoExt parseJson(String paramString, String... paramArrayOfString)
    throws Exception
  {
    BaseQQInfoExt localBaseQQInfoExt = null;
    JSONObject localJSONObject = new JSONObject(paramString);
    String str = paramArrayOfString[0];
    if ("exinfo".equals(str))
    {
      localBaseQQInfoExt = new BaseQQInfoExt();
      localBaseQQInfoExt.fillFieldsFromJson(localJSONObject.getJSONObject("result"));
      this.exinfoLoaded = true;
    }
    else if ("sig".equals(str))
    {
      localBaseQQInfoExt = new BaseQQInfoExt();
      if (localJSONObject.getInt("retcode") == 0)
        if (localJSONObject.getJSONArray("result").length() == 0)
          localBaseQQInfoExt.setSignature("");
        else
          localBaseQQInfoExt.setSignature(localJSONObject.getJSONArray("result").getJSONObject(0).getString("n"));
    }
    else
    {
      localBaseQQInfoExt = new BaseQQInfoExt();
    }
    return localBaseQQInfoExt;
  }

  /**
   * The tags are ignored. This only merges fields and sets no flags.
   */
  public void updateFrom(BaseQQInfoExt paramBaseQQInfoExt, String... paramArrayOfString)
  {
    super.update(paramBaseQQInfoExt);
  }
}
