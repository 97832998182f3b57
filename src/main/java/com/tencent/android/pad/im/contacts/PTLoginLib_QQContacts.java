/*
 * Logs a user in through a chain of HTTP requests and stores the resulting ptuin, skey and
 * webqqkey on the UserInfo given to setUserInfo. checkVcodeImage asks whether a verify code is
 * needed, and showVcodeImage opens a dialog with the code image. doPTLogin then sends the hashed
 * password and the code. If the login response points at a mibao page, doGetMibaoList fetches and
 * parses the mibao form and hands it to LoginUtils.openPage, and doMibaoLogin later posts the
 * answers and collects the keys. Each public method runs its *_doInBackground step and then its
 * *_onPostExecute step on the calling thread. The check, image, login and mibao-login steps read
 * userInfo, so setUserInfo must be called first.
 */
package com.tencent.android.pad.im.contacts;

import android.content.Context;
import android.util.Pair;

import com.tencent.android.pad.im.service.IPTLoginLib;
import com.tencent.android.pad.im.service.MibaoInfo;
import com.tencent.android.pad.im.service.PtCheckResult;
import com.tencent.android.pad.im.service.PtLoginResult;
import com.tencent.android.pad.im.utils.LoginUtils;
import com.tencent.android.pad.im.utils.LoginUtils.LoginListener;
import com.tencent.android.pad.im.utils.MibaoParser;
import com.tencent.android.pad.im.utils.MibaoParser.MibaoData;
import com.tencent.android.pad.im.utils.MibaoParser.MibaoErrorResult;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.im.utils.VerifyDialogs.VerifyCodeCallback;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserStatus.OnlineState;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.android.pad.im.service.PTLoginLib;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.android.pad.paranoid.utils.SecureConnectivityUtil;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录qq获取ptuin等qq通讯需要的一些值
 */
public class PTLoginLib_QQContacts implements IPTLoginLib
{
	private final String				APPID					= "YOUR_APP_ID";									// 应用在qq后台的aid

	private final String				PT_CHECK_VERIFY			= "https://ptlogin2.qq.com/check";

	private final String				PT_GET_VERIFY_IMG		= "https://captcha.qq.com/getimage";

	private final String				PT_LOGIN				= "https://ptlogin2.qq.com/login";

	/**
	 * Captures the numeric result code at the start of a login response; for example
	 * "ptuiCB('4','0',..." yields "4".
	 */
	private final Pattern				P_LOGIN					= Pattern.compile("^ptuiCB\\('(\\d+)',");

	/**
	 * Shared state for every step; the success paths of doPTLogin and doMibaoLogin write the keys
	 * back into it.
	 */
	private UserInfo					userInfo;

	private final String				LOGTAG					= PTLoginLib_QQContacts.class.getSimpleName();

	public PTLoginLib_QQContacts()
	{
	}

	/**
	 * 检查是否需要验证码
	 */
	@Override
	public void checkVcodeImage(Context context, IParanoidCallBack callBack)
	{
		// Runs synchronously despite the task-style names; userInfo must already be set.
		PtCheckResult result = PtImgCheckTask_doInBackground(context, userInfo.getUin());

		PtImgCheckTask_onPostExecute(result, callBack);
	}

	// code: 0 不需要验证码，1 需要验证码，-1 网络不稳定，-2 网络不可用
	PtCheckResult PtImgCheckTask_doInBackground(Context context, String... params)
	{
		PtCheckResult result;

		// Returns -2 without sending any request.
		if (!DialogUtils.isNetworkAvailable(context))
		{
			result = new PtCheckResult();
			result.code = -2;
			return result;
		}
		else
		{
			HttpClient conn = new HttpClient();

			conn.addParam("appid", APPID);
			conn.addParam("uin", params[0]);
			conn.addParam("", conn.randomString());
			boolean rs = PTLoginLib.httpGet(conn, PT_CHECK_VERIFY);
			if (!rs)
			{
				result = new PtCheckResult();
				result.code = -1;
				return result;
			}
			else
			{
				String code = conn.getText();
				Logger.debug(LOGTAG, code);

				result = new PtCheckResult();
				try
				{
					// Takes the text between the first '(' and the first ')' and splits it on
					// commas. For args "'0','!ABC',...", args[0].substring(1,2) is "0" and
					// args[1].substring(1,5) is "!ABC". A missing parenthesis or a short field
					// throws, and the catch below turns that into -1.
					String[] args = code.substring(code.indexOf("(") + 1, code.indexOf(")")).split(",");
					String newVerifyVC = args[0].substring(1, 2); // 是否提示验证码 0为否，1为是
					if (newVerifyVC.equals("0"))
					{
						result.code = 0;
						result.verifyCode = args[1].substring(1, 5); // 验证码
						// This session is later sent back by doPTLogin as the ptvfsession cookie
						// when verifyType is not "1".
						result.verifySession = conn.getCookie("ptvfsession");
					}
					else
					{
						result.code = 1;
					}
				}
				catch (Exception e)
				{
					// A malformed response is reported the same way as a failed request.
					result.code = -1;
				}
				return result;
			}
		}
	}

