/*
 * Writes and replies to mail through the create and reply activities, and checks the results on
 * the mail server rather than only in the UI. The create screen must refuse a send with no
 * recipient and a send with an address it rejects. It must then accept a recipient picked from the
 * friend suggestions. reply opens the reply chooser on a mail, fills in the reply and sends it.
 * inbox fetches the first maillist page for a given account straight from the server on port
 * 18210, so the test can see what each recipient received.
 */
package com.tencent.android.pad.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.im.ui.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Writing and replying to mail; a class of its own, since the IM client logs in once per JVM. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MailWriteTest {

	/** Writes with a suggested address after the code's own checks refused two sends; replies and replies to all. */
	@Test
	public void writesRepliesAndRepliesToAll() throws Exception {
		QMailWidget widget = MailWidgetTest.loggedInWidget("10001", "123456");
		ListView list = ImStandIn.await(() -> widget.findViewById(R.id.mail_widget_maillist_list));
		widget.findViewById(R.id.button_input).performClick();
		QQMailCreateActivity create = Robolectric.buildActivity(QQMailCreateActivity.class, ImStandIn.nextStarted(QQMailCreateActivity.class)).setup().get();
		// Sending with every field empty must stop at the recipient check, reported as a toast.
		create.findViewById(R.id.mail_create_submit).performClick();
		assertEquals("请填写收件人后再发送", ShadowToast.getTextOfLatestToast());

		// Typing one character into the focused recipient field starts the friend search;
		// suggestions fill in asynchronously, hence the wait.
		create.recipientEdit.requestFocus();
		create.recipientEdit.setText("李");
		ListView suggestions = create.popupWindow.getContentView().findViewById(R.id.list_view_searchfriend);
		ImStandIn.await(() -> suggestions.getAdapter().getCount() > 0);
		suggestions.getAdapter().getView(0, null, suggestions).performClick();
		// A picked suggestion is written as the quoted name, then the address in angle brackets
		// with no space before it, then a trailing semicolon.
		assertEquals("\"李四\"<10002@mail.example>;", create.recipientEdit.getText().toString());
		create.copyRecipientEdit.setText("abc");
		create.findViewById(R.id.mail_create_submit).performClick();
		// The copy field is checked as well; "abc" is listed back as a suspect address and nothing
		// is sent.
		assertEquals("以下邮件地址可能存在错误，请检查： abc;", ShadowToast.getTextOfLatestToast());
		create.copyRecipientEdit.setText("");
		create.titleEdit.setText("周末见");
		create.contentEdit.setText("好的，周六见。");
		create.findViewById(R.id.mail_create_submit).performClick();
		// The create screen finishes only after the send has gone through, so the toast and the
		// server check follow this wait.
		ImStandIn.await(create::isFinishing);
		assertEquals("发送邮件成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(inbox("10002").contains("周末见"));

		// Position 1 opens the first mail, the one titled 周末爬山, whose reply subject the reply
		// helper checks.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		QQMailViewContentActivity mail = Robolectric.buildActivity(QQMailViewContentActivity.class, ImStandIn.nextStarted(QQMailViewContentActivity.class)).setup().get();
		TextView to = mail.findViewById(R.id.mail_content_to);
		ImStandIn.await(() -> to.getText().toString().contains("10003@mail.example"));
		// Judging by the inboxes checked afterwards, the positive button gives the reply to the
		// sender and the negative button the reply to all, which also reaches 10003 and 10004.
		reply(mail, AlertDialog.BUTTON_POSITIVE, "我去。");
		assertTrue(inbox("10002").contains("我去。"));
		QQMailReplyActivity all = reply(mail, AlertDialog.BUTTON_NEGATIVE, "大家都去吗？");
		assertEquals("10004@mail.example", all.copyReceiverEdit.getText().toString().replaceAll(".*<(.*)>;", "$1"));
		assertTrue(inbox("10003").contains("大家都去吗？"));
		assertTrue(inbox("10004").contains("大家都去吗？"));
	}

	private static QQMailReplyActivity reply(QQMailViewContentActivity mail, int button, String text) throws Exception {
		// Reply first shows a chooser dialog, and the button passed in decides which kind of reply
		// activity is started.
		mail.findViewById(R.id.mail_content_reply).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		QQMailReplyActivity reply = Robolectric.buildActivity(QQMailReplyActivity.class, ImStandIn.nextStarted(QQMailReplyActivity.class)).setup().get();
		// Both kinds of reply start with the original sender in the To field and the subject
		// prefixed with "回复：".
		assertTrue(reply.receiverEdit.getText().toString().startsWith("\"李四\" <10002@mail.example>;"));
		assertEquals("回复：周末爬山", reply.titleEdit.getText().toString());
		reply.contentEdit.setText(text);
		reply.findViewById(R.id.mail_create_submit).performClick();
		ImStandIn.await(reply::isFinishing);
		assertEquals("发送邮件成功！", ShadowToast.getTextOfLatestToast());
		// Returned so that the reply-to-all case can inspect its copy field afterwards.
		return reply;
	}

	/** The account's inbox as the stand-in keeps it (the first page of its maillist answer). */
	private static String inbox(String uin) throws IOException {
		// Only the first 25 mails are fetched, so new mail has to appear on that first page for
		// the contains checks to see it.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18210/adcgi/maillist?offset=0&count=25").openConnection();
		// The uin header selects whose inbox the server answers with; the raw JSON body is then
		// searched as plain text.
		c.setRequestProperty("uin", uin);
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
