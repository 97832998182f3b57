package com.tencent.android.pad.im.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.qplus.conn.MessageEncoder;
import com.tencent.qplus.im.ImManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import stubs.imserver.ImServer;

/**
 * The stand-in IM server of stubs/ at the addresses that raw/hosts
 * and the qchameleon stand-in name by default, and the login screen played as a user.
 */
public final class ImStandIn {
	/**
	 * Shared by every test and guarded by the class lock in start, server and stop.
	 */
	private static ImServer server;

	public static synchronized void start() throws Exception {
		// A second start does nothing, so each test can call it.
		if (server == null) {
			server = ImServer.start(Paths.get("stubs/imserver/data.json"), "127.0.0.1", 18000, 18080);
		}
	}

	static synchronized ImServer server() {
		return server;
	}

	static synchronized void stop() {
		if (server != null) {
			server.stop();
			// Cleared so that a later start brings up a new server.
			server = null;
		}
	}

	/** Types the account and the password and presses the login button. */
	static void login(RequestLoginActivity screen, String uin, String password) {
		screen.usernameView.setText(uin);
		screen.passwordView.setText(password);
		screen.findViewById(ResourceIds.ViewIds.btn_login).performClick();
	}

	/**
	 * The buddy widget's login button, the login screen, and the service that the screen starts, created, started
	 * and bound as the system would; returns once the buddy list is in.
	 */
	public static ServiceController<PadImManagerService> loginFromDesktop(DesktopActivity desktop, String uin, String password,
			String... vcode) throws Exception {
		((QQWidget) desktop.findWidgetByClass(QQWidget.class.getName())).findViewById(ResourceIds.ViewIds.ImageButton01).performClick();
		// The tap starts the login screen; the next started activity is taken as that screen
		// without checking its class.
		return loginOn(Robolectric.buildActivity(RequestLoginActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get(), uin, password, vcode);
	}

	/** The same from a login screen already open (the picture code typed if given). */
	public static ServiceController<PadImManagerService> loginOn(RequestLoginActivity screen, String uin, String password,
			String... vcode) throws Exception {
		login(screen, uin, password);
		// A picture code is typed only when one is given. The wait is for a dialog holding the
		// e_vcode field, not just any latest dialog, and its negative button submits the code.
		if (vcode.length > 0) {
			AlertDialog dialog = await(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.e_vcode) != null ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
			((EditText) dialog.findViewById(ResourceIds.ViewIds.e_vcode)).setText(vcode[0]);
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		return runService();
	}

	/** The service that a login started, created, started and bound as the system would; returns once the buddy list is in. */
	public static ServiceController<PadImManagerService> runService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the service's message sound plays as on a device (Robolectric's media player knows no media by itself)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Waits for the service intent the login started; the same intent goes to the controller
		// and to onBind.
		Intent started = await(shadowOf(app)::getNextStartedService);
		ServiceController<PadImManagerService> service = Robolectric.buildService(PadImManagerService.class, started).create();
		// Registers the service's binder so the app's bindService calls are answered with it;
		// onBind runs on the service after create.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PadImManagerService.class),
				service.get().onBind(started));
		// Flags 0 and start id 1.
		service.startCommand(0, 1);
		ImManagerImpExt im = ImManagerImpExt.getInstance();
		// Done only when the client is bound and the friend list is ready; the steps that follow
		// read the buddy list.
		await(() -> im.getBindStatus() == ImManagerImpl.BindStatus.BOUND && ImManager.getFriendsBo() != null
				&& ImManager.getFriendsBo().isFriendListReady());
		return service;
	}

	/** The app started from its launcher with 10001 logged in from the desktop. */
	static DesktopActivity desktopLoggedIn() throws Exception {
		start();
		DesktopActivity desktop = DesktopHost.start();
		loginFromDesktop(desktop, "10001", "123456");
		return desktop;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Logs the account in from another device: a connection of its own to the stand-in, kept open. */
	public static Socket loginElsewhere(String uin, String password) throws IOException {
		Socket other = new Socket("127.0.0.1", 18000);
		// Request numbers here are fixed: 1 for LOGIN, 2 for MSG in sendFrom, 3 for STATUS in
		// statusFrom.
		frame(other, "LOGIN 1 uin=" + uin + " pw=" + password + " pwtype=1 status=10", new byte[0]);
		return other;
	}

	/** A buddy message from the connection of loginElsewhere, its body as the native client encodes it. */
	public static void sendFrom(Socket other, String to, String text) throws IOException {
		frame(other, "MSG 2 type=0 to=" + to, MessageEncoder.encodeDiscuss(new MessageContent[] { new MessageContent.MessageContentText(text) }, "GBK", null));
	}

	/** A status change (10 online, 40 invisible, ...) from the connection of loginElsewhere. */
	public static void statusFrom(Socket other, int status) throws IOException {
		frame(other, "STATUS 3 status=" + status, new byte[0]);
	}

	/**
	 * The same framing as Chats.Peer: a big-endian length of the header line plus the body, then
	 * the header ending in a newline, then the body.
	 */
	private static void frame(Socket other, String header, byte[] body) throws IOException {
		byte[] head = (header + "\n").getBytes(StandardCharsets.US_ASCII);
		DataOutputStream out = new DataOutputStream(other.getOutputStream());
		out.writeInt(head.length + body.length);
		out.write(head);
		out.write(body);
		out.flush();
	}

	/** A private field of a stand-in object (the IM server's store, an account's profile). */
	static Object field(Object of, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass can't be read this way.
		Field f = of.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	/** The intent of the next activity started of that class (the desktop starts its tips between). */
	public static Intent nextStarted(Class<?> screen) throws InterruptedException {
		return await(() -> {
			// Intents of other classes are removed from the queue as they are passed over.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return intent != null && screen.getName().equals(intent.getComponent().getClassName()) ? intent : null;
		});
	}

	/** Runs the main looper, its clock going on as time passes, until the value is there (not null, not false), for at most 20 s. */
	public static <T> T await(Supplier<T> value) throws InterruptedException {
		// Each of the 1000 rounds runs the looper for 20 ms of its clock and then sleeps 20 ms of
		// real time, so the sleeps alone add up to 20 s.
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			T v = value.get();
			// For a Boolean supplier only TRUE counts; for any other supplier a non-null value
			// counts and is returned for the caller to use.
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(20);
		}
		// The latest toast is added to the failure message to show what the app last reported.
		throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}
}
