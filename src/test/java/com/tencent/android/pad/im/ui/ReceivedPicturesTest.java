/*
 * Tests that a group picture sent by another member shows in the chat and opens full screen. The
 * second account first uploads a 60×40 PNG and gets back its name, which the group message then
 * refers to. showsAndOpens waits for the single message row and takes its image span. It draws the
 * window until the span's drawable reports loaded, checks the width, taps the span and repeats the
 * same draw-and-wait on the full-screen preview. The preview width must also be 60.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.ui.ContentImageSpan;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.qplus.data.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import stubs.json.Tls;

/** A picture a member sends to the group shows in the chat and, tapped, opens full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceivedPicturesTest {

	@Test
	public void showsAGroupPictureAndOpensItFullScreen() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Width 60 is what both width checks later expect.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String name = li.uploadPicture("cgi-bin/cface_upload", "custom_face", png.toByteArray());
		DesktopActivity desktop = Chats.loggedInDesktop();
		ChatFrameActivity chat = Chats.openFromTab(desktop, ViewIds.bottom_btn_group_list, ViewIds.grouplist_popupwin);
		// Waits until the chat's session targets a GroupInfo, since the tab may open before the
		// session is set.
		ImStandIn.await(() -> chat.currentSession != null && chat.currentSession.target instanceof GroupInfo);

		// The picture name returned by the upload is what links this message to the uploaded
		// picture.
		li.send(1, "200001", new MessageContent.MessageContentGroupCFace(name, "300001", "0", "0000000000000000", "127.0.0.1", "80"));
		showsAndOpens(chat);
		// Checked after showsAndOpens, since the picture is fetched only once it is drawn.
		assertTrue("the group picture came over TLS", Tls.paths.contains("/cgi-bin/get_group_pic"));
	}

	/** The picture of the chat's only message loads as the screen draws it and, tapped, opens full screen. */
	static void showsAndOpens(ChatFrameActivity chat) throws Exception {
		// Returns null until exactly one message is listed, so await keeps polling. Each call
		// inflates a fresh row view.
		TextView row = ImStandIn.await(() -> chat.messageAdapter.getCount() == 1
				? (TextView) chat.messageAdapter.getView(0, null, chat.messageListView).findViewById(ViewIds.chatmsgContent) : null);
		ContentImageSpan picture = ((Spanned) row.getText()).getSpans(0, row.length(), ContentImageSpan.class)[0];
		PreviewDrawable shown = (PreviewDrawable) picture.getDrawable();
		// One 1280×800 canvas, the size of the configured screen, is reused for both the chat and
		// the preview.
		Canvas screen = new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
		ImStandIn.await(() -> {
			chat.getWindow().getDecorView().draw(screen); // the picture loads once the screen draws it
			return shown.isLoaded();
		});
		// The intrinsic width equals the 60-pixel width of the uploaded picture.
		assertEquals(60, shown.getIntrinsicWidth());

		// Tapping the span starts ImagePreviewActivity with the picture.
		picture.onClick(row);
		ImagePreviewActivity full = Chats.started(ImagePreviewActivity.class);
		ImageView big = full.findViewById(ViewIds.image);
		ImStandIn.await(() -> {
			full.getWindow().getDecorView().draw(screen);
			return ((PreviewDrawable) big.getDrawable()).isLoaded();
		});
		assertEquals(60, big.getDrawable().getIntrinsicWidth());
	}
}
