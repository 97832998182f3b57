/*
 * Drives the login screen through each way a login can be refused or held up, with ImStandIn
 * starting the server before every test and its login and await helpers typing the form and
 * polling for the outcome. Every refusal gets one shared check: the toast must equal the app's own
 * error text for the result code, and the switcher must be back on the form. The verify-code and
 * token cases instead walk the dialogs the login opens. They end only once PadImManagerService is
 * started, which the tests take as a finished login.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.qplus.conn.LoginFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login's refusals and its verify-code step, on the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginErrorsTest {

	/**
	 * Rebuilt by openLoginScreen before every test, so no screen state carries over between tests.
	 */
	private RequestLoginActivity screen;

	@Before
	public void openLoginScreen() throws Exception {
		// The server starts before the screen is built; noServerIsANetworkError stops it again to
		// get its error.
		ImStandIn.start();
		screen = Robolectric.buildActivity(RequestLoginActivity.class).setup().get();
	}

	/** Shows the server's result as the app's text and brings the form back. */
	private void assertRefused(String uin, String password, int resultCode) throws Exception {
		ImStandIn.login(screen, uin, password);
		// Compared with LoginFacade.getErrorMessage rather than a literal, so the check follows
		// the app's own text for each code; it is polled because the reply comes later than the
		// tap.
		ImStandIn.await(() -> LoginFacade.getErrorMessage(resultCode).equals(ShadowToast.getTextOfLatestToast()));
		// Child 0 of loginSwitcher is the form, which must be showing again after a refusal.
		assertEquals(0, screen.loginSwitcher.getDisplayedChild());
	}

	@Test
	public void emptyPasswordIsRefusedBeforeAnyRequestAndAWrongOneByTheServer() throws Exception {
		// An empty password is caught on the screen: the toast 请输入密码 is read at once, with no
		// await, so no server reply is involved.
		ImStandIn.login(screen, "10002", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// The same account with a wrong password does reach the server, which answers 13.
		assertRefused("10002", "wrong", 13);
	}

	@Test
	public void unknownAccountIsRefused() throws Exception {
		assertRefused("99999", "123456", 8);
	}

	@Test
	public void noServerIsANetworkError() throws Exception {
		// With the server stopped the request cannot connect, and the app reports result 2.
		ImStandIn.stop();
		assertRefused("10005", "pass5", 2);
	}

	/** Result 6: the code's picture is shown, and the typed code finishes the login. */
	@Test
	public void verifyCodeIsAskedWithItsPictureAndTheTypedCodeLogsIn() throws Exception {
		ImStandIn.login(screen, "10003", "abc123");
		// The verify-code prompt is taken as the latest dialog once one appears.
		AlertDialog dialog = ImStandIn.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		ImageView picture = dialog.findViewById(ResourceIds.ViewIds.img_vcode);
		// The picture arrives after the dialog opens, so waiting for a drawable checks that the
		// code's image was fetched and shown.
		ImStandIn.await(picture::getDrawable);
		((EditText) dialog.findViewById(ResourceIds.ViewIds.e_vcode)).setText("2468");
		// In this dialog the negative button is the one that sends the typed code.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// The login counts as finished when the service starts, and its intent must carry a
		// parcelable extra named head.
		Intent service = ImStandIn.await(shadowOf(RuntimeEnvironment.getApplication())::getNextStartedService);
		assertEquals(PadImManagerService.class.getName(), service.getComponent().getClassName());
		assertNotNull(service.getParcelableExtra("head"));
	}

	/** Results 7 and 15: a wrong token answer is refused, "重新验证" asks again, and the right answer logs in. */
	@Test
	public void securityQuestionIsAskedAgainAfterAWrongAnswerAndTheRightOneLogsIn() throws Exception {
		ImStandIn.login(screen, "10004", "pass4");
		// The first answer is wrong and the second right; both passes go through the same dialog
		// steps.
		for (String answer : new String[] { "000000", "135790" }) {
			AlertDialog mibao = ImStandIn.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
			ViewFlipper panels = mibao.findViewById(ResourceIds.ViewIds.mibao_view_flipper);
			// Waits until the flipper shows child 3, the panel whose prompt asks for the token's
			// dynamic password.
			ImStandIn.await(() -> panels.getDisplayedChild() == 3);
			assertEquals("请输入密保令牌上的动态密码",
					((TextView) panels.getCurrentView().findViewById(ResourceIds.ViewIds.mibao_show_item_01)).getText().toString());
			((EditText) mibao.findViewById(ResourceIds.ViewIds.mibao_token)).setText(answer);
			// With an answer typed, the confirm button must be enabled.
			assertTrue(mibao.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
			mibao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			if (answer.equals("000000")) {
				// Returns null while mibao is still the latest dialog, which keeps await polling
				// until the refusal dialog replaces it.
				AlertDialog refused = ImStandIn.await(() -> ShadowDialog.getLatestDialog() != mibao ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
				assertEquals("无法通过QQ令牌验证", ((TextView) refused.findViewById(ResourceIds.ViewIds.mibao_error_message)).getText().toString());
				// Pressing the refusal's positive button must lead to a fresh question dialog for
				// the loop's next answer.
				refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// Waits until the refusal is no longer the latest dialog, so the next pass does
				// not pick it up as the question.
				ImStandIn.await(() -> ShadowDialog.getLatestDialog() != refused);
			}
		}
		// Only the right answer, 135790, lets the login go on to start the service.
		Intent service = ImStandIn.await(shadowOf(RuntimeEnvironment.getApplication())::getNextStartedService);
		assertEquals(PadImManagerService.class.getName(), service.getComponent().getClassName());
	}
}
