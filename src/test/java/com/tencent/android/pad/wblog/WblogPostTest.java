/*
 * Posts, reposts and comments as a logged-in account through the microblog widget. Each new
 * message must appear at the top of WblogWidget.registrationState. The widget starts
 * WblogInputActivity or WblogRebroadcastActivity for a result. The test builds that activity from
 * the same intent, drives it until it finishes, hands its result code back to the widget and waits
 * for the timeline. On the way it checks the topic placeholder, the character counter, a face and
 * a picture upload.
 */
package com.tencent.android.pad.wblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.im.ui.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Posting, reposting and commenting on the microblog; a class of its own, since the IM client logs in once per JVM. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WblogPostTest {

	/** A topic typed into the topic button's placeholder; a post with a face and a picture, then a repost and a comment of the newest message; each shows at the top of the timeline. */
	@Test
	public void postsRepostsAndCommentsAndTheTimelineShowsThem() throws Exception {
		WblogWidget widget = WblogWidgetTest.loggedIn("10001", "123456");
		// The home timeline of 20 messages must be loaded first, so that later top-of-list checks
		// start from a known list.
		ImStandIn.await(() -> WblogWidget.registrationState.size() == 20);

		widget.findViewById(R.id.button_input).performClick();
		Intent asked = shadowOf(widget).getNextStartedActivityForResult().intent;
		WblogInputActivity input = Robolectric.buildActivity(WblogInputActivity.class, asked).setup().get();
		input.findViewById(R.id.wblog_input_topic).performClick();
		// The topic button inserts "#…#" with a placeholder selected between the marks, so
		// replacing the selection leaves "#天气#".
		input.contentEdit.getText().replace(input.contentEdit.getSelectionStart(), input.contentEdit.getSelectionEnd(), "天气");
		assertEquals("the topic button's placeholder is selected for typing over", "#天气#", input.contentEdit.getText().toString());
		input.contentEdit.setText("早上好");
		// With the cursor after the three characters, the counter shows 137, so the limit works
		// out to 140.
		input.contentEdit.setSelection(3);
		assertEquals("137", ((TextView) input.findViewById(R.id.bt_numberchar)).getText().toString());
		input.findViewById(R.id.btn_other).performClick();
		GridView faces = input.findViewById(R.id.wblog_input_faces);
		// The first face goes in at the cursor as text beginning with "/", so the content starts
		// "早上好/".
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		String text = input.contentEdit.getText().toString();
		assertTrue(text, text.startsWith("早上好/"));

		input.findViewById(R.id.pic_uploading_vs).performClick();
		input.findViewById(R.id.wblog_input_folder).performClick();
		Intent pick = shadowOf(input).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The picked image comes back as a file uri. Send stays disabled until the upload ends
		// with the success toast.
		shadowOf(input).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
		assertFalse("sending waits for the upload", input.findViewById(R.id.btn_send_layout).isEnabled());
		ImStandIn.await(() -> input.findViewById(R.id.btn_send_layout).isEnabled());
		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
		input.findViewById(R.id.btn_send_layout).performClick();
		ImStandIn.await(input::isFinishing);
		// The post at the top must equal text, which was captured before the upload, face
		// included.
		shadowOf(widget).receiveResult(asked, shadowOf(input).getResultCode(), null);
		ImStandIn.await(() -> WblogWidget.registrationState.getMessage(0).getText().equals(text));

		// Type 2 is the repost and type 4 the comment; answer waits for that type at the top.
		answer(widget, R.id.wblog_rebroadcast, "转给大家", 2);
		answer(widget, R.id.wblog_response, "说得好", 4);
		// The comment's source is the repost, whose source is the post, so two getSource steps
		// reach the original text.
		assertEquals(text, WblogWidget.registrationState.getMessage(0).getSource().getSource().getText());
	}

	/** Opens the newest message, answers it from the detail page's button and waits for the answer of that type at the top. */
	private static void answer(WblogWidget widget, int button, String text, int type) throws Exception {
		ListView list = widget.findViewById(R.id.wblog_home_page_listview);
		// Adapter position 1 holds message 0, the newest; the same offset of one is used by
		// WblogWidgetTest.
		list.getAdapter().getView(1, null, list).findViewById(R.id.wblog_home_page_item_main_ly).performClick();
		widget.findViewById(button).performClick();
		Intent asked = shadowOf(widget).getNextStartedActivityForResult().intent;
		WblogRebroadcastActivity screen = Robolectric.buildActivity(WblogRebroadcastActivity.class, asked).setup().get();
		// Send starts enabled only when type is 2, the repost; for a comment it is disabled until
		// text is entered.
		assertEquals("a comment needs text", type == 2, screen.sendButton.isEnabled());
		screen.contentEdit.setText(text);
		screen.sendButton.performClick();
		ImStandIn.await(screen::isFinishing);
		shadowOf(widget).receiveResult(asked, shadowOf(screen).getResultCode(), null);
		ImStandIn.await(() -> WblogWidget.registrationState.getMessage(0).getType() == type);
		assertEquals(text, WblogWidget.registrationState.getMessage(0).getText());
	}
}
