package com.tencent.android.pad.im.ui;

import static com.tencent.android.pad.im.ui.ImStandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Add a friend in the way each person's setting asks (10006 has no buddies yet). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BuddyAddTest {

	@Test
	public void noVerificationAQuestionAndAVerificationMessage() throws Exception {
		ImStandIn.start();
		DesktopActivity desktop = DesktopHost.start();
		ImStandIn.loginFromDesktop(desktop, "10006", "pass6");
		QQWidget widget = (QQWidget) desktop.findWidgetByClass(QQWidget.class.getName());

		// With no verification the dialog reports success right away, and the test waits until the
		// buddy list holds 10003.
		View added = pressAdd(widget, "10003", ViewIds.text_nickname); // 王五 lets anyone add
		assertEquals("您成功添加王五 (10003) 为好友", text(added, ViewIds.text_nickname));
		ImStandIn.await(() -> ImManager.getFriendsBo().getBuddyList().findBuddyInfo("10003"));

		// The question case: the same dialog takes a wrong answer, which shows the result line,
		// and then the right one, which reports success and adds 10004.
		View view = pressAdd(widget, "10004", ViewIds.editText_answer); // 赵六 asks a question
		ImStandIn.await(() -> "我的小学叫什么?".equals(text(dialog.getWindow().getDecorView(), ViewIds.text_question)));
		((EditText) view.findViewById(ViewIds.editText_answer)).setText("错的");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ImStandIn.await(() -> view.findViewById(ViewIds.text_question_rs).getVisibility() == View.VISIBLE);
		assertEquals("答案错误", text(view, ViewIds.text_question_rs));
		((EditText) view.findViewById(ViewIds.editText_answer)).setText("实验小学");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ImStandIn.await(() -> text(view, ViewIds.textView3).equals("您成功添加赵六(10004)为好友"));
		assertNotNull(ImManager.getFriendsBo().getBuddyList().findBuddyInfo("10004"));

		// The verification-message case ends once layout_2 becomes visible after the message is
		// sent.
		View ask = pressAdd(widget, "10005", ViewIds.editText_verify); // 孙七 wants a verification message
		((EditText) ask.findViewById(ViewIds.editText_verify)).setText("我是钱八");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ImStandIn.await(() -> ask.findViewById(ViewIds.layout_2).getVisibility() == View.VISIBLE);
	}

	/**
	 * Holds the latest add dialog, from pressAdd until the clicks that follow it.
	 */
	private static AlertDialog dialog;

	/** Finds the number, opens the person and presses add; returns the dialog that comes up with that view. */
	private static View pressAdd(QQWidget widget, String uin, int shown) throws Exception {
		widget.findViewById(ViewIds.qqwidget_addfriend).performClick();
		// Chats.started gives back the activity the click started. The search by number must yield
		// exactly one result before it is opened.
		BuddySearchActivity search = Chats.started(BuddySearchActivity.class);
		((EditText) search.findViewById(ViewIds.search_by_uin_edit)).setText(uin);
		search.findViewById(ViewIds.search_by_uin_btn).performClick();
		ImStandIn.await(() -> search.resultList.getAdapter().getCount() == 1);
		search.resultList.performItemClick(null, 0, 0);
		BuddyAddDetailActivity detail = Chats.started(BuddyAddDetailActivity.class);
		// The add button is pressed only once it is enabled; until then the poll returns null.
		View add = ImStandIn.await(() -> detail.findViewById(ViewIds.btn_buddy__detail_add).isEnabled() ? detail.findViewById(ViewIds.btn_buddy__detail_add) : null);
		add.performClick();
		// Waiting for a dialog that contains the expected view skips older dialogs that
		// ShadowDialog still reports as the latest.
		dialog = ImStandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(shown) != null
				? (AlertDialog) ShadowDialog.getLatestDialog() : null);
		return dialog.getWindow().getDecorView();
	}
}
