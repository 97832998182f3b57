/*
 * Hands out one rounded-corner avatar Drawable per image URL and keeps each in a map, so repeated
 * calls for the same URL return the same object. On the first call for a URL, the picture agent p
 * is built for that URL with "/40" appended. The agent is then tagged with the "Wblog" key, the
 * URL's last path segment and the current time, and wrapped in o with a 3-pixel corner shape.
 */
package com.tencent.android.pad.wblog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.a.a.aP;
import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.view.o;
import com.tencent.android.pad.paranoid.view.p;

import java.util.HashMap;
import java.util.Map;

@aP
public class WblogHeadImgProvider {
	
	private static final String WBLOG = "Wblog";
	/**
	 * Keyed by the full URL, not the trimmed name, with no eviction, so entries live as long as
	 * this provider.
	 */
	private Map<String, Drawable> wblogImg = new HashMap<String, Drawable>();
	// Rounded Rect
	float outerR[] = new float[] { 3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f };
	// 默认图片
	private Drawable dface;
	private Context context;

	public WblogHeadImgProvider(Context context) {
		Resources resources = context.getResources();
		this.context = context;
		// Loaded once and passed as both Drawable arguments of every p.a call.
		dface = resources.getDrawable(R.drawable.dface);
	}

	/**
	 * 获得微博头像
	 */
	public Drawable getWblogHeadImg(String url) {
		// 查找头像Cache
		o roundedRectDrawable = (o)wblogImg.get(url);
		if (roundedRectDrawable == null) {
			// 获取图形提供器
			String parts[] = url.split("/");
			// String.split drops trailing empty strings, so "a/b/" still yields "b".
			String name = parts[parts.length - 1];
			p pictureAgent = p.a(url + "/40", dface,
					dface, context);
			pictureAgent.a(true, WBLOG, name, System.currentTimeMillis());
			roundedRectDrawable = new o(pictureAgent);
			roundedRectDrawable
					.setShape(new RoundRectShape(outerR, null, null));
			wblogImg.put(url, roundedRectDrawable);
		}
		return roundedRectDrawable;
	}
}
