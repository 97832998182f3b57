/*
 * A Robolectric test with native graphics. The second account sends a 300×200 white picture, and
 * the user opens it in the preview and edits it in DrawActivity, adding a big green rectangle and
 * a larger blue "Hi". The result is sent back to that account, whose copy is then checked pixel by
 * pixel. The screens are reached through Chats.started, and drag plays the touch that draws the
 * rectangle.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.image.DrawActivity;
import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A rectangle (thick, green) and a text (blue, larger) drawn on a picture the buddy sent, and the drawn picture sent back to the buddy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawPictureTest {

	@Test
	public void drawsARectangleAndATextOnAReceivedPictureAndSendsItBack() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		ChatFrameActivity chat = Chats.openFromBuddyList(Chats.loggedInDesktop(), "小李");
		// Waits for the session so the picture sent next has a chat to arrive in.
		ImStandIn.await(() -> chat.currentSession);
		Pictures.send(li, "10001", Pictures.of(300, 200, Color.WHITE));
		Pictures.tapLast(chat);
		ImagePreviewActivity preview = Chats.started(ImagePreviewActivity.class);
		PreviewDrawable received = Pictures.shown(preview, R.id.image, null);

		preview.findViewById(R.id.edit).performClick();
		DrawActivity draw = Chats.started(DrawActivity.class);
		Pictures.shown(draw, R.id.draw_img, null);
		// Chooses the rectangle tool, then opens the paint settings to set a big size and green
		// before drawing.
		draw.findViewById(R.id.btn_edit_graph).performClick();
		draw.findViewById(R.id.btn_draw_rect).performClick();
		draw.findViewById(R.id.btn_edit_paint).performClick();
		// The paint settings are a popup window; the latest one the app showed is taken.
		View paint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		paint.findViewById(R.id.size_big).performClick();
		paint.findViewById(R.id.green_color).performClick();
		drag(draw.findViewById(R.id.draw_img), 100, 60);
		draw.findViewById(R.id.btn_edit_text).performClick();
		// The text tool opens a dialog for the text; its config button opens a second dialog for
		// colour and size, which is confirmed before the text dialog.
		AlertDialog text = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) text.findViewById(R.id.display_text)).setText("Hi");
		text.findViewById(R.id.text_config_btn).performClick();
		AlertDialog font = (AlertDialog) ShadowDialog.getLatestDialog();
		font.findViewById(R.id.blue_color).performClick();
		font.findViewById(R.id.text_size_increase).performClick();
		font.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		text.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the dialogs posted before the drawing is finished.
		ShadowLooper.idleMainLooper();
		draw.findViewById(R.id.btn_edit_done).performClick();
		// Hands DrawActivity's result back to the preview, as the system would once the draw
		// screen finishes.
		shadowOf(preview).receiveResult(draw.getIntent(), shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
		Pictures.shown(preview, R.id.image, received);

		Pictures.share(preview, "", "小李").findViewById(R.id.btn_send).performClick();
		Bitmap got = Pictures.received(li);
		assertEquals(300, got.getWidth());
		int corner = got.getPixel(100, 70);
		// Green here means a high green channel and a low red one, leaving room for blending at
		// the edge.
		assertTrue("the rectangle's corner is green: " + Integer.toHexString(corner), Color.green(corner) > 200 && Color.red(corner) < 128);
		assertTrue("its side is thick", Color.green(got.getPixel(102, 100)) > 200);
		assertEquals("inside it", Color.WHITE, got.getPixel(150, 100));
		int[] top = new int[100 * 40];
		// Copies the top-left 100×40 block with a row stride of 100; any strongly blue pixel in it
		// shows the text was drawn there.
		got.getPixels(top, 0, 100, 0, 0, 100, 40);
		assertTrue("the text is blue at the top left", java.util.Arrays.stream(top).anyMatch(p -> Color.blue(p) > 200 && Color.red(p) < 64));
	}

	/** A finger pressed at the view's centre less half that size, moved by it, lifted. */
	private static void drag(View view, int width, int height) {
		long t = SystemClock.uptimeMillis();
		// Start and end lie width and height apart around the view's centre: in a 400×300 view, a
		// 100×60 drag goes from (150,120) to (250,180).
		float x = view.getWidth() / 2f - width / 2f, y = view.getHeight() / 2f - height / 2f;
		// Down, move and up share one down time and come 0, 50 and 100 ms after it, so the view
		// sees one continuous gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + width, y + height, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + width, y + height, 0));
	}
}
