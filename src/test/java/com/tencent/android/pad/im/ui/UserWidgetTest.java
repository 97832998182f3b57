/*
 * Logs 10001 in from the desktop and works through the user widget: the card's nick and signature,
 * the avatar cached after the card is drawn, and the profile popup opened by clicking the nick
 * layout. The popup's status page changes the status at the server and in the local manager
 * together. Its signature field sends only changed text, shown by the server's signature sequence
 * rising by exactly one across an unchanged and a changed edit. Going offline and back online goes
 * through RequestLoginActivity, whose service intent is handed to the existing service controller.
 */
package com.tencent.android.pad.im.ui;

import static com.tencent.android.pad.im.ui.ImStandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.android.pad.paranoid.skin.QQEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UserWidgetTest {

	/** Types a signature in the profile popup and leaves the field with the keyboard's done key. */
	private static void editSignature(QQEditText signature, String text) {
		signature.requestFocus();
		signature.setText(text);
		// Each edit ends with IME_ACTION_DONE, the step after which the test waits for the
		// server's signature to change.
		signature.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Nick, signature and avatar of 10001; the avatar opens the profile popup, whose status page changes the status
	 * at the server, and whose signature field sets it at the server (an unchanged one sends nothing); offline, then
	 * online again through the login screen's relogin.
	 */
	@Test
	public void showsTheAccountAndChangesItsStatusAndSignature() throws Exception {
		ImStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		DesktopActivity desktop = DesktopHost.start();
		ServiceController<PadImManagerService> service = ImStandIn.loginFromDesktop(desktop, "10001", "123456");
		UserWidget widget = (UserWidget) desktop.findWidgetByClass(UserWidget.class.getName());
		View card = widget.getWindow().getDecorView();
		ImStandIn.await(() -> text(card, R.id.user_widget_TextView01).equals("张三"));
		assertEquals("今天天气不错", text(card, R.id.user_widget_TextView02));
		// The card is drawn once on a bitmap of its own size before the wait for the avatar's
		// cache file under "qq" for 10001 to be non-empty.
		card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)));
		ImStandIn.await(() -> FileCache.getCacheFile("qq", "10001").length() > 0);

		widget.findViewById(R.id.user_widget_nick_layout).performClick();
		// The popup is taken as the latest one the app showed, which is the one opened by the
		// click just made.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		View profile = popup.getContentView();
		assertTrue(popup.isShowing());
		assertEquals("10001", text(profile, R.id.user_widget_pop_uin));
		assertEquals("在线", text(profile, R.id.user_widget_pop_online));
		// The six profile fields are joined with single spaces and compared as one line; an empty
		// field would show up as a double space.
		assertEquals("男 1988年5月20日 广东 深圳 zhangsan@example.com 喜欢爬山",
				String.join(" ", text(profile, R.id.user_widget_pop_profile_sex), text(profile, R.id.user_widget_pop_profile_birthday),
						text(profile, R.id.user_widget_pop_profile_province), text(profile, R.id.user_widget_pop_profile_city),
						text(profile, R.id.user_widget_pop_profile_email), text(profile, R.id.user_widget_pop_profile_personal_statement)));

		profile.findViewById(R.id.user_widget_pop_onlinerow).performClick();
		// Clicking the online row flips the popup to child 1, the status page; the next click
		// picks a status there.
		assertEquals(1, ((ViewFlipper) profile.findViewById(R.id.user_widget_pop_flipper)).getDisplayedChild());
		profile.findViewById(R.id.user_widget_pop_online_away_layout).performClick();
		// The server's 30 and the manager's 101 are awaited together, so the change must reach
		// both sides.
		ImStandIn.await(() -> ImStandIn.server().status(10001) == 30 && ImManagerImpExt.getInstance().getImStatus() == 101);
		assertEquals("离开", text(profile, R.id.user_widget_pop_online));

		QQEditText signature = profile.findViewById(R.id.user_widget_pop_sig);
		editSignature(signature, "周末去爬山");
		ImStandIn.await(() -> ImStandIn.server().signature(10001).equals("周末去爬山"));
		// The sequence after the first change; the unchanged edit that follows must not move it.
		long seq = ImStandIn.server().signatureSeq(10001);
		editSignature(signature, "周末去爬山");
		editSignature(signature, "下雨了");
		ImStandIn.await(() -> ImStandIn.server().signature(10001).equals("下雨了"));
		// Two edits but one send: seq + 1 shows the repeated text was skipped and only the changed
		// one reached the server.
		assertEquals("the unchanged one sent nothing", seq + 1, ImStandIn.server().signatureSeq(10001));
		ImStandIn.await(() -> "下雨了".equals(text(card, R.id.user_widget_TextView02)));
		// The last toast must not be the signature-failure message.
		assertNotEquals("修改签名失败", ShadowToast.getTextOfLatestToast());

		profile.findViewById(R.id.user_widget_pop_onlinerow).performClick();
		profile.findViewById(R.id.user_widget_pop_online_offline_layout).performClick();
		ImStandIn.await(() -> ImStandIn.server().status(10001) == 20 && ImManagerImpExt.getInstance().getImStatus() == 30);
		// Started services are cleared so the next recorded start is the one from going online
		// again.
		shadowOf(app).clearStartedServices();
		profile.findViewById(R.id.user_widget_pop_onlinerow).performClick();
		profile.findViewById(R.id.user_widget_pop_online_online_layout).performClick();
		// Going online starts RequestLoginActivity; building it with that intent lets it start the
		// login service.
		Robolectric.buildActivity(RequestLoginActivity.class, ImStandIn.nextStarted(RequestLoginActivity.class)).setup();
		// Robolectric starts no service by itself, so the recorded intent is delivered to the
		// existing controller with start id 2.
		service.withIntent(ImStandIn.await(shadowOf(app)::getNextStartedService)).startCommand(0, 2);
		ImStandIn.await(() -> ImStandIn.server().status(10001) == 10 && ImManagerImpExt.getInstance().getImStatus() == 100);
	}
}
