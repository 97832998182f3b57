/*
 * Supplies friend faces to the message widget and its configure screen. getFaceView returns a
 * rounded drawable that loads lazily from the cache file, or else from the face URL with the given
 * cookies. The two Uri methods download at once with the account's ptuin and skey cookies, write
 * the bytes to a cache file and return its file Uri. getFaceView and the large download use the
 * same file for a uin, so a face fetched for the widget also serves later list rows.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.util.Pair;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.Constants;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.ui.FaceDrawable;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.qplus.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Faces for the message widget and its configure screen. They are fetched with the cookies of the
 * widget's account (ptuin, skey), which need not be the account logged in on the desktop, and kept
 * in the qq_widget cache directory on the SD card, where the home screen can read them by Uri.
 */
public class HeadImgLoader {
	/**
	 * %s takes the uin; the two addresses differ only in the cache=1 parameter.
	 */
	private static final String FACE_URL = "http://api.im-service.example/cgi/svr/face/getface?cache=1&type=1&uin=%s";
	private static final String SMALL_FACE_URL = "http://api.im-service.example/cgi/svr/face/getface?type=1&uin=%s";
	/**
	 * RoundRectShape reads eight values as x/y radius pairs for the four corners, so every corner
	 * gets radius 3.
	 */
	private static final float[] CORNER_RADII = new float[] { 3, 3, 3, 3, 3, 3, 3, 3 };

	/**
	 * The face of uin for a list row. It shows the default face until the cached file, or else the
	 * download, is decoded on the first draw.
	 */
	public static Drawable getFaceView(Context context, String uin, Pair<String, String> keys) {
		// The same default face is passed for both drawable slots of the preview.
		Drawable dface = context.getResources().getDrawable(ResourceIds.DrawableIds.dface);
		PreviewDrawable preview = PreviewDrawable.createWithDrawables(String.format(FACE_URL, uin), dface, dface, context);
		preview.loadFile(true, faceFile(uin));
		// keys.first is sent as the uin cookie and keys.second as skey, so the pair must be in
		// that order.
		preview.addCookie("uin", keys.first);
		preview.addCookie("skey", keys.second);
		FaceDrawable face = new FaceDrawable(preview);
		// With null inset and inner radii, the rounded rectangle is drawn solid.
		face.setShape(new RoundRectShape(CORNER_RADII, null, null));
		return face;
	}

	/**
	 * The face of a followed friend on the configure screen. The screen knows no online state, so
	 * it is drawn in colour, as online.
	 */
	public static AvatarDrawable getHeadImgUri(Context context, String uin, Pair<String, String> keys) {
		AvatarDrawable avatar = new AvatarDrawable(getFaceView(context, uin, keys), null);
		// 100 is the value that MessageWidget.stateIcon draws as online.
		avatar.setOnlineStatus(100);
		return avatar;
	}

	/**
	 * Downloads the face of uin into its cache file and returns the file's Uri. Runs on a worker
	 * thread; a failed download throws and leaves the file as it was.
	 */
	public static Uri getHeadImgUri(Context context, String uin, WidgetUserInfo account) throws Exception {
		// Same URL and file as getFaceView, so the file written here is the one a list row later
		// reads.
		return download(String.format(FACE_URL, uin), faceFile(uin), account);
	}

	/**
	 * The small face of the widget's own account, kept apart from the large one of the same uin.
	 */
	public static Uri getSmallFaceUri(String uin, WidgetUserInfo account) throws Exception {
		// The "_s" suffix gives the small face its own file: uin 12345 is stored as 12345_s next
		// to 12345.
		return download(String.format(SMALL_FACE_URL, uin), FileCache.getCacheFile(Constants.CachePath.QQ_WIDGET, uin + "_s"), account);
	}

	private static File faceFile(String uin) {
		return FileCache.getCacheFile(Constants.CachePath.QQ_WIDGET, uin);
	}

	private static Uri download(String url, File file, WidgetUserInfo account) throws Exception {
		// A new client for every call, so one account's cookies do not carry over to the next
		// download.
		HttpClient client = new HttpClient(false);
		client.addCookie("uin", account.getPtuin());
		client.addCookie("skey", account.getSkey());
		client.getEntity(url);
		// All bytes are in memory before the file is opened, so a failed request throws before the
		// old file is touched.
		byte[] face = client.getBytes();
		// Opening the stream truncates the old file, and the finally block closes it even if write
		// throws.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(face);
		} finally {
			out.close();
		}
		return Uri.fromFile(file);
	}
}
