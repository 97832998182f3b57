/*
 * Holds one microblog message parsed from a JSON object and renders its text as a styled Android
 * span. The constructor fills fields by reflection, matching each field name to a JSON key, and
 * parses a nested source message recursively. The getContentAsString variants join the message's
 * original text with its source's text using "||". They hand the result to getContentSpan, which
 * greys separators and mentions and swaps face codes for images looked up through WblogFaceMap.
 */
package com.tencent.android.pad.wblog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.paranoid.utils.SysFaceSpan;
import com.tencent.qplus.log.Logger;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WblogMessage
{
    /**
     * Field names double as JSON keys for the reflective constructor, so renaming a field changes
     * which key is read. The declared type of each field picks the conversion.
     */
    private String text;
    private String origtext;
    private Integer count;
    private String from;
    private String id;
    private JSONArray image;
    private String location;
    private String name;
    private String nick;
    private Boolean self;
    private Date timestamp;
    private Integer type;
    private Boolean isvip;
    private String head;
    private String geo;
    /**
     * The message this one quotes or forwards, parsed from the nested object under the same key.
     * It is null when that key is absent.
     */
    private WblogMessage source;
    /**
     * Not filled from JSON, because the constructor has no branch for this type. getContentSpan
     * assigns it on every call.
     */
    private WblogFaceMap wblogFaceViewUtil;

    public WblogMessage getSource()
    {
    	return source;
    }

    public WblogMessage(JSONObject data) throws JSONException
    {
        try
        {
        	// Every String, Integer, Date and Boolean field is required: getString and getInt
        	// throw JSONException for a missing key, and that exception leaves the constructor.
        	// Only source and image are optional.
        	for (Field f : WblogMessage.class.getDeclaredFields())
            {
                String name = f.getName();
                Class<?> type = f.getType();
                if (String.class.equals(type))
                {
                	f.set(this, data.getString(name));
                }
                else if (Integer.class.equals(type))
                {
                	f.set(this,data.getInt(name));
                }
                else if (Date.class.equals(type))
                {   
                	// The JSON holds seconds. Multiplying by 1000L keeps the arithmetic in long;
                	// for example, 3000000 s becomes 3000000000 ms, which would not fit in an int.
                	f.set(this, new Date(data.getInt(name) * 1000L));
                }
                else if (Boolean.class.equals(type) )
                {   
                    // Booleans arrive as numbers: any positive value means true, and zero or a
                    // negative value means false.
                    if (data.getInt(name) > 0)
                    {   
                    	f.set(this, new Boolean(true));
                    }
                    else
                    {   
                    	f.set(this, new Boolean(false));
                    }  
                }
                else if (WblogMessage.class.equals(type))
                {   
                    JSONObject obj = data.optJSONObject(name);
                    if (obj != null)
                    {   
                    	// Parses the nested message with the same rules, so a missing required key
                    	// inside it also fails the outer parse.
                    	f.set(this, new WblogMessage(obj));
                    }
                }
                else if (JSONArray.class.equals(type))
                {   
                    JSONArray obj =data.optJSONArray(name);
                    if(obj != null)
                    {   
                    	f.set(this, obj);
                    }
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            // Reflection errors are only logged. Fields set before the error keep their values and
            // the rest stay null.
            Logger.error("WblogMessage", e);
        }
        catch (IllegalAccessException e)
        {
            Logger.error("WblogMessage", e);
        }
    }

    public String getText()
    {
        return text;
    }
    public void setText(String text)
    {
        this.text = text;
    }


    public String getOrigtext()
    {
        return origtext;
    }
    public void setOrigtext(String origtext)
    {
        this.origtext = origtext;
    }
    public int getCount()
    {
        return count;
    }
    public void setCount(int count)
    {
        this.count = count;
    }
    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Returns only the first image URL in the array. It returns null when there is no array or
     * when reading element 0 fails, as it does for an empty array.
     */
    public String getImage()
    {
        if (image != null )
        {
            try
            {
                return image.getString(0);
            } 
            catch (JSONException e)
            {
                Logger.error("WblogMessage", e);
            }
        }
        return null;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getNick()
    {
        return nick;
    }

    public void setNick(String nick)
    {
        this.nick = nick;
    }

    public boolean isSelf()
    {
        return self;
    }

    public void setSelf(boolean self)
    {
        this.self = self;
    }

    public Date getSendTimestamp()
    {
        return timestamp;
    }

    public void setSendTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getHeadUrl()
    {
        return head;
    }
    public void setHeadUrl(String headurl)
    {
        this.head = headurl;
    }
    public String getLocation()
    {
        return location;
    }
    public void setLocation(String location)
    {
        this.location = location;
    }
    public boolean isVip()
    {
        return isvip;
    }
    public void setVip(boolean isVip)
    {
        this.isvip = isVip;
    }

    public String getGeo()
    {
        return geo;
    }
    public void setGeo(String geo)
    {
        this.geo = geo;
    }

    /**
     * Types 1, 2, 4 and 5 render origtext, then "||" and the source's rendered text; any other
     * type renders an empty string. The source is rendered recursively and flattened with
     * toString, so its spans are dropped and rebuilt here over the whole string. For example,
     * origtext "hi" with a source whose origtext is "yo" gives "hi||yo".
     */
    public SpannableStringBuilder getContentAsString(Drawable.Callback imageLoadingCallback)
    {
        StringBuilder sb = new StringBuilder();
        switch(type)
        {
            case 1:
            {
                sb.append(origtext);
                if (source != null)
                {
                    sb.append("||");
                    sb.append(source.getContentAsString(imageLoadingCallback).toString());
                }
                break;
            }
            case 2:
            {
                sb.append(origtext);
                if (source != null)
                {
                    sb.append("||");
                    sb.append(source.getContentAsString(imageLoadingCallback).toString());

                }
                break;
            }
            case 4:
            {
                sb.append(origtext);
                if (source!= null )
                {
                    sb.append("||");
                    sb.append(source.getContentAsString(imageLoadingCallback).toString());
                }
                break;
            }
            case 5:
            {
                sb.append(origtext);
                if(source != null)
                {
                    sb.append("||");
                    sb.append(source.getContentAsString(imageLoadingCallback).toString());
                }
                break;
            }
            default:
            {
                break;
            }
        }
        return getContentSpan(sb.toString(), imageLoadingCallback);
    }
    /**
     * Builds the same text as the single-argument version, then cuts it to maxLenth characters
     * before styling.
     */
    public SpannableStringBuilder getContentAsString(int maxLenth, Drawable.Callback imageLoadingCallback)
    {
        StringBuilder sb = new StringBuilder();
        {
            switch(type)
            {
                case 1:
                {
                    sb.append(origtext);
                    if (source != null)
                    {
                        sb.append("||");
                        sb.append(source.getContentAsString(imageLoadingCallback).toString());
                    }
                    break;
                }
                case 2:
                {
                    sb.append(origtext);
                    if (source != null)
                    {
                        sb.append("||");
                        sb.append(source.getContentAsString(imageLoadingCallback).toString());

                    }
                    break;
                }
                case 4:
                {
                    sb.append(origtext);
                    if (source!= null )
                    {
                        sb.append("||");
                        sb.append(source.getContentAsString(imageLoadingCallback).toString());
                    }
                    break;
                }
                case 5:
                {
                    sb.append(origtext);
                    if(source != null)
                    {
                        sb.append("||");
                        sb.append(source.getContentAsString(imageLoadingCallback).toString());
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        // Cutting happens before getContentSpan, so a face code or "||" split at the boundary is
        // no longer matched. With maxLenth 5, "hello||yo" becomes "hello..."; with 9 or more it is
        // returned unchanged.
        if (sb.toString().length() > maxLenth)
        {
            return getContentSpan(new StringBuilder(sb.toString().substring(0, maxLenth)).append("...").toString(), imageLoadingCallback);

        }
        else
        {
            return getContentSpan(sb.toString(), imageLoadingCallback);
        }
    }
    public SpannableStringBuilder getContentSpan(String str, Drawable.Callback imageLoadingCallback)
    {
        SpannableStringBuilder works = new SpannableStringBuilder(str);
        // Creating a WblogFaceMap refills the shared static map, so the lookups below see every
        // table entry.
        wblogFaceViewUtil = new WblogFaceMap();
        Pattern patternA = Pattern.compile("\\|\\|");
        Matcher matcherA = patternA.matcher(str);
        while(matcherA.find())
        {
            int start = matcherA.start();
            int end = matcherA.end();
            works.setSpan(new ForegroundColorSpan(Color.rgb(170, 170, 170)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Pattern patternB = Pattern.compile("@\\w+:");
        Matcher matcherB = patternB.matcher(str);
        while(matcherB.find())
        {
            int start = matcherB.start();
            int end = matcherB.end();
            works.setSpan(new ForegroundColorSpan(Color.rgb(170, 170, 170)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Matches a slash plus one character in the CJK range, or /OK, or /NO. Only keys of
        // exactly that shape resolve in this first pass.
        Pattern patternC = Pattern.compile("/[\u4e00-\u9fa5]|/OK|/NO");
        Matcher matcherC = patternC.matcher(str);
        while(matcherC.find())
        {
            int start = matcherC.start();
            int end = matcherC.end();
            String key = matcherC.group();
            if(wblogFaceViewUtil.getFaceMap().get(key) != null)
            {
                // createFaceDrawable may return null, and in that case the code stays as plain
                // text.
                SysFaceSpan faceSpan = TextViewUtils.createFaceDrawable(wblogFaceViewUtil.getFaceMap().get(key), imageLoadingCallback);
                if (faceSpan != null)
                {
                    works.setSpan(faceSpan, start, end, 33);
                }
            }
            else
            {
                // When the one-character key is unknown, the whole string is rescanned from the
                // start for a slash plus two characters. Each unknown two-character candidate then
                // triggers a full rescan for a slash plus three characters. For example, in "/AB"
                // where AB is a two-character face name, "/A" misses, and the two-character scan
                // then finds "/AB" and puts a face span on it.
                Pattern patternD = Pattern.compile("/[\u4e00-\u9fa5]{2}");
                Matcher matcherD = patternD.matcher(str);
                while(matcherD.find())
                {
                    start = matcherD.start();
                    end = matcherD.end();
                    key = matcherD.group();
                    if(wblogFaceViewUtil.getFaceMap().get(key) != null)
                    {
                        SysFaceSpan faceSpan = TextViewUtils.createFaceDrawable(wblogFaceViewUtil.getFaceMap().get(key), imageLoadingCallback);
                        if (faceSpan != null)
                        {
                            works.setSpan(faceSpan, start, end, 33);
                        }
                    }
                    else
                    {
                        Pattern patternE = Pattern.compile("/[\u4e00-\u9fa5]{3}");
                        Matcher matcherE = patternE.matcher(str);
                        while(matcherE.find())
                        {
                            start = matcherE.start();
                            end = matcherE.end();
                            key = matcherE.group();
                            if(wblogFaceViewUtil.getFaceMap().get(key) != null)
                            {
                                SysFaceSpan faceSpan = TextViewUtils.createFaceDrawable(wblogFaceViewUtil.getFaceMap().get(key), imageLoadingCallback);
                                if (faceSpan != null)
                                {
                                    works.setSpan(faceSpan, start, end, 33);
                                }
                            }
                            else
                            {
                                // An unknown three-character candidate is left as plain text and
                                // the scan goes on to later faces.
                                continue;
                            }
                        }
                    }
                }
            }
        }
        return works;
    }
    /**
     * Works like getContentAsString, but the source's text is appended only when the source itself
     * has a source. A message quoting a plain original therefore renders origtext alone. When the
     * source is appended, it brings its whole rendered chain, and getContentSpan rebuilds the
     * spans over the combined text.
     */
    public SpannableStringBuilder getContentAsStringWithoutSource(Drawable.Callback imageLoadingCallback)
    {
        StringBuilder sb = new StringBuilder();
        switch(type)
        {
            case 1:
            {
                sb.append(origtext);
                if (source != null && source.source != null)
                {
                    sb.append("||");
                    sb.append(source.getContentAsString(imageLoadingCallback));
                }
                break;
            }
            case 2:
            {
                sb.append(origtext);
                if (source != null && source.source != null)
                {
                    sb.append("||");
                    sb.append(source.getContentAsString(imageLoadingCallback));

                }
                break;
            }
            case 4:
            {
                sb.append(origtext);
                if (source!= null && source.source!= null )
                {
                    sb.append("||");
                    sb.append(source.getContentAsString(imageLoadingCallback));
                }
                break;
            }
            case 5:
            {
                sb.append(origtext);
                if(source != null && source.source!= null)
                {
                    sb.append("||");
                    sb.append(source.getContentAsString(imageLoadingCallback));
                }
                break;
            }
            default:
            {
                break;
            }
        }
        return getContentSpan(sb.toString(), imageLoadingCallback);
    }	
}
