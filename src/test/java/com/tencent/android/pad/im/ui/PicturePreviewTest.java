/*
 * Receives a blue 300 by 200 picture from account 10002 in an open chat, then drives
 * ImagePreviewActivity through double-tap zoom, crop, save and add-to-faces. Native graphics mode
 * lets the screens really draw, which Pictures.shown needs before the preview's PreviewDrawable
 * loads. External storage is mounted first because both the saved file and the faces folder are
 * written there. Each step waits for its new drawable or toast before the next one starts.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A picture the buddy sent, opened from the chat, zoomed, cropped, saved and added to the favourite faces. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturePreviewTest {

	@Test
	public void zoomsCropsSavesAndKeepsAReceivedPictureAsAFace() throws Exception {
		ImStandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's card
		Chats.Peer li = new Chats.Peer("10002", "654321");
		ChatFrameActivity chat = Chats.openFromBuddyList(Chats.loggedInDesktop(), "小李");
		// Waits until the chat has a session before the picture is sent to it.
		ImStandIn.await(() -> chat.currentSession);
		Pictures.send(li, "10001", Pictures.of(300, 200, Color.BLUE));
		Pictures.tapLast(chat);
		ImagePreviewActivity preview = Chats.started(ImagePreviewActivity.class);
		// Passing null as the old drawable accepts the first loaded one.
		PreviewDrawable received = Pictures.shown(preview, R.id.image, null);
		View image = preview.findViewById(R.id.image);

		// A double tap must zoom the picture to fit the view.
		doubleTap(image);
		// The fit scale is the smaller of the two ratios; for example, a 1000 by 500 view gives
		// min(3.33, 2.5) = 2.5.
		float fill = Math.min(image.getWidth() / 300f, image.getHeight() / 200f);
		// Compares the image matrix's x scale with fill, allowing 0.01 for float rounding.
		ImStandIn.await(() -> Math.abs(scale(image) - fill) < 0.01);

		preview.findViewById(R.id.crop).performClick();
		preview.findViewById(R.id.crop_confim).performClick();
		// Passing received makes shown wait for a different drawable, the cropped one.
		PreviewDrawable cropped = Pictures.shown(preview, R.id.image, received);
		// 160 screen pixels at scale fill cover 160 / fill picture pixels; with fill 2.5 that is
		// 64, allowing 1 either way.
		assertEquals("the crop box's 160 px of the zoomed picture", 160 / fill, cropped.getIntrinsicWidth(), 1);

		preview.findViewById(R.id.save).performClick();
		// The toast is 图片保存在: followed by a space and the path; substring(7) drops those seven
		// characters.
		String saved = ImStandIn.await(() -> ShadowToast.getTextOfLatestToast().startsWith("图片保存在: ") ? ShadowToast.getTextOfLatestToast().substring(7) : null);
		// The decoded file must have the cropped width, so the crop is what was saved.
		assertEquals(cropped.getIntrinsicWidth(), BitmapFactory.decodeFile(saved).getWidth());

		preview.findViewById(R.id.button_add_to_face).performClick();
		// Adding the picture to the faces finishes the preview.
		ImStandIn.await(preview::isFinishing);
		assertEquals("收藏表情成功", ShadowToast.getTextOfLatestToast());
		// Faces are stored per uin under the external storage directory; 10001 is the logged-in
		// account, and exactly one file must be there.
		File[] faces = new File(Environment.getExternalStorageDirectory(), "android/data/com.tencent.android.pad/faces/picture/10001").listFiles();
		assertEquals(1, faces.length);
		assertEquals(cropped.getIntrinsicWidth(), BitmapFactory.decodeFile(faces[0].getPath()).getWidth());
	}

	/**
	 * Sends two down/up pairs 100 ms apart at the view's centre, each up 50 ms after its down,
	 * close enough to count as one double tap.
	 */
	private static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		for (long at : new long[] { t, t + 100 }) {
			view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	/**
	 * Reads the x scale out of the 3 by 3 image matrix's nine values.
	 */
	private static float scale(View image) {
		float[] m = new float[9];
		((ImageView) image).getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}
}
