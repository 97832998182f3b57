package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.ResourceIds;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.Supplier;

import stubs.imserver.ImServer;

/**
 * The stand-in IM server of stubs/ at the addresses that raw/hosts
 * and the qchameleon stand-in name by default, and the login screen played as a user.
 */
final class ImStandIn {
	private static ImServer server;

	static synchronized void start() throws Exception {
		if (server == null) {
			server = ImServer.start(Paths.get("stubs/imserver/data.json"), "127.0.0.1", 18000, 18080);
		}
	}

	static synchronized void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Types the account and the password and presses the login button. */
	static void login(RequestLoginActivity screen, String uin, String password) {
		screen.usernameView.setText(uin);
		screen.passwordView.setText(password);
		screen.findViewById(ResourceIds.ViewIds.btn_login).performClick();
	}

	/** Runs the main looper until the value is there (not null, not false), for at most 20 s. */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}
}
