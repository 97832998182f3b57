/*
 * Checks the system settings screen with no account logged in. The account category is disabled
 * and the mask and skin rows show their default summaries. Tapping rotate flips the stored
 * rotation preference, and the skin, font and about rows each start their own activity. The about
 * screen is then built from the intent that was started: feedback must start a mailto SENDTO, and
 * close must finish the screen. Rows are tapped by calling onPreferenceTreeClick directly, with
 * the root screen as the parent.
 */
package com.tencent.android.pad.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.desktop.AboutUsActivity;
import com.tencent.android.pad.paranoid.desktop.RotationController;
import com.tencent.android.pad.paranoid.skin.SkinGridActivity;
import com.tencent.android.pad.paranoid.skin.TextSizeSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The settings screen, logged out: the QQ part is disabled, rotation switches, and the
 * rows open the background grid, the font sizes and about us, whose feedback writes a mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SysPreferenceActivityTest {

	@Test
	public void theRowsSwitchRotationAndOpenTheirScreens() {
		SysPreferenceActivity settings = Robolectric.buildActivity(SysPreferenceActivity.class).setup().get();
		assertFalse(settings.findPreference("qq_category").isEnabled());
		assertEquals("使用各群自己的设置", settings.findPreference("mask").getSummary());
		assertEquals("经典蓝", settings.findPreference("skin").getSummary());

		// The preference holds 0 or 1, so 1 - rotate is the flipped value; with rotate 1 the tap
		// must leave 0.
		int rotate = RotationController.getInstance(settings).getRotationPreference();
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("rotate"));
		assertEquals(1 - rotate, RotationController.getInstance(settings).getRotationPreference());
		// The flip must also be written to the default preferences under "rotate"; reading with -1
		// makes a missing key fail instead of matching.
		assertEquals(1 - rotate, PreferenceManager.getDefaultSharedPreferences(settings).getInt("rotate", -1));

		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("skin"));
		// getNextStartedActivity takes each intent off the queue, so every check sees only the
		// activity started by the row just tapped.
		assertEquals(SkinGridActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("font"));
		assertEquals(TextSizeSelectorActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("about"));
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

		// The about screen is built from the very intent the row started, so it receives whatever
		// that intent carries.
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		aboutUs.findViewById(ResourceIds.ViewIds.about_us_feedback_btn).performClick();
		Intent mail = shadowOf(aboutUs).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		aboutUs.findViewById(ResourceIds.ViewIds.close_button).performClick();
		assertTrue(aboutUs.isFinishing());
	}
}
