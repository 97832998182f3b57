package com.tencent.android.pad.wblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.utils.SysFaceSpan;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.service.ImManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.json.Tls;
import stubs.wblog.WblogServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WblogWidgetTest {

	static DesktopActivity desktop;

	/** The desktop, nobody logged in: the widget shows the public timeline. */
	static WblogWidget publicTimeline() throws Exception {
		ImStandIn.start();
		WblogServer.start(18300);
		desktop = DesktopHost.start();
		WblogWidget widget = (WblogWidget) desktop.findWidgetByClass(WblogWidget.class.getName());
		ImStandIn.await(() -> WblogWidget.wblogCache.size() == 20);
		return widget;
	}

	/** The same, then the account logged in; one login per test class (JVM). */
	static WblogWidget loggedIn(String uin, String password, String... vcode) throws Exception {
		WblogWidget widget = publicTimeline();
		ImStandIn.loginFromDesktop(desktop, uin, password, vcode);
		return widget;
	}

	/** Logged out the public timeline; logged in the home timeline, its next page and a message's picture. */
	@Test
	public void showsThePublicThenTheHomeTimelineMorePagesAndPictures() throws Exception {
		WblogWidget widget = publicTimeline();
		assertEquals("说得对", WblogWidget.wblogCache.getMessage(0).getText());

		ImStandIn.loginFromDesktop(desktop, "10001", "123456");
		// the IM library's vfwebqq call (ImCallbackRelay) goes to this host too, over https
		assertNotNull(LoginFacade.fetchVfwebqq(ImManagerService.sSelfInfo.getUin(), ImManagerService.sSelfInfo.getSkey()));
		assertTrue("the vfwebqq call came over TLS", Tls.paths.contains("/api/gvf"));
		ImStandIn.await(() -> WblogWidget.registrationState.size() == 20);
		ListView list = ImStandIn.await(() -> widget.findViewById(R.id.wblog_home_page_listview));
		((View[]) list.getTag())[1].performClick();
		ImStandIn.await(() -> WblogWidget.registrationState.size() > 20);
		for (int i = 0; i < WblogWidget.registrationState.size(); i++) {
			assertFalse("not followed", "孙七".equals(WblogWidget.registrationState.getMessage(i).getNick()));
		}

		int withPicture = 0;
		while (WblogWidget.registrationState.getMessage(withPicture).getImage() == null) {
			withPicture++;
		}
		list.getAdapter().getView(withPicture + 1, null, list).findViewById(R.id.wblog_home_page_item_main_ly).performClick();
		ImageView picture = widget.findViewById(R.id.wblog_itemmore_ct_image);
		assertEquals(View.VISIBLE, picture.getVisibility());
		PreviewDrawable image = (PreviewDrawable) picture.getDrawable();
		image.draw(new Canvas(Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
		ImStandIn.await(() -> image.getStatus() == PreviewDrawable.STATUS_LOADED);

		// a slash before a word that is no face doesn't stop the faces after it from being drawn
		SpannableStringBuilder text = WblogWidget.registrationState.getMessage(0).getContentSpan("/天气好 /微笑", null);
		assertTrue("/微笑 drawn", text.getSpans(5, text.length(), SysFaceSpan.class).length > 0);
	}
}
