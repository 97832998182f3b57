/*
 * Builds HttpHelper requests that carry a logged-in user's session. The shorter overloads fill in
 * a null callback and null HttpParams, then delegate to the longest overload, which does all the
 * work.
 */
package com.tencent.android.pad;

import com.tencent.android.pad.model.UserInfo;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.android.pad.paranoid.utils.HttpHelper;
import com.tencent.android.pad.paranoid.utils.HttpParams;

/**
 * 与IM（即时通讯）相关业务无关的网络交互HelperUtil
 */
public class HttpUtilsNoIM
{
	public static HttpHelper createHttpHelper(String url, UserInfo userInfo, String... extraCookies)
	{
		return createCommonHttpHelper(null, url, userInfo, extraCookies);
	}

	public static HttpHelper createCommonHttpHelper(IParanoidCallBack callBack, String url, UserInfo userInfo, String... extraCookies)
	{
		return createCommonHttpHelper(callBack, url, userInfo, null, extraCookies);
	}

	public static HttpHelper createCommonHttpHelper(IParanoidCallBack callBack, String url, UserInfo userInfo, HttpParams httpParams, String... extraCookies)
	{
		HttpHelper request = HttpHelper.create(url, callBack, httpParams, extraCookies);
		// userInfo must be non-null. Its ptuin, skey and webqqkey values go out as the uin, skey
		// and ptwebqq cookies next to any extra cookies given to create, and every request gets
		// the same fixed Referer header.
		request.addCookie("uin", userInfo.getPtuin());
		request.addCookie("skey", userInfo.getSkey());
		request.addHeader("Referer", "http://web2-b.qq.com/proxy.html?v=20101025002");
		request.addCookie("ptwebqq", userInfo.getWebqqkey());
		return request;
	}
}
