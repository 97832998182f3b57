/*
 * Exercises the mail widget against a local mail server. loggedInWidget starts the IM client and
 * the mail server, logs in from the desktop and returns the mail widget, and the other mail test
 * classes reuse it. The test pages through the inbox, then opens a mail in the reader activity and
 * deletes it, checking the widget's list afterwards. At the end it parses a one-mail answer
 * directly.
 */
package com.tencent.android.pad.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import stubs.mail.MailServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MailWidgetTest {

	/** The desktop with the account logged in; one login per test class (JVM). */
	static QMailWidget loggedInWidget(String uin, String password) throws Exception {
		ImStandIn.start();
		MailServer.start(Paths.get("stubs/mail/mail.json"), "127.0.0.1", 18210);
		DesktopActivity desktop = DesktopHost.start();
		ImStandIn.loginFromDesktop(desktop, uin, password);
		return (QMailWidget) desktop.findWidgetByClass(QMailWidget.class.getName());
	}

	/** The first page of the inbox with its unread flags, the next page, a mail opened and deleted. */
	@Test
	public void showsPagesOpensAndDeletesAMail() throws Exception {
		QMailWidget widget = loggedInWidget("10001", "123456");
		ListView list = ImStandIn.await(() -> widget.findViewById(R.id.mail_widget_maillist_list));
		// The list keeps its extra views in a View array tag; element 1 is the "more" footer,
		// whose text reports the paging state.
		View more = ((View[]) list.getTag())[1];
		TextView moreText = more.findViewById(R.id.mail_get_more);
		// After subtracting the two extra rows, the adapter must hold the first page of 25 mails.
		assertEquals(25, list.getAdapter().getCount() - 2);
		assertEquals("查看更多", moreText.getText().toString());
		assertTrue(QMailWidget.AV.getMail(0).isUnread());
		assertFalse(QMailWidget.AV.getMail(1).isUnread());

		more.performClick();
		ImStandIn.await(() -> "已拉取全部邮件".equals(moreText.getText().toString()));
		// The second page brings the total to 33 mails, 8 more than the first, and the footer then
		// reports that every mail has been fetched.
		assertEquals(33, list.getAdapter().getCount() - 2);

		// Adapter position 1 is the mail at index 0, which is why deleting it below leaves a
		// different subject at getMail(0).
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("周末爬山", ((TextView) row.findViewById(R.id.mail_widget_title_text)).getText().toString());
		list.performItemClick(row, 1, 1);
		QQMailViewContentActivity mail = Robolectric.buildActivity(QQMailViewContentActivity.class,
				ImStandIn.nextStarted(QQMailViewContentActivity.class)).setup().get();
		TextView to = mail.findViewById(R.id.mail_content_to);
		// The reader fills its fields asynchronously, so the To field is awaited before From is
		// compared.
		ImStandIn.await(() -> to.getText().toString().contains("10003@mail.example"));
		assertEquals("\"李四\" <10002@mail.example>", ((TextView) mail.findViewById(R.id.mail_content_from)).getText().toString());

		mail.findViewById(R.id.mail_content_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ImStandIn.await(mail::isFinishing);
		assertEquals("删除邮件成功！", ShadowToast.getTextOfLatestToast());
		// Deleting leaves 32 of the 33 mails, and the next mail moves up to index 0.
		assertEquals(32, QMailWidget.AV.size());
		assertEquals("欢迎使用QQ邮箱", QMailWidget.AV.getMail(0).getSubject());

		// a sender without a display name: the From field is the bare address, and the mail stays in the list
		MailList bare = new MailList();
		// The answer has the same shape as a maillist reply: retcode 0, then Count, Total and a
		// List with one entry.
		bare.parseMailList("{\"retcode\":0,\"result\":{\"Count\":1,\"Total\":1,\"List\":[{\"MailID\":\"m1\","
				+ "\"From\":\"10009@mail.example\",\"Subject\":\"你好\",\"Digest\":\"在吗\",\"IsUnread\":1,"
				+ "\"FromTime\":1700000000,\"HasAttach\":0}]}}");
		assertEquals(1, bare.size());
		assertEquals("10009@mail.example", bare.getMail(0).getFromAddress());
	}
}
