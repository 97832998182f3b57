/*
 * After a logged-in desktop starts, exactly one shown AlertDialog must carry the shortcut
 * question. Its positive button must broadcast INSTALL_SHORTCUT with the expected name and a
 * target intent that opens DesktopActivity. A second DesktopHost.start must add no further
 * question.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UserWidgetShortcutTest {

	private static List<AlertDialog> shortcutQuestions() {
		// Matches dialogs by their exact message text among every dialog shown in the test, so
		// dialogs from both desktop starts are counted together.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
				.map(d -> (AlertDialog) d).filter(d -> "是否要在桌面创建快捷方式".equals(shadowOf(d).getMessage()))
				.collect(Collectors.toList());
	}

	/** The user widget asks once for this version; yes puts the app's shortcut on the home screen. */
	@Test
	public void asksOncePerVersionForTheHomeScreenShortcut() throws Exception {
		ImStandIn.desktopLoggedIn();
		List<AlertDialog> asked = shortcutQuestions();
		assertEquals(1, asked.size());
		asked.get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Returns null until an INSTALL_SHORTCUT broadcast has been recorded, so await polls until
		// the positive button's work is done.
		Intent shortcut = ImStandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().orElse(null));
		assertEquals("QQ", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(DesktopActivity.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

		DesktopHost.start();
		// getShownDialogs keeps every dialog from the test, so a count still at 1 means the second
		// start showed none.
		assertEquals("the next start asks nothing", 1, shortcutQuestions().size());
	}
}
