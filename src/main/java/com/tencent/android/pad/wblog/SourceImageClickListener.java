/*
 * Opens the image of a message's source (the reposted original) in the preview activity. The cache
 * file is looked up under the "460" key, and the preview receives the source URL with "/460"
 * appended.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

import com.tencent.android.pad.im.ui.WeiboImageCache;
import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.ui.URLImageView;

import java.io.File;

class SourceImageClickListener implements View.OnClickListener {

	final WblogManager owner;
	private final WblogMessage message;
	private final URLImageView image;

	SourceImageClickListener(WblogManager owner, WblogMessage message, URLImageView image) {
		this.owner = owner;
		this.message = message;
		this.image = image;
	}

	@Override
	public void onClick(View v) {
		// Assumes the message has a source with an image; bindMessageView attaches this listener
		// only in that case.
		String url = message.getSource().getImage();
		File cacheFile = WeiboImageCache.getInstance().getCacheFile(url, "460");
		ImagePreviewActivity.startWithUrlAndCache(image.getContext(), url + "/460", cacheFile);
	}
}
