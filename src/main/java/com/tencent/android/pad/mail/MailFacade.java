/*
 * Builds and starts the signed HTTP requests for mail: list a page of mails, read one mail, send,
 * reply, delete, and fetch the contact list. Each public method logs and forwards to a private
 * do-method. That method unpacks an Object[] of arguments and asks ConnRequestFactory for a
 * request bound to the runner and a response object. It then adds form fields, headers or a
 * urlencoded body, and fires the request with get or post. The response object passed in
 * (MailList, MailContent, MailResponse, MailResult or AddressBook) is the one the request is built
 * around.
 */
package com.tencent.android.pad.mail;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.tencent.android.pad.im.utils.ConnRequestFactory;
import com.tencent.android.pad.paranoid.Constants;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.http.HttpTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MailFacade {
	private static final String TAG = "QQMailFacade";
	private static final String ERROR_CODE_140 = "-140";
	private static final String ERROR_CODE_141 = "-141";

	private static final double SESSION_TIMEOUT_MS = 90.0 * 60 * 1000;

	private static final String DELETE_MAIL_URL = "http://mobile.example/adcgi/delmail";
	private static final String READ_MAIL_URL = "http://mobile.example/adcgi/readmail";
	private static final String SEND_MAIL_URL = "http://mobile.example/adcgi/compose_send";
	private static final String MAIL_LIST_URL = "http://mobile.example/adcgi/maillist";

	private static final String MAIL_ADDR_LIST_URL = "http://mobile.example/adcgi/mailaddrlist";

	private static String LOGIN_URL = "http://login.example/cgi-bin/login?fun=passport&from=webqq&f=xml";
	private static String MAIL_LIST_BASE_URL = "http://mobile.example/adcgi/maillist";
	private static String READ_MAIL_PATH = "%s/cgi-bin/readmail";
	private static String COMPOSE_SEND_PATH = "%s/cgi-bin/compose_send";
	private static String MAIL_MGR_PATH = "%s/cgi-bin/mail_mgr";
	private static String REPLY_COMPOSE_SEND_PATH = "%s/cgi-bin/compose_send";

	private static String CONTACT_LIST_URL = "http://mobile.example/adcgi/mailaddrlist";

	private static String VERIFY_IMAGE_PATH = "%s/cgi-bin/getverifyimage?aid=APP_ID_PLACEHOLDER&sid=%s";

	private enum MailAction {
		GETLIST(0),
		GETMAILCONTENT(1),
		SENDMAIL(2),
		DELETEMAIL(3),
		REPLYMAIL(4),
		GETCONTECT(5);

		int value;

		private MailAction(int value) {
			this.value = value;
		}
	}

	public MailFacade() {
	}

	/**
	 * startpos is a page index, not a mail offset. The arguments are packed so that doLoadMailList
	 * reads index 0 as the page and index 2 as the list.
	 */
	public static void loadMailList(UserInfo info, int startpos,
			BaseAdapter adapter, MailList mailList,
			TaskRunner<ArrayList<MailContent>, Void> runner) {
		doLoadMailList(info, runner, new Object[] { startpos, adapter,
						mailList });
	}

	private static void doLoadMailList(UserInfo info,
			TaskRunner<ArrayList<MailContent>, Void> runner, Object[] params) {
		int startpos = (Integer) params[0];
		// The MailList goes to the factory together with the runner. dirid is always 1, so every
		// call lists that same folder.
		HttpTask task = ConnRequestFactory.createSignedRequest(runner,
				MAIL_LIST_URL, info, (MailList) params[2]);
		task.setFormField("dirid", "1");
		// 每次获取信件列表最多25封（1-25，26-50,...）
		task.setFormField("offset", startpos * 25 + "");
		task.setFormField("count", "25");// 邮件列表个数
		task.setFormField("ver", Constants.VERSION);

		task.get();
	}

	public static void getMailContent(UserInfo info,
			TaskRunner<MailContent, Void> runner, MailContent mail) {
		Logger.d(TAG, "getMailContent");
		doGetMailContent(info, runner, new Object[] { mail });
	}

	private static void doGetMailContent(UserInfo info,
			TaskRunner<MailContent, Void> runner, Object[] params) {
		Logger.d(TAG, "doGetMailContent");

		// Only the mail id is sent. The MailContent itself is given to the factory, and its
		// parseContent writes into that same instance.
		MailContent mail = (MailContent) params[0];
		HttpTask task = ConnRequestFactory.createSignedRequest(runner,
				READ_MAIL_URL, info, mail);
		task.setTarget("utf-8");
		task.setFormField("mailid", mail.getId());
		// texttype is html; MailContent.parseContent runs the response through Html.fromHtml
		// before XML parsing.
		task.setFormField("texttype", "html");
		task.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");

		task.get();
	}

	public static void sendMail(Context context, UserInfo info,
			TaskRunner<MailResponse, Void> runner, Object[] params) {
		Logger.d(TAG, "send mail");
		doSendMail(context, info, runner, params);
	}

	private static void doSendMail(Context context, UserInfo info,
			TaskRunner<MailResponse, Void> runner, Object[] params) {

		// params: 0 = to, 1 = cc, 2 = subject, 3 = content

		HttpTask task = ConnRequestFactory.createSignedRequest(runner,
				SEND_MAIL_URL, info, new MailResponse());

		task.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
		task.addHeader("Content-Type", "application/x-www-form-urlencoded");

		try {
			// The sender is built from the user's uin and appended without encoding. To, subject
			// and content are URL-encoded as UTF-8, which turns a space into + and @ into %40.
			String from = info.getUin() + "@mail.example";
			String to = URLEncoder.encode(params[0].toString(), "UTF-8");
			String subject = URLEncoder.encode(params[2].toString(), "UTF-8");
			String content = URLEncoder.encode(params[3].toString(), "UTF-8");
			// Cc is read with toString, so params[1] must be non-null here. It is encoded and
			// added only when it has non-blank text.
			String cc = params[1].toString();
			task.setTarget("utf-8");

			// The body takes the form from=...&to=...&subject=...&content=... with an optional
			// &cc=..., matching the urlencoded Content-Type header.
			StringBuilder builder = new StringBuilder();
			builder.append("from=").append(from);
			builder.append("&to=").append(to);
			builder.append("&subject=").append(subject);
			builder.append("&content=").append(content);
			if (cc != null && cc.trim().length() > 0) {
				cc = URLEncoder.encode(cc, "UTF-8");
				builder.append("&cc=").append(cc);
			}
			byte[] body = builder.toString().getBytes("utf-8");
			task.setBody(body);
		} catch (Exception e) {
			Logger.d("QQMailFacade", "send mail has exception,ex is:", e);
			Toast.makeText(context, "系统不支持UTF-8编码，不能发送邮件！",
					Toast.LENGTH_SHORT).show();
		}
		task.post();
	}

	public static void deleteMail(Context context, UserInfo info,
			TaskRunner<MailResult, Void> runner, Object[] params) {
		Logger.d(TAG, "delete mail");
		doDeleteMail(context, info, runner, params);
	}

	private static void doDeleteMail(Context context, UserInfo info,
			TaskRunner<MailResult, Void> runner, Object[] params) {
		HttpTask task = ConnRequestFactory.createSignedRequest(runner,
				DELETE_MAIL_URL, info, new MailResult());

		MailContent mail = (MailContent) params[0];

		String id = mail.getId();
		task.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
		task.addHeader("Content-Type", "application/x-www-form-urlencoded");

		task.setTarget("utf-8");
		StringBuilder builder = new StringBuilder();
		// The id goes into the body as it is, without URL encoding, and delforever is always 0.
		// For id A1 the body is mailid=A1&delforever=0.
		builder.append("mailid=").append(id)
				.append("&delforever=").append("0");
		try {
			byte[] body = builder.toString().getBytes("utf-8");
			task.setBody(body);
		} catch (UnsupportedEncodingException e) {
			Logger.d("", "do delete mail has exception,ex is:", e);
			Toast.makeText(context, "系统不支持UTF-8编码，不能删除邮件！",
					Toast.LENGTH_SHORT).show();
		}
		task.post();
	}

	public static void replyMail(Context context, UserInfo info,
			TaskRunner<MailResponse, Void> runner, Object[] params) {
		Logger.d(TAG, "reply mail");
		doReplyMail(context, info, runner, params);
	}

	private static void doReplyMail(Context context, UserInfo info,
			TaskRunner<MailResponse, Void> runner, Object[] params) {

		// params: 1 = to, 2 = cc (may be null), 3 = subject, 4 = content
		HttpTask task = ConnRequestFactory.createSignedRequest(runner,
				SEND_MAIL_URL, info, new MailResponse());
		task.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
		task.addHeader("Content-Type", "application/x-www-form-urlencoded");
		task.setTarget("utf-8");
		String from = info.getUin() + "@mail.example";
		// The caller also puts the reply type at index 0 and the original mail at index 5, but
		// neither is read here. The Editable values become strings through toString.
		String to = params[1].toString();

		try {
			to = URLEncoder.encode(to, "UTF-8");
			String subject = URLEncoder.encode(params[3].toString(), "UTF-8");
			String content = URLEncoder.encode(params[4].toString(), "UTF-8");

			// Unlike doSendMail, a null cc is accepted and simply leaves the cc field out; a blank
			// cc is dropped too.
			String cc = params[2] != null ? params[2].toString() : null;
			StringBuilder builder = new StringBuilder();
			builder.append("from=").append(from);
			builder.append("&to=").append(to);
			builder.append("&subject=").append(subject);
			builder.append("&content=").append(content);
			if (cc != null && cc.trim().length() > 0) {
				cc = URLEncoder.encode(cc, "UTF-8");
				builder.append("&cc=").append(cc);
			}
			byte[] body = builder.toString().getBytes("utf-8");
			task.setBody(body);
		} catch (Exception e) {
			Logger.d(TAG, "send mail has exception,ex is:", e);
			Toast.makeText(context, "系统不支持UTF-8编码，不能发送邮件！",
					Toast.LENGTH_SHORT).show();
		}
		task.post();
	}

	public static void getContactList(UserInfo userInfo,
			TaskRunner<ArrayList, Void> runner, AddressBook addressBook) {
		Logger.d(TAG, "get contect list");
		doGetContactList(userInfo, runner, new Object[] { addressBook });
	}

	private static void doGetContactList(UserInfo info,
			TaskRunner<ArrayList, Void> runner, Object[] params) {
		Logger.d(TAG, "do get contact list");
		// The AddressBook is the factory's response object; the request carries no extra form
		// fields.
		HttpTask task = ConnRequestFactory.createSignedRequest(runner,
				CONTACT_LIST_URL, info, (AddressBook) params[0]);
		task.get();
	}
}
