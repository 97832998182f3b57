/*
 * Holds a QQ user's profile as a BaseQQInfo and fills it from server replies tagged "exinfo" or
 * "sig". parseStream passes the stream to parseResponse, which builds a new instance. For "exinfo"
 * that instance is filled from the result map, for "sig" it gets a signature, and for any other
 * tag it stays empty. deliver passes such an instance to updateFrom, which merges it into this
 * object with update and then sets the matching loaded flag. FIELD_NAMES and JSON_KEYS are
 * parallel arrays read by index in both reflective fillers, so entry i of one always pairs with
 * entry i of the other.
 */
package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.http.StreamResponseHandler;
import com.tencent.qplus.log.Logger;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseQQInfoExt extends BaseQQInfo
  implements StreamResponseHandler, Serializable
{
  /**
   * Both arrays have 17 entries and must keep the same length and order. For example, index 0 maps
   * the field "nickname" to the key "n", and index 6 maps "birthday" to "bir".
   */
  public static final String[] FIELD_NAMES = { "nickname", "country", "province", "city", "gender", "faceid", "birthday", "allow", "blood", "shengxiao", "constel", "phone", "mobile", "email", "occupation", "homepage", "personal" };
  public static final String[] JSON_KEYS = { "n", "c", "p", "ct", "g", "f", "bir", "a", "b", "sx", "cs", "pn", "m", "e", "o", "h", "ps" };
  public static final Parcelable.Creator<BaseQQInfoExt> CREATOR = new BaseQQInfoExtCreator();
  /**
   * These flags are not written by writeToParcel, so an instance rebuilt from a Parcel starts with
   * both false.
   */
  protected boolean exinfoLoaded = false;
  protected boolean sigLoaded = false;

  @Override
  public void deliver(Object paramObject, String... paramArrayOfString)
  {
    updateFrom((BaseQQInfoExt)paramObject, paramArrayOfString);
  }

  @Override
  public Object parseStream(InputStream paramInputStream, String... paramArrayOfString)
    throws Exception
  {
    return parseResponse(paramInputStream, paramArrayOfString);
  }

  public BaseQQInfoExt()
  {
  }

  protected BaseQQInfoExt(Parcel paramParcel)
  {
    super(paramParcel);
  }

  public void setFaceid(Integer paramInteger)
  {
    this.faceid = paramInteger;
  }

  public void setNickname(String paramString)
  {
    this.nickname = paramString;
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

  public synchronized boolean isSigLoaded()
  {
    return this.sigLoaded;
  }

  public synchronized void setSigLoaded(boolean paramBoolean)
  {
    this.sigLoaded = paramBoolean;
  }

  public synchronized boolean isExinfoLoaded()
  {
    return this.exinfoLoaded;
  }

  public synchronized void setExinfoLoaded(boolean paramBoolean)
  {
    this.exinfoLoaded = paramBoolean;
  }

  /**
   * For each index i, this looks up the BaseQQInfo field FIELD_NAMES[i] and reads JSON_KEYS[i]
   * according to the field's type. A String field uses getString and an Integer field uses getInt.
   * An int[] field expects an object {"y","m","d"} and becomes a three-element array, for example
   * {"y":1990,"m":5,"d":3} gives {1990,5,3}. Fields of any other type are skipped.
   */
  void fillFieldsFromJson(JSONObject paramJSONObject)
    throws JSONException
  {
    for(int i=0;i<FIELD_NAMES.length;i++){
      // Each field has its own try, so a missing key or wrong type only logs the error. That field
      // keeps its earlier value, and the loop moves on to the next index.
      try {
        final Field localField = BaseQQInfo.class.getDeclaredField(FIELD_NAMES[i]);
        if (localField.getType().equals(String.class)) {
          localField.set(this, paramJSONObject.getString(JSON_KEYS[i]));
          continue;
        }
        if (localField.getType().equals(Integer.class)) {
          localField.set(this, paramJSONObject.getInt(JSON_KEYS[i]));
          continue;
        }
        if ((!localField.getType().isArray())
                || (!localField.getType().getComponentType().equals(Integer.TYPE)))
          continue;
        JSONObject localJSONObject = paramJSONObject.getJSONObject(JSON_KEYS[i]);
        localField.set(this, new int[] { localJSONObject.getInt("y"), localJSONObject.getInt("m"), localJSONObject.getInt("d") });
      } catch (Exception localException) {
        Logger.error("BaseQQInfoExt", localException);
      }
    }
  }

  /**
   * The first vararg is the tag, so calling with no tags throws ArrayIndexOutOfBoundsException. No
   * loaded flag is set here; updateFrom sets it when the result is merged.
   */
  public BaseQQInfoExt parseResponse(InputStream paramInputStream, String... paramArrayOfString)
    throws Exception
  {
    BaseQQInfoExt localBaseQQInfoExt = null;
    AnyValueObject localAnyValueObject = new AnyValueObject(paramInputStream);
    String str = paramArrayOfString[0];
    if ("exinfo".equals(str))
    {
      localBaseQQInfoExt = new BaseQQInfoExt();
      localBaseQQInfoExt.fillFromMap(localAnyValueObject.getMap("result"));
    }
    else if ("sig".equals(str))
    {
      localBaseQQInfoExt = new BaseQQInfoExt();
      // If retcode is not 0, the signature is left unset. An empty result list gives the signature
      // "" instead. Otherwise the signature is the "n" entry of the first list element, which must
      // be a HashMap.
      if (localAnyValueObject.getInt("retcode") == 0)
        if (localAnyValueObject.getList("result").size() == 0)
          localBaseQQInfoExt.setSignature("");
        else
          localBaseQQInfoExt.setSignature((String)((HashMap)localAnyValueObject.getList("result").get(0)).get("n"));
    }
    else
    {
      localBaseQQInfoExt = new BaseQQInfoExt();
    }
    return localBaseQQInfoExt;
  }
  /**
   * Works like fillFieldsFromJson, but map values are stored with no conversion. A String or
   * Integer field takes the value as it is, and a missing key stores null. A value of the wrong
   * type makes Field.set throw, and that is logged. The birthday map must hold Integer "y", "m"
   * and "d"; if the map or an entry is missing, the exception is caught and logged.
   */
  void fillFromMap(HashMap<String, Object> paramHashMap){
    int i=0;
    // The loop ends only through the return once i reaches FIELD_NAMES.length. The i++ at the
    // bottom runs even after a caught exception.
    while(true){
      if(i<FIELD_NAMES.length){
        try{
          Field localField =BaseQQInfo.class.getDeclaredField(FIELD_NAMES[i]);
          if(localField.getType().equals(String.class)) {
            localField.set(this, paramHashMap.get(JSON_KEYS[i]));
          }else if(localField.getType().equals(Integer.class)){
            localField.set(this, paramHashMap.get(JSON_KEYS[i]));
          }else if((localField.getType().isArray())&&(localField.getType().getComponentType().equals(Integer.TYPE))){
            HashMap localHashMap = (HashMap)paramHashMap.get(JSON_KEYS[i]);
            localField.set(this, new int[] { ((Integer)localHashMap.get("y")).intValue(), ((Integer)localHashMap.get("m")).intValue(), ((Integer)localHashMap.get("d")).intValue() });
          }
        }

        catch (Exception localException){
          Logger.error("BaseQQInfoExt", localException);
        }

      }else{
        return;
      }
      i++;
    }
  }

  /**
   * The merge always happens. The loaded flag is set only for the tags "exinfo" and "sig", so any
   * other tag merges without marking anything. Synchronized, like the flag accessors, so readers
   * of the flags see a consistent value.
   */
  public synchronized void updateFrom(BaseQQInfoExt paramBaseQQInfoExt, String... paramArrayOfString)
  {
    String str = paramArrayOfString[0];
    update(paramBaseQQInfoExt);
    if ("exinfo".equals(str)){
      this.exinfoLoaded = true;
    }else if("sig".equals(str)){
      this.sigLoaded = true;
    }
  }

  public synchronized void writeToParcel(Parcel paramParcel, int paramInt)
  {
    super.writeToParcel(paramParcel, paramInt);
  }
}
