/*
 * Logs in an account that has no microblog, which passes an extra vcode to the login. The widget
 * must then show its register view, report the account as not registered and hide the post button.
 * The register view is polled for because it may appear only after the login completes.
 */
package com.tencent.android.pad.wblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.im.ui.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An account without a microblog; a class of its own apart from WblogWidgetTest, since the IM client logs in once per JVM. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WblogUnregisteredTest {

	@Test
	public void anAccountWithoutAMicroblogIsOfferedToRegister() throws Exception {
		WblogWidget widget = WblogWidgetTest.loggedIn("10003", "abc123", "2468");
		View register = ImStandIn.await(() -> widget.findViewById(R.id.wblog_unregistered));
		assertEquals(View.VISIBLE, register.getVisibility());
		assertFalse(WblogWidget.registrationState.isRegistered());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.button_input).getVisibility());
	}
}
