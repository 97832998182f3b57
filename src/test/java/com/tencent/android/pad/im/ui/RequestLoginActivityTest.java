package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ViewSwitcher;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.qplus.im.ImManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RequestLoginActivityTest {

	/**
	 * The buddy widget's login button -> login screen -> LoginTask against the stand-in -> PadImManagerService
	 * started from the app's intent and bound by the desktop's client.
	 */
	@Test
	public void logsInFromTheDesktopAndTheClientBindsTheService() throws Exception {
		ImStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		QQWidget widget = (QQWidget) DesktopHost.start().findWidgetByClass(QQWidget.class.getName());
		ViewSwitcher contacts = widget.findViewById(ResourceIds.ViewIds.contact_vs);
		assertEquals("logged-out view", 1, contacts.getDisplayedChild());
		widget.findViewById(ResourceIds.ViewIds.ImageButton01).performClick();
		RequestLoginActivity screen = Robolectric.buildActivity(RequestLoginActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();

		ImStandIn.login(screen, "10001", "123456");

		Intent started = ImStandIn.await(shadowOf(app)::getNextStartedService);
		ServiceController<PadImManagerService> service = Robolectric.buildService(PadImManagerService.class, started).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PadImManagerService.class),
				service.get().onBind(started));
		service.startCommand(0, 1);
		ImManagerImpExt im = ImManagerImpExt.getInstance();
		ImStandIn.await(() -> im.getBindStatus() == ImManagerImpl.BindStatus.BOUND && ImManager.getFriendsBo() != null
				&& ImManager.getFriendsBo().isFriendListReady());

		assertEquals(BaseDesktopApplication.LoginState.LOGIN, BaseDesktopApplication.loginState);
		assertTrue(im.getImStatus() >= 100);
		assertEquals("10001", im.getMyInfo().getUin());
		assertEquals("小李", ImManager.getFriendsBo().getBuddyList().findBuddyInfo("10002").getShowName());
		assertEquals("logged-in view", 0, contacts.getDisplayedChild());
	}
}
