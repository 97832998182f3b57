/*
 * Test helpers that drive the chat screens through their views and act as a second account over a
 * socket. Peer logs an account in through ImStandIn, writes length-prefixed frames (a 4-byte
 * length, an ASCII header line, a binary body) and reads the frames routed back, keeping the last
 * body so that receive can decode it. The open helpers tap a widget row or a message box entry and
 * hand off to started, which waits for the matching start intent and builds the activity, reusing
 * one ChatFrameActivity controller across calls. shown, row and text turn what the screen or Peer
 * received into strings for assertions.
 */
package com.tencent.android.pad.im.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.qplus.conn.MessageDecoder;
import com.tencent.qplus.conn.MessageEncoder;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * The chat screens played as a user (opened from the desktop's buddy widget or message box, typed into, read), and a
 * second account on the stand-in server.
 */
final class Chats {

	/**
	 * Another account's client on the stand-in's own protocol (logged in elsewhere, ready for pushes): sends
	 * messages in the client's encoding and reads the messages routed to it.
	 */
	static final class Peer {
		private final Socket socket;
		private final DataInputStream in;
		/**
		 * Request number for outgoing frames; each send pre-increments it, so the first message
		 * after login carries 2.
		 */
		private int id = 1;

		Peer(String uin, String password) throws IOException {
			socket = ImStandIn.loginElsewhere(uin, password);
			// A read blocks at most 20 s, so a frame that never arrives ends next() with a
			// SocketTimeoutException instead of hanging the test.
			socket.setSoTimeout(20000);
			in = new DataInputStream(socket.getInputStream());
			// The body is empty, so the frame length is 8: the seven header bytes plus the
			// newline.
			write("READY 0", new byte[0]);
		}

		/**
		 * A frame is a big-endian int counting the header line and the payload together, then the
		 * header with its newline, then the payload; a 30-byte header with a 50-byte payload gives
		 * a length of 81.
		 */
		private void write(String header, byte[] payload) throws IOException {
			byte[] h = (header + "\n").getBytes(StandardCharsets.US_ASCII);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(h.length + payload.length);
			out.write(h);
			out.write(payload);
			out.flush();
		}

		/** A message to a buddy (type 0), a group (1, to its uin) or a discussion (3, to its uin). */
		void send(int type, String to, MessageContent... contents) throws IOException {
			// Discussions use a DMSG header with conf=, and the other types a MSG header with type
			// and to; type 0 bodies go through encodeDiscuss and every other type through
			// encodeGroup, both in GBK.
			write(type == 3 ? "DMSG " + ++id + " conf=" + to : "MSG " + ++id + " type=" + type + " to=" + to + " name=0 prio=0",
					type == 0 ? MessageEncoder.encodeDiscuss(contents, "GBK", null) : MessageEncoder.encodeGroup(contents, "GBK", null));
		}

		/** A message of a temporary session (type 11) to someone who is no buddy, met in the group guin. */
		void sendTemp(String to, String guin, MessageContent... contents) throws IOException {
			// Here name carries the group uin instead of 0, and the body is encoded the same way
			// as a type 0 message in send.
			write("MSG " + ++id + " type=11 to=" + to + " name=" + guin + " prio=0", MessageEncoder.encodeDiscuss(contents, "GBK", null));
		}

		/** A file offered to a buddy, sent whole. */
		void sendFile(String to, String name, byte[] data) throws IOException {
			// The file name is hex-encoded UTF-8 so that spaces or non-ASCII letters can't split
			// the space-separated ASCII header; "a.png" becomes 612e706e67, and the file's bytes
			// form the body.
			write("FILE " + ++id + " to=" + to + " type=0 name=" + HexFormat.of().formatHex(name.getBytes(StandardCharsets.UTF_8)), data);
		}

		/**
		 * A picture posted as the web client posts a group's custom face (cface_upload, part custom_face) or an offline
		 * picture (ftn_access/upload_offline_pic, part file); returns the name or path it is kept under.
		 */
		String uploadPicture(String cgi, String part, byte[] picture) throws IOException {
			// Reads forward to the first RE frame and drops every frame before it, so this must
			// run while that frame is still unread; a header without skey= does not match, and the
			// whole header is then sent as the key.
			String skey = next("RE").replaceAll(".* skey=(\\S+).*", "$1"); // from the answer to the login
			HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + cgi).openConnection();
			post.setDoOutput(true);
			post.setRequestProperty("skey", skey);
			// The boundary is --picture--, so each delimiter line written below starts with two
			// more dashes, and the closing line also ends with two more.
			post.setRequestProperty("Content-Type", "multipart/form-data; boundary=--picture--");
			try (OutputStream out = post.getOutputStream()) {
				out.write(("----picture--\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"a.png\"\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(picture);
				out.write("\r\n----picture----\r\n".getBytes(StandardCharsets.US_ASCII));
			}
			// The greedy .* keeps the quoted value of the last msg or filepath key in the reply; a
			// reply with neither comes back whole, because replaceAll leaves an unmatched string
			// as it is.
			return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s).*\"(?:msg|filepath)\":\"([^\"]+)\".*", "$1");
		}

		/** The body of the last frame that next() returned. */
		private byte[] body;

		/** The header of the next frame of that kind routed to this account (RFILE: a file offered to it). */
		String next(String kind) throws IOException {
			// Frames of any other kind are read and dropped, so while a test waits for one kind it
			// loses the others that arrive first.
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				int nl = 0;
				// Every frame must hold a newline; the header is the bytes before the first one.
				while (frame[nl] != '\n')
					nl++;
				String header = new String(frame, 0, nl, StandardCharsets.US_ASCII);
				if (header.startsWith(kind + " ")) {
					// Kept for receive(), which decodes it right after next returns.
					body = Arrays.copyOfRange(frame, nl + 1, frame.length);
					return header;
				}
			}
		}

		/** The next message routed to this account, decoded as its client would. */
		ChatMessage receive() throws IOException {
			String header = next("RECV");
			// The header's type picks the class the decoder fills: type=1 gives a GroupMessage,
			// type=3 a DiscussMessage, anything else a plain ChatMessage. The surrounding spaces
			// keep type=11 from matching type=1.
			ChatMessage m = header.contains(" type=1 ") ? new GroupMessage(0, 0, "", "", false, 0, "", "")
					: header.contains(" type=3 ") ? new DiscussMessage(0, 0, "", "", false, 0, "", "")
					: new ChatMessage(0, 0, "", "", false, 0);
			MessageDecoder.decode(m, body);
			return m;
		}
	}

	/** Starts the desktop and logs 10001 in from it; the stand-in server must run. */
	static DesktopActivity loggedInDesktop() throws Exception {
		// the service's message sound plays as on a device (Robolectric's media player knows no media by itself)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		DesktopActivity desktop = DesktopHost.start();
		ImStandIn.loginFromDesktop(desktop, "10001", "123456");
		return desktop;
	}

	/** Taps the row of the buddy shown by that name in the buddy widget's list; returns the chat it opens. */
	static ChatFrameActivity openFromBuddyList(DesktopActivity desktop, String name) throws Exception {
		ExpandableListView buddies = ((QQWidget) desktop.findWidgetByClass(QQWidget.class.getName()))
				.findViewById(ResourceIds.ViewIds.friendlist_popupwin);
		for (int g = 0; g < buddies.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < buddies.getExpandableListAdapter().getChildrenCount(g); c++) {
				// Each row is built fresh by the adapter instead of read from the screen, so
				// collapsed groups are searched too. Every row whose text matches is clicked,
				// because the loop does not stop at the first match.
				View row = buddies.getExpandableListAdapter().getChildView(g, c, false, null, buddies);
				if (name.equals(((TextView) row.findViewById(ResourceIds.ViewIds.friendlistTextView01)).getText().toString())) {
					row.performClick();
				}
			}
		}
		// The click only asks for the activity; started builds it from the intent the click
		// leaves.
		return started(ChatFrameActivity.class);
	}

	/** Taps the first entry of the desktop's message box window once it is shown; returns the screen it opens. */
	static <T extends Activity> T openFromMessageBox(Class<T> type) throws Exception {
		ListView sessions = messageBox();
		// Only the top entry is ever tapped, so the session a test wants must be first in the box.
		sessions.getAdapter().getView(0, null, sessions).performClick();
		return started(type);
	}

	/** The entries of the desktop's message box window, once it is shown. */
	static ListView messageBox() throws Exception {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ImStandIn.await(() -> {
			// The box is looked for among all windows the WindowManager holds; returning null
			// keeps await polling until one of them contains the list.
			for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
				if (v.findViewById(ResourceIds.ViewIds.msg_box_list) != null)
					return (ListView) v.findViewById(ResourceIds.ViewIds.msg_box_list);
			return null;
		});
	}

	/** Taps a tab of the buddy widget (groups, discussions) and the first row of its list; returns the chat it opens. */
	static ChatFrameActivity openFromTab(DesktopActivity desktop, int tabButton, int list) throws Exception {
		QQWidget widget = (QQWidget) desktop.findWidgetByClass(QQWidget.class.getName());
		widget.findViewById(tabButton).performClick();
		ListView rows = widget.findViewById(list);
		// Waits for the tab's list to fill before row 0 is built and tapped.
		ImStandIn.await(() -> rows.getAdapter().getCount() > 0);
		rows.getAdapter().getView(0, null, rows).performClick();
		return started(ChatFrameActivity.class);
	}

	/**
	 * Shared by every started(ChatFrameActivity) call: a later call returns the same activity, so
	 * a reference a test took earlier also sees what the later intent changed.
	 */
	private static ActivityController<ChatFrameActivity> window;

	/**
	 * The next activity of that class the app started, created and shown as the system would (others started between
	 * are passed over); the chat window is singleTask, so once open it gets the later intents.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T started(Class<T> type) throws Exception {
		Intent intent = ImStandIn.await(() -> {
			// getNextStartedActivity removes each intent it returns, so intents of other classes
			// are consumed here and can't be waited for afterwards.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && type.getName().equals(next.getComponent().getClassName()) ? next : null;
		});
		if (type != ChatFrameActivity.class) {
			// Other screens get a fresh controller on each call, taken through create, start,
			// resume and visible by setup().
			return Robolectric.buildActivity(type, intent).setup().get();
		}
		// A finishing window counts as closed, so the next intent builds a new one.
		if (window == null || window.get().isFinishing()) {
			window = Robolectric.buildActivity(ChatFrameActivity.class, intent).setup();
		} else {
			// Delivers the intent to the live activity through onNewIntent instead of building a
			// second one.
			window.newIntent(intent);
		}
		return (T) window.get();
	}

	/**
	 * Replaces any draft in the input box with the text and taps send, as a user would.
	 */
	static void type(ChatFrameActivity chat, CharSequence text) {
		chat.msgEditText.setText(text);
		chat.findViewById(ResourceIds.ViewIds.btn_send).performClick();
	}

	/** The texts of the open chat's message rows, each ended by '|'. */
	static String shown(ChatFrameActivity chat) {
		// Rows "大家好" and "好" give "大家好|好|", so an assertion on the whole string also checks order
		// and count.
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < chat.messageAdapter.getCount(); i++) {
			all.append(row(chat, i)).append('|');
		}
		return all.toString();
	}

	static CharSequence row(ChatFrameActivity chat, int i) {
		// The adapter rebuilds the row with no recycled view, so the text read is what the adapter
		// would draw now.
		return ((TextView) chat.messageAdapter.getView(i, null, chat.messageListView).findViewById(ResourceIds.ViewIds.chatmsgContent)).getText();
	}

	/** Message contents as text, a system face as [id]. */
	static String text(MessageContent[] contents) {
		StringBuilder all = new StringBuilder();
		for (MessageContent c : contents) {
			// Any other content kind shows as ?, so text "Hi" followed by system face 5 gives
			// "Hi[5]", and a picture gives "?".
			all.append(c instanceof MessageContent.MessageContentText ? ((MessageContent.MessageContentText) c).getText()
					: c instanceof MessageContent.MessageContentSysFace ? "[" + ((MessageContent.MessageContentSysFace) c).getSystemFaceId() + "]" : "?");
		}
		return all.toString();
	}
}