	void PtImgCheckTask_onPostExecute(PtCheckResult result, IParanoidCallBack callBack)
	{
		// doInBackground only yields 0, 1, -1 or -2, so each result reaches exactly one callback.
		// Code 0 passes [code, session, verifyCode] in that order, code 1 passes only [code], and
		// both failure codes go to callOnError with a fixed message.
		if (result.code == 0)
		{
			Logger.debug(LOGTAG, "not need img" + result.verifyCode + " " + result.verifySession);
			callBack.callOnEnd(new Object[] { result.code, result.verifySession, result.verifyCode });
		}
		else if (result.code == 1)
		{
			callBack.callOnEnd(new Object[] { result.code });
		}
		else if (result.code == -1 || result.code == -2)
		{
			callBack.callOnError(new Object[] { result.code, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u7a33\u5b9a\uff0c\u5efa\u8bae\u60a8\u4f7f\u7528\u66f4\u7a33\u5b9a\u7684\u7f51\u7edc\u8fde\u63a5\u3002" });
		}
	}

	/**
	 * 显示验证码图片
	 */
	@Override
	public void showVcodeImage(Context context, final VerifyCodeCallback callback, boolean prior)
	{
		// Appends a random int in [0, 65532) under an empty parameter name, using a Random seeded
		// with the current time.
		String url = PT_GET_VERIFY_IMG + "?aid=" + APPID + "&uin=" + userInfo.getUin() + "&=" + new Random(System.currentTimeMillis()).nextInt(65532);
		VerifyDialogs.showVerifyCodeDialog(context, url, null, callback, prior);
	}

	/**
	 * 获取ptuin等qq通讯需要的一些值
	 */
	@Override
	public void doPTLogin(String verifyCode, String verifySession, String verifyType, IParanoidCallBack loginCallBack)
	{
		PtLoginResult result = PTLoginTask_doInBackground(verifyCode, verifySession, verifyType);
		PTLoginTask_onPostExecute(result, loginCallBack);
	}

	void PTLoginTask_onPostExecute(PtLoginResult result, IParanoidCallBack callBack)
	{
		// Checked before resultCode because the mibao result also carries resultCode 0 but has no
		// keys; the whole result is passed on so it can be given to doGetMibaoList.
		if (result.needMibao)// 要密保
		{
			callBack.callOnEnd(new Object[] { result });
		}
		else if (result.resultCode == 0)
		{
			// Keys are stored only on a plain success, and callOnEnd then gets null.
			userInfo.setPtuin(result.ptuin);
			userInfo.setSkey(result.skey);
			userInfo.setWebqqkey(result.webqqkey);
			callBack.callOnEnd(null);
		}
		else
		// 登录操作出错
		{
			Logger.error("pt login error ", "~~" + result.resultCode);
			callBack.callOnError(new Object[] { result.resultCode, result.errorMessage });
		}
	}

	/**
	 * params must hold code, session and type in that order; code and type must be non-null, since
	 * toUpperCase and equals are called on them.
	 */
	PtLoginResult PTLoginTask_doInBackground(String... params)
	{
		String verifyCode = params[0];
		String verifySession = params[1];
		String verifyType = params[2];

		// p为加密后的密码
		String p = FileHashUtils.hash(userInfo.getPass_md5_3() + verifyCode.toUpperCase());

		HttpClient conn = new HttpClient();

		conn.addParam("aid", APPID);
		conn.addParam("u1", "http://web2.qq.com/loginproxy.html?strong=true");
		conn.addParam("ptredirect", "0");
		conn.addParam("remember_uin", "1");
		conn.addParam("h", "1");
		conn.addParam("ptlang", "2052");
		conn.addParam("from_ui", "1");
		conn.addParam("pttype", "1");
		conn.addParam("fp", "loginerroralert");
		conn.addParam("u", userInfo.getUin());
		conn.addParam("p", p);
		conn.addParam("verifycode", verifyCode);

		// ContactsCache users always log in hidden. Otherwise an unset state is taken from
		// getUac().getOnlineStatus(): 0 gives ONLINE and any other value gives HIDDEN. A state
		// that is already set is kept.
		if (userInfo instanceof ContactsCache)
		{
			userInfo.setOnlineState(OnlineState.HIDDEN);
		}
		else
		{
			if (userInfo.getOnlineState() == null)
			{
				if (userInfo.getUac().getOnlineStatus() == 0)
				{
					userInfo.setOnlineState(OnlineState.ONLINE);
				}
				else
				{
					userInfo.setOnlineState(OnlineState.HIDDEN);
				}
			}
		}
		// Every state other than ONLINE adds webqq_type=1.
		if (!userInfo.getOnlineState().equals(OnlineState.ONLINE))
		{
			conn.addParam("webqq_type", "1");
		}

		conn.addParam("dumy", "");

		conn.addParam("", conn.randomString());
		// verifyType "1" sends the session as the verifysession cookie; any other value sends it
		// as ptvfsession.
		if (verifyType.equals("1"))
		{
			conn.addCookie("verifysession", verifySession);
		}
		else
		{
			conn.addCookie("ptvfsession", verifySession);
		}
		PtLoginResult result;
		boolean rs = PTLoginLib.httpGet(conn, PT_LOGIN);
		if (!rs)
		{
			result = new PtLoginResult();
			result.errorMessage = "\u7f51\u7edc\u8fde\u63a5\u4e0d\u7a33\u5b9a\uff0c\u5efa\u8bae\u60a8\u4f7f\u7528\u66f4\u7a33\u5b9a\u7684\u7f51\u7edc\u8fde\u63a5\u3002";
			result.resultCode = -1;
			return result;
		}
		else
		{
			try
			{
				String rss = conn.getText();
				Logger.debug(LOGTAG, "~~pt rs=" + rss);
				Matcher codeM = P_LOGIN.matcher(rss);
				// The result of find() is ignored. If there is no match, group(1) throws, and the
				// catch below reports -1.
				codeM.find();
				String rsCode = codeM.group(1);

				Pattern pattern = Pattern.compile("'http[^']+'");
				Matcher matcher = pattern.matcher(rss);
				String checkUrl = "";
				while (matcher.find())
				{
					checkUrl = rss.substring(matcher.start() + 1, matcher.end() - 1);
					Logger.debug(LOGTAG, "~~pt P_CHECK_URLs=" + checkUrl);
				}
				if (checkUrl.contains("mibao"))
				{
					result = new PtLoginResult();
					result.resultCode = 0;
					result.cookies = conn.getCookies2();
					result.needMibao = true;

					result.url = checkUrl;
					// Referer for the mibao request is the login URL followed directly by the
					// query string of this request.
					result.referer = PT_LOGIN + conn.buildQueryString();
					return result;
				}
				else if (rsCode.equals("0"))
				{
					result = new PtLoginResult();
					result.resultCode = 0;
					result.ptuin = conn.getCookie("uin");
					result.skey = conn.getCookie("skey");
					result.webqqkey = conn.getCookie("ptwebqq");
					Logger.debug(LOGTAG, "login_ok: " + result.ptuin);
				}
				else
				{
					Logger.error(LOGTAG, "pt error" + rsCode);
					result = new PtLoginResult();
					// A non-numeric code makes parseInt throw, which ends in the -1 catch.
					result.resultCode = Integer.parseInt(rsCode);
					// 错误信息为ptuiCB(...)的第5个参数
					String static1 = "ptuiCB(";
					// The message is the fifth comma-separated field after "ptuiCB(", without its
					// first character and its last five. For the field "'abcdefgh'" (10 chars),
					// substring(1,5) gives "abcd". A message containing a comma is cut at that
					// comma.
					int startIndex = rss.indexOf(static1) + static1.length();
					String rs2 = rss.substring(startIndex, rss.length() - 1);
					String[] args2 = rs2.split(",");
					String localServerParam3 = args2[4];
					rs2 = localServerParam3.substring(1, localServerParam3.length() - 5);
					result.errorMessage = rs2;
					Logger.debug("PTLoginTask", "~~" + result.errorMessage);
				}
			}
			catch (Exception e)
			{
				// Any parsing exception becomes -1 with the fixed message.
				result = new PtLoginResult();
				result.resultCode = -1;
				result.errorMessage = "\u7f51\u7edc\u8fde\u63a5\u4e0d\u7a33\u5b9a\uff0c\u5efa\u8bae\u60a8\u4f7f\u7528\u66f4\u7a33\u5b9a\u7684\u7f51\u7edc\u8fde\u63a5\u3002";
			}
		}

		return result;
	}

	@Override
	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	@Override
	public void doGetMibaoList(final Context context, final PtLoginResult result, final LoginListener listener, final boolean useNewConnection)
	{
		// Uses referer, cookies and url from the mibao PtLoginResult produced by doPTLogin.
		MibaoInfo mibaoInfo = GetMibaoListTask_doInBackground(context, result.referer, result.cookies, result.url, null);
		GetMibaoListTask_onPostExecute(context, result, mibaoInfo, listener, useNewConnection);

	}

	// status: 1 成功，-1 密保列表解析失败，-10 网络不可用，-11 请求失败
	void GetMibaoListTask_onPostExecute(Context context, PtLoginResult result, MibaoInfo mibaoInfo, LoginListener listener, boolean useNewConnection)
	{
		// Only status 1 opens the page; -1, -10 and -11 all give the same listener error.
		if (mibaoInfo.status == 1)
		{
			LoginUtils.openPage(context, mibaoInfo, result, listener, useNewConnection);
		}
		else
		{
			listener.onError("密保发生错误");
		}
	}

	/**
	 * Makes two GETs. The first requests mibaoUrl with the login cookies and referer. The second
	 * requests the last src URL found in that page, with "&app=qq4pad" appended, the first
	 * response's cookies and mibaoUrl as the Referer.
	 */
	MibaoInfo GetMibaoListTask_doInBackground(Context context, String referer, Pair<String, String>[] cookies, String mibaoUrl, String... params)
	{
		MibaoInfo mibaoInfo;
		if (!DialogUtils.isNetworkAvailable(context))
		{
			mibaoInfo = new MibaoInfo();
			mibaoInfo.status = -10;
			return mibaoInfo;
		}
		HttpClient conn = new HttpClient(true);
		conn.addHeader("Referer", referer);

		for (Pair<String, String> m : cookies)
		{
			conn.addCookie(m.first, m.second);
		}

		boolean rs = PTLoginLib.httpGet(conn, mibaoUrl);
		if (!rs)
		{
			mibaoInfo = new MibaoInfo();
			mibaoInfo.status = -11;
			return mibaoInfo;
		}
		else
		{
			String string = conn.getText();
			String rs2 = "";
			Pattern pattern = Pattern.compile("src=\"http[^\"]+\"");
			Matcher matcher = pattern.matcher(string);
			String checkUrl = "";
			while (matcher.find())
			{
				checkUrl = string.substring(matcher.start(), matcher.end()).substring(4);
				Logger.debug(LOGTAG, "~~pt P_CHECK_URL=" + checkUrl);// 密保
				rs2 = checkUrl.substring(1, checkUrl.length() - 1);
				Logger.debug(LOGTAG, "~~pt P_CHECK_URL=" + rs2);// 密保
			}
			HttpClient conn2 = new HttpClient(true);
			for (Pair<String, String> m : conn.getCookies2())
			{
				conn2.addCookie(m.first, m.second);
			}
			rs2 += "&" + "app=qq4pad";
			conn2.addHeader("Referer", mibaoUrl);
			rs = PTLoginLib.httpGet(conn2, rs2);
			if (!rs)
			{
				mibaoInfo = new MibaoInfo();
				mibaoInfo.status = -11;
				return mibaoInfo;
			}
			else
			{
				String xmlString = conn2.getText();
				// A null parse result means the XML was not usable and gives status -1.
				MibaoData result = MibaoParser.parse(new ByteArrayInputStream(xmlString.getBytes()));
				if (result == null)
				{
					mibaoInfo = new MibaoInfo();
					mibaoInfo.status = -1;
					return mibaoInfo;
				}
				else
				{
					mibaoInfo = new MibaoInfo();
					mibaoInfo.status = 1;
					mibaoInfo.cookies = conn2.getCookies2();
					// These cookies and this referer are what doMibaoLogin later sends with the
					// answer post.
					mibaoInfo.referer = rs2 + conn2.buildQueryString();
					mibaoInfo.mibaoData = result;
				}
			}
		}
		return mibaoInfo;
	}

	@Override
	public void doMibaoLogin(final Context context, final MibaoInfo mibaoInfo, final List<Pair<String, String>> params, final IParanoidCallBack callBack, final boolean useNewConnection)
	{
		MibaoInfo result = MibaoLoginTask_doInBackground(context, mibaoInfo, useNewConnection, params, null);
		MibaoLoginTask_onPostExecute(result, callBack);
	}

	// status: 2 登录成功，3 服务器返回错误信息，-2/-11 请求失败，-3 结果解析失败，-10 网络不可用
	void MibaoLoginTask_onPostExecute(MibaoInfo mibaoInfo, IParanoidCallBack callBack)
	{
		// Status 3 passes the parsed error; every other status, including -2, -3, -10 and -11,
		// calls callOnError with null.
		if (mibaoInfo.status == 2)
		{
			callBack.callOnEnd(null);
		}
		else if (mibaoInfo.status == 3)
		{
			callBack.callOnError(new Object[] { mibaoInfo.errorResult });
		}
		else
		{
			callBack.callOnError(null);
		}
	}

	/**
	 * Updates and returns the given mibaoInfo instead of creating a new one.
	 */
	MibaoInfo MibaoLoginTask_doInBackground(Context context, MibaoInfo mibaoInfo, boolean useNewConnection, List<Pair<String, String>> params, String... extraParams)
	{
		if (!DialogUtils.isNetworkAvailable(context))
		{
			mibaoInfo.status = -10;
			return mibaoInfo;
		}
		HttpClient conn;
		// Chooses the connection type; SecureConnectivityUtil is assigned to an HttpClient
		// variable, so it is a subclass.
		if (useNewConnection)
		{
			conn = new SecureConnectivityUtil();
		}
		else
		{
			conn = new HttpClient(true);
		}
		conn.addHeader("Referer", mibaoInfo.referer);
		for (Pair<String, String> m : mibaoInfo.cookies)
		{
			conn.addCookie(m.first, m.second);
		}
		StringBuilder post = new StringBuilder();
		// Joins pairs as first=second with '&' between them, appending values as given with no
		// encoding. Because the last pair is found with indexOf, an earlier pair equal to the last
		// one also gets no '&' after it.
		for (Pair<String, String> m : params)
		{
			if (params.indexOf(m) != params.size() - 1)
			{
				post.append(m.first + "=" + m.second + "&");
			}
			else
			{
				post.append(m.first + "=" + m.second);
			}
		}
		try
		{
			conn.setBody(post.toString().getBytes("utf-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			// On an encoding failure the error is only printed, and the post goes out without the
			// body.
			e.printStackTrace();
		}
		conn.addHeader("Content-Type", "application/x-www-form-urlencoded");
		boolean rs = PTLoginLib.httpPost(conn, mibaoInfo.mibaoData.getUrl());
		if (!rs)
		{
			mibaoInfo.status = -11;
			return mibaoInfo;
		}
		else
		{
			String checkUrl;
			String text = conn.getText();
			// An "<errinfo>" element means the server rejected the answers. A parsable error gives
			// status 3 with errorResult, and an unparsable one gives -3.
			if (text.contains("<errinfo>"))
			{
				MibaoErrorResult parseError = MibaoParser.parseError(new ByteArrayInputStream(text.getBytes()));
				if (parseError == null)
				{
					mibaoInfo.status = -3;
					return mibaoInfo;
				}
				else
				{
					mibaoInfo.status = 3;
					mibaoInfo.errorResult = parseError;
					return mibaoInfo;
				}
			}
			else
			{
				// Keeps the last href='http...' link: substring(5) drops "href=", and the next
				// step strips the quotes. If no link is found, checkUrl stays empty and the length
				// check gives -3.
				Pattern pattern = Pattern.compile("href='http[^']+'");
				Matcher matcher = pattern.matcher(text);
				checkUrl = "";
				while (matcher.find())
				{
					checkUrl = text.substring(matcher.start(), matcher.end()).substring(5);
					Logger.debug(LOGTAG, "~~pt P_CHECK_URL=" + checkUrl);// 密保
					checkUrl = checkUrl.substring(1, checkUrl.length() - 1);
					Logger.debug(LOGTAG, "~~pt P_CHECK_URL=" + checkUrl);// 密保
				}
				if (checkUrl == null || checkUrl.trim().length() <= 1)
				{
					mibaoInfo.status = -3;
					return mibaoInfo;
				}
				HttpClient conn2 = new HttpClient(true);

				for (Pair<String, String> m : conn.getCookies2())
				{
					conn2.addCookie(m.first, m.second);
				}
				checkUrl += "&" + "app=qq4pad";
				conn2.addHeader("Referer", mibaoInfo.mibaoData.getUrl());
				rs = PTLoginLib.httpGet(conn2, checkUrl);
				if (!rs)
				{
					mibaoInfo.status = -2;
					return mibaoInfo;
				}
				else
				{
					// The body is read but not used; only the cookies of this response are taken.
					conn2.getText();
					// 以下登陆成功
					userInfo.setPtuin(conn2.getCookie("uin"));
					userInfo.setSkey(conn2.getCookie("skey"));
					userInfo.setWebqqkey(conn2.getCookie("ptwebqq"));
					mibaoInfo.status = 2;
					return mibaoInfo;
				}
			}

		}
	}

}
