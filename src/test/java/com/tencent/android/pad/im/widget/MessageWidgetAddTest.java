/*
 * Holds the shared steps for placing and configuring the message widget, plus one test that uses
 * them. placeWidget mimics the home screen: it reads the provider metadata from the manifest,
 * creates the widget and starts the configure activity with the widget's id. bindAccount then
 * walks the configure screen's account page, runs the login activity by hand and feeds its result
 * back. The test follows buddies until the limit refuses a seventh, then checks names and faces on
 * the placed widget. Other widget tests call both helpers in the same order: place first, then
 * bind.
 */
package com.tencent.android.pad.im.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.ui.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageWidgetAddTest {

	/** Places the widget as the home screen does: the manifest's provider, then the configure screen its widget info names. */
	static MessageWidgetConfigure placeWidget(int[] widgetId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The provider info is the XML that the receiver's appwidget-provider meta-data points to;
		// MessageWidget must be declared as a receiver, or the lookup throws.
		XmlResourceParser info = app.getPackageManager().getReceiverInfo(new ComponentName(app, MessageWidget.class), PackageManager.GET_META_DATA)
				.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Skips the XML prolog up to the first start tag, the provider element, so the attribute
		// reads below see its attributes.
		while (info.next() != XmlResourceParser.START_TAG) {
		}
		// The id goes out through the one-element array because the return value is the configure
		// screen; a missing initialLayout attribute gives resource id 0.
		widgetId[0] = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MessageWidget.class,
				info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
		// The widget-id extra tells the configure screen which widget to update, and the activity
		// class comes from the provider's configure attribute rather than being named here.
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId[0])
				.setClassName(app, info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
		return Robolectric.buildActivity(MessageWidgetConfigure.class, configure).setup().get();
	}

	/** The account page: the account typed and logged in through WidgetPTLoginActivity, whose result comes back to the screen. */
	static void bindAccount(MessageWidgetConfigure screen, String uin, String password) throws Exception {
		// This first button only moves the screen from its tip page to the account page; the login
		// itself is started by nextStepButton.
		screen.findViewById(R.id.tip_nextstep_button).performClick();
		screen.usernameInput.setText(uin);
		screen.passwordInput.setText(password);
		screen.nextStepButton.performClick();
		Intent started = ImStandIn.nextStarted(WidgetPTLoginActivity.class);
		// The login screen is built from the captured intent, and the test waits until it finishes
		// on its own.
		Activity login = Robolectric.buildActivity(WidgetPTLoginActivity.class, started).setup().get();
		ImStandIn.await(login::isFinishing);
		// Handing the login's result code and intent back stands in for the framework's result
		// delivery; idling the main looper then runs the work that result posts, leaving the
		// screen on its third page (index 2).
		shadowOf(screen).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The configure screen binds 10011 and follows its buddies one by one: six are taken, the seventh is refused with
	 * the code's toast; "完成" puts the six on the placed widget, each with its name and the face loaded from the server.
	 */
	@Test
	public void configureBindsTheAccountAndPutsSixFriendsWithFacesOnTheWidget() throws Exception {
		ImStandIn.start();
		int[] id = new int[1];
		MessageWidgetConfigure screen = placeWidget(id);
		bindAccount(screen, "10011", "pass11");
		assertEquals(2, screen.stepFlipper.getDisplayedChild());

		ViewGroup rows = screen.groupList;
		CheckBox seventh = null;
		// picked counts checkbox rows only, and the first seven are clicked; seventh keeps the
		// last box clicked, so it ends up holding the seventh, which the six-friend limit must
		// leave unchecked.
		for (int i = 0, picked = 0; i < rows.getChildCount(); i++) {
			CheckBox box = rows.getChildAt(i).findViewById(R.id.widget_friend_checkbox);
			if (box != null && ++picked <= 7) {
				box.performClick();
				seventh = box;
			}
		}
		assertEquals(6, screen.selectedBuddies.size());
		assertFalse(seventh.isChecked());
		assertEquals("关注好友已满，无法关注更多好友", ShadowToast.getTextOfLatestToast());
		// Index 5 is the sixth and last followed slot on the screen, shown once six friends are
		// selected.
		assertEquals(View.VISIBLE, screen.flowHeadImages[5].getVisibility());

		screen.finishButton.performClick();
		// The configure screen answers its host with RESULT_OK and the same widget id it was
		// started with.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id[0], shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		View widget = home.getViewFor(id[0]);
		assertEquals("钱八", ((TextView) widget.findViewById(R.id.message_widget_nick)).getText().toString());
		assertEquals("张三", ((TextView) widget.findViewById(R.id.message_widget_nick0)).getText().toString());
		assertEquals("10012", ((TextView) widget.findViewById(R.id.message_widget_nick5)).getText().toString());
		// the stand-in's faces are 100 px, the default face 64
		ImStandIn.await(() -> ((ImageView) home.getViewFor(id[0]).findViewById(R.id.message_widget_f5)).getDrawable().getIntrinsicWidth() == 100);
		// The account's own face is awaited separately and must load at 40 px wide.
		ImStandIn.await(() -> ((ImageView) home.getViewFor(id[0]).findViewById(R.id.message_widget_myface)).getDrawable().getIntrinsicWidth() == 40);
	}
}
