/*
 * Speaks a length-prefixed frame protocol on the socket of a second login. The constructor
 * announces readiness, send writes a call command addressed to 10001, and received drains incoming
 * frames until one carries the wanted command. answer and notice are static helpers that drive the
 * app's screens and read its chat, so tests can mix peer-side and user-side steps.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.qplus.data.Message;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The other side of a call: a buddy of 10001 logged in from another device, its call commands read from and sent on
 * that connection to the stand-in IM server, as the other device's engine would (stubs/icu/icu_video.c).
 */
final class CallPeer {
	/**
	 * Command ids as they appear after a= in the frame headers.
	 */
	static final int REQUEST = 0x81, ACCEPTED = 0x83, ENDED = 0x85, AV_STATE = 0x87;

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;

	CallPeer(String uin, String password) throws IOException {
		socket = ImStandIn.loginElsewhere(uin, password);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
		frame("READY 0", new byte[0]);
	}

	/** The body of the next call command cmd from 10001, once it has come; other frames are passed over. */
	byte[] received(int cmd) throws Exception {
		// Each poll reads only bytes already available, so it never blocks; frames passed over are
		// consumed and cannot be received later. Example: for ENDED the header must contain "
		// a=133 ", and the spaces keep a=13 from matching a=133.
		return ImStandIn.await(() -> {
			try {
				while (in.available() > 0) {
					byte[] f = new byte[in.readInt()];
					in.readFully(f);
					int nl = 0;
					while (f[nl] != '\n') {
						nl++;
					}
					String head = new String(f, 0, nl, StandardCharsets.UTF_8);
					if (head.startsWith("AVCMD ") && head.contains(" a=" + cmd + " ")) {
						// The body is everything after the first newline.
						return Arrays.copyOfRange(f, nl + 1, f.length);
					}
				}
				return null;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Sends call command cmd with its body to 10001. */
	void send(int cmd, int... body) throws IOException {
		byte[] b = new byte[body.length];
		for (int i = 0; i < body.length; i++) {
			// Only the low byte of each int is kept, so 260 is sent as 4.
			b[i] = (byte) body[i];
		}
		frame("AV 1 a=" + cmd + " b=1 to=10001", b);
	}

	/** 10001 answers the call that rings: 接受 in the request dialog, the prepare screen, then the call screen. */
	static <T extends ICUActivity> ActivityController<T> answer(Class<T> screen) throws Exception {
		Robolectric.buildActivity(VideoDialogActivity.class, ImStandIn.nextStarted(VideoDialogActivity.class)).setup();
		ICUDelegateImpl.getInstance().dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ActivityController<IcuPrepareActivity> prepare = Robolectric.buildActivity(IcuPrepareActivity.class,
				ImStandIn.nextStarted(IcuPrepareActivity.class)).setup();
		Intent started = ImStandIn.nextStarted(screen);
		prepare.pause();
		return Robolectric.buildActivity(screen, started).setup();
	}

	/** Waits for the call notice that starts so in the chat with uin. */
	static void notice(String uin, String start) throws InterruptedException {
		ImStandIn.await(() -> {
			MessageSession chat = ImManager.getSessionListener().getMessageSession(uin);
			// A chat not yet open counts as empty; only the last message, read as text from its
			// first content, is checked.
			List<Message> messages = chat == null ? List.of() : chat.messages;
			return !messages.isEmpty()
					&& ((MessageContent.MessageContentText) messages.get(messages.size() - 1).contents[0]).getText().startsWith(start);
		});
	}

	private void frame(String head, byte[] payload) throws IOException {
		byte[] h = (head + "\n").getBytes(StandardCharsets.US_ASCII);
		// The length counts the header with its newline plus the payload: "READY 0\n" is 8 bytes,
		// so the constructor writes 8 and then those bytes.
		out.writeInt(h.length + payload.length);
		out.write(h);
		out.write(payload);
		out.flush();
	}
}
