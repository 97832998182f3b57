/*
 * Starts SitesServer on port 18320 reporting version 12, then starts the desktop and polls up to
 * 500 rounds of 10 ms for an alert dialog. The dialog's message and the server's record of a
 * /pad/version request are then checked. The server is stopped in finally, so the port is freed
 * even when an assertion fails.
 */
package com.tencent.android.pad.paranoid.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.sites.SitesServer;

/**
 * The update check: when the desktop has started it asks the update stand-in, and a newer
 * version there brings the update dialog with the server's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UpdateCheckTest {

	@Test
	public void aNewerVersionOnTheServerBringsTheUpdateDialog() throws Exception {
		SitesServer server = SitesServer.start(18320);
		try {
			server.latestVersion = 12;
			DesktopHost.start();
			// The loop stops at the first alert dialog of any kind, so another dialog shown first
			// would be the one checked.
			for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull("update dialog", dialog);
			assertEquals("新版本12：更快更稳定", shadowOf(dialog).getMessage().toString());
			assertTrue(server.requests.contains("/pad/version"));
		} finally {
			server.stop();
		}
	}
}
