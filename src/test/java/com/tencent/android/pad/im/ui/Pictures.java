/*
 * Helpers that move pictures into and out of a buddy chat for the picture tests. send uploads a
 * PNG through the second account's client and messages its path. tapLast and shown draw the window
 * into an offscreen bitmap on every poll until a loaded PreviewDrawable appears, because the
 * pictures load only once drawn. share drives the share panel and hands its result back to the
 * preview. received fetches the picture of the next message the second account gets, straight from
 * the local server.
 */
package com.tencent.android.pad.im.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.ui.ContentImageSpan;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Pictures of a buddy chat: one the second account sends, and the picture of a message row tapped. */
final class Pictures {

	/**
	 * The second account's client uploads a picture as an offline picture and sends it to the uin.
	 */
	static void send(Chats.Peer peer, String to, Bitmap picture) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the bytes.
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The upload's reply escapes slashes as \/; replacing them gives a plain path.
		String path = peer.uploadPicture("ftn_access/upload_offline_pic", "file", png.toByteArray()).replace("\\/", "/");
		// The name is the path's last segment; with no slash, lastIndexOf gives -1 and the whole
		// path is kept.
		String name = path.substring(path.lastIndexOf('/') + 1);
		// The size sent is the encoded PNG's byte count, and the picture's width and height go
		// with it.
		peer.send(0, to, new MessageContent.MessageContentOfflineImg(name, path, png.size(), picture.getWidth(), picture.getHeight(), ""));
	}

	/** The picture of the chat's last message row, once the screen has drawn and loaded it, tapped (as the row's link movement does). */
	static void tapLast(ChatFrameActivity chat) throws Exception {
		View screen = chat.getWindow().getDecorView();
		// One window-sized bitmap is reused by every poll.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		TextView text = ImStandIn.await(() -> {
			// Drawing on each poll lets the list lay out its rows and start loading their
			// pictures.
			screen.draw(canvas);
			// The last child is the last row on screen; it is null while the list has no rows.
			View row = chat.messageListView.getChildAt(chat.messageListView.getChildCount() - 1);
			TextView t = row == null ? null : (TextView) row.findViewById(ResourceIds.ViewIds.chatmsgContent);
			// With no row or no text view, an empty array keeps the lambda returning null.
			ContentImageSpan[] s = t == null ? new ContentImageSpan[0] : ((Spanned) t.getText()).getSpans(0, t.length(), ContentImageSpan.class);
			// Only the first image span counts, and only once its PreviewDrawable reports loaded.
			return s.length > 0 && s[0].getDrawable() instanceof PreviewDrawable && ((PreviewDrawable) s[0].getDrawable()).isLoaded() ? t : null;
		});
		ContentImageSpan span = ((Spanned) text.getText()).getSpans(0, text.length(), ContentImageSpan.class)[0];
		// Calling the span's onClick does what a tap on the row would do, opening the preview.
		span.onClick(text);
	}

	/** A picture of one colour. */
	static Bitmap of(int width, int height, int color) {
		// ARGB_8888 keeps full colour and alpha for the one-colour fill.
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		return picture;
	}

	/** The screen drawn (as the device draws it) until its picture view has loaded a picture other than that one; returns it. */
	static PreviewDrawable shown(Activity screen, int view, Drawable old) throws Exception {
		View all = screen.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(all.getWidth(), all.getHeight(), Bitmap.Config.ARGB_8888));
		return ImStandIn.await(() -> {
			all.draw(canvas);
			Drawable d = ((ImageView) screen.findViewById(view)).getDrawable();
			// Identity, not equals, tells a new drawable from old; with old null, any loaded
			// PreviewDrawable is returned.
			return d != old && d instanceof PreviewDrawable && ((PreviewDrawable) d).isLoaded() ? (PreviewDrawable) d : null;
		});
	}

	/**
	 * The preview's share button, the share panel (the search typed if given) and the row of that name tapped; returns
	 * the chat that the preview opens with the picture in its input.
	 */
	static ChatFrameActivity share(ImagePreviewActivity preview, String search, String name) throws Exception {
		preview.findViewById(R.id.share).performClick();
		// The share button opens SharePhotoActivity, picked up through Chats.started.
		SharePhotoActivity panel = Chats.started(SharePhotoActivity.class);
		((EditText) panel.findViewById(ResourceIds.ViewIds.et_search_friend)).setText(search);
		// The typed search narrows the rows this list's adapter offers.
		ListView rows = panel.findViewById(ResourceIds.ViewIds.list_view_searchfriend);
		View row = ImStandIn.await(() -> {
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				// Rows are built from the adapter rather than read from the list's children, so
				// rows off screen are found too.
				View r = rows.getAdapter().getView(i, null, rows);
				if (name.equals(ImStandIn.text(r, ResourceIds.ViewIds.search_share_item_nick)))
					return r;
			}
			return null;
		});
		row.performClick();
		// Clicking the row makes the panel finish with its result.
		ImStandIn.await(panel::isFinishing);
		// Robolectric does not pass results between activities on its own, so the panel's result
		// code and intent are handed to the preview here.
		shadowOf(preview).receiveResult(panel.getIntent(), shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
		// With the result, the preview opens the chat that holds the picture in its input.
		return Chats.started(ChatFrameActivity.class);
	}

	/**
	 * The picture of the next message to the second account (the app running meanwhile), as its client fetches it: an
	 * offline picture by its path, a group picture by its name.
	 */
	static Bitmap received(Chats.Peer peer) throws Exception {
		// ChatPicturesTest.receive takes the second account's next message; only its first content
		// is used.
		MessageContent picture = ChatPicturesTest.receive(peer).contents[0];
		// A group picture is asked for by name through get_group_pic; anything else is cast to an
		// offline picture and fetched by its path.
		String path = picture instanceof MessageContent.MessageContentGroupCFace
				? "/cgi-bin/get_group_pic?pic=" + ((MessageContent.MessageContentGroupCFace) picture).getImgName()
				: ((MessageContent.MessageContentOfflineImg) picture).path;
		// Braces are percent-encoded because they are not allowed raw in a URL; try-with-resources
		// closes the stream after decoding.
		try (InputStream in = new URL("http://127.0.0.1:18080" + path.replace("{", "%7B").replace("}", "%7D")).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
