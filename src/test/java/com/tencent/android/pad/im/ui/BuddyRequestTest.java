package com.tencent.android.pad.im.ui;

import static com.tencent.android.pad.im.ui.ImStandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.friend.ImManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Friend requests from other accounts, accepted (and added back) and refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BuddyRequestTest {

	@Test
	public void aRequestIsAcceptedAndAddedBackAnotherRefused() throws Exception {
		ImStandIn.desktopLoggedIn();
		Socket qian = ask("10006", "pass6", "我是钱八");
		// requestDialog clears ShadowDialog first, so the dialog it finds belongs to this request.
		AlertDialog dialog = requestDialog();
		assertEquals("验证信息：我是钱八", text(dialog.getWindow().getDecorView(), ViewIds.extra_info));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 同意并加为好友, the first choice
		ImStandIn.await(() -> "您成功添加钱八为好友".equals(text(dialog.getWindow().getDecorView(), ViewIds.extra_info)));
		ImStandIn.await(() -> ImManager.getFriendsBo().getBuddyList().findBuddyInfo("10006"));

		Socket other = ask("10011", "pass11", "加一下");
		// Checking the reject option before the positive button turns the same button into a
		// refusal.
		AlertDialog second = requestDialog();
		((RadioGroup) second.findViewById(ViewIds.actionTab)).check(ViewIds.Group_reject);
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DataInputStream in = new DataInputStream(other.getInputStream());
		ImStandIn.await(() -> { // the asker's client hears verify_rejected (index 6)
			try {
				// A count of zero available bytes means nothing has arrived yet. The poll returns
				// null and tries again instead of blocking in readInt.
				if (in.available() == 0)
					return null;
				byte[] f = new byte[in.readInt()];
				in.readFully(f);
				// Only the first line of a frame is the header. Frames of another type or sequence
				// are read and dropped, one per poll.
				String header = new String(f, StandardCharsets.ISO_8859_1).split("\n")[0];
				return header.startsWith("RECV ") && header.contains(" type=2 ") && header.contains(" seq=6 ") ? header : null;
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
		// The refused asker must not have been added to the buddy list.
		assertNull(ImManager.getFriendsBo().getBuddyList().findBuddyInfo("10011"));
		qian.close();
		other.close();
	}

	/** The request as the message box shows it, opened. */
	private static AlertDialog requestDialog() throws Exception {
		ShadowDialog.reset();
		Chats.openFromMessageBox(BuddyAddDialogHelper.class);
		return ImStandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.actionTab) != null
				? (AlertDialog) ShadowDialog.getLatestDialog() : null);
	}

	/** Another account's own client asks 10001 to be its friend: logs in, gets the token from gsi2, sends andv. */
	private static Socket ask(String uin, String password, String message) throws Exception {
		Socket s = ImStandIn.loginElsewhere(uin, password);
		DataInputStream in = new DataInputStream(s.getInputStream());
		// The first frame after login carries the skey, cut from its text after " skey=" up to the
		// next whitespace.
		byte[] f = new byte[in.readInt()];
		in.readFully(f);
		String skey = new String(f, StandardCharsets.US_ASCII).replaceAll("(?s).* skey=(\\S+).*", "$1");
		// gsi2 returns a token for the target account. andv needs that token together with the
		// target and the message, sent as JSON in the URL-encoded field r.
		String token = new JSONObject(http("gsi2?tu=10001", uin, skey, null)).getJSONObject("result").getString("token");
		http("andv", uin, skey, "r=" + URLEncoder.encode(new JSONObject().put("tu", "10001").put("token", token).put("m", message).toString(), "UTF-8"));
		// Sends a "READY 0" frame in the same length-prefixed form.
		byte[] ready = "READY 0\n".getBytes(StandardCharsets.US_ASCII);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeInt(ready.length);
		out.write(ready);
		return s;
	}

	private static String http(String call, String uin, String skey, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/api/" + call).openConnection();
		c.setRequestProperty("uin", uin);
		c.setRequestProperty("skey", skey);
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream sends the request, and an error status throws an IOException
		// here.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
