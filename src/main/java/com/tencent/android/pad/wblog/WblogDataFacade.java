/*
 * Sends the pad client's microblog requests: two timeline reads and three form posts that publish,
 * rebroadcast or reply. Each method builds a signed HttpTask through ConnRequestFactory from the
 * caller's callback, a URL, the user and a response handler. It then fills in the request
 * parameters and starts the task with get or post, so results arrive later through the callback
 * rather than as return values. homeTimeline reads the shared WblogWidget.registrationState for
 * its paging timestamp.
 */
package com.tencent.android.pad.wblog;

import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.im.utils.ConnRequestFactory;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.http.HttpTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

public class WblogDataFacade {

	private final static String TAG = "WblogDataFacade";

	private final static String ADD_URL = "http://api.example/cgi-bin/weibo/add";
	private final static String RE_ADD_URL = "http://api.example/cgi-bin/weibo/re_add";
	private final static String REPLY_URL = "http://api.example/cgi-bin/weibo/reply";
	private final static String PUBLIC_TIMELINE_URL = "http://api.example/cgi-bin/weibo/public_timeline";
	private final static String HOME_TIMELINE_URL = "http://api.example/cgi-bin/weibo/home_timeline";
	
	/**
	 * Paging direction for homeTimeline. value is the exact string sent as pageflag, so FRISTPAGE
	 * sends "0", DOWN sends "1" and UP sends "2". The same constant also selects which stored
	 * timestamp is read.
	 */
	public enum WblogTimelineType {
		FRISTPAGE("0"), UP("2"), DOWN("1");

		public String value;

		private WblogTimelineType(String value) {
			this.value = value;
		}

	}

	public static void publicTimeline(UserInfo userInfo, int page, int reqnum,
			TaskRunner<LinkedList<WblogMessage>, Void> callback) {
		HttpTask task = ConnRequestFactory.createSignedRequest(callback, PUBLIC_TIMELINE_URL, userInfo, WblogWidget.wblogCache);
		task.setFormField("format", "json");
		task.setFormField("reqnum", Integer.toString(reqnum));
		task.get();
	}

	public static void homeTimeline(UserInfo userInfo, int reqnum,
			WblogTimelineType type,
			TaskRunner<WblogRegistry, Void> callback) {
		// type.value goes to the factory as an extra parameter, and it is also sent below as the
		// pageflag field.
		HttpTask task = ConnRequestFactory.createSignedRequest(callback, HOME_TIMELINE_URL, userInfo, WblogWidget.registrationState, type.value);
		task.setFormField("format", "json");
		task.setFormField("pageflag", type.value);
		// pagetime is whatever timestamp registrationState reports for this direction, written in
		// decimal.
		task.setFormField("pagetime", Long.toString(WblogWidget.registrationState.getTimestamp(type)));
		task.setFormField("reqnum", Integer.toString(reqnum));

		task.get();
	}
	
	public static void addWblog(final WblogInputActivity activity, UserInfo userInfo, String content) {
		HttpTask task = ConnRequestFactory.createSignedRequest(new WblogInputCallback(activity), ADD_URL, userInfo, new WblogResponseParser());
		try {
			// The body is built by hand. content is URL-encoded so that characters such as & or =
			// in the text cannot split it into extra fields; the remaining fields are fixed
			// values. For content "a&b" the field becomes content=a%26b.
			String postContent = String.format("format=%s&content=%s&clientip=127.0.0.1&jing=&wei=&from=1087", "json", URLEncoder.encode(content));
			task.setBody(postContent.getBytes("utf-8"));
			task.addHeader("Content-Type", "application/x-www-form-urlencoded");
			task.post();
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, e);
		}
	}
	
	public static void reAdd(final WblogRebroadcastActivity activity, UserInfo userInfo, String content, long reid) {
		HttpTask task = ConnRequestFactory.createSignedRequest(new RebroadcastCallbackA(activity), RE_ADD_URL, userInfo, new RetCodeParserA());
		try {
			// Same body as addWblog plus reid, the id of the message being rebroadcast. The
			// callback and parser classes differ from addWblog.
			String postContent = String.format("format=%s&content=%s&clientip=127.0.0.1&jing=&wei=&reid=%s&from=1087", "json", URLEncoder.encode(content), Long.toString(reid));
			task.setBody(postContent.getBytes("utf-8"));
			task.addHeader("Content-Type", "application/x-www-form-urlencoded");
			task.post();
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, e);
		}
	}
	
	/**
	 * Body and reid are identical to reAdd; only the endpoint, the callback class and the response
	 * parser differ.
	 */
	public static void reply(final WblogRebroadcastActivity activity, UserInfo userInfo, String content, long reid) {
		HttpTask task = ConnRequestFactory.createSignedRequest(new RebroadcastCallbackB(activity), REPLY_URL, userInfo, new RetCodeParserB());
		try {
			String postContent = String.format("format=%s&content=%s&clientip=127.0.0.1&jing=&wei=&reid=%s&from=1087", "json", URLEncoder.encode(content), Long.toString(reid));
			task.setBody(postContent.getBytes("utf-8"));
			task.addHeader("Content-Type", "application/x-www-form-urlencoded");
			task.post();
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, e);
		}
	}
}
