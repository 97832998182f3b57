/*
 * Opens a feed item's URL in TTBrowserActivity when its row is tapped. For blog items it first
 * records usage code 68, for photo items 69 and for share items 70. Items of any other category
 * open without a code.
 */
package com.tencent.android.pad.qzone;

import android.content.Context;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.android.pad.tt.TTBrowserActivity;

class FeedItemClickListener implements View.OnClickListener
{

	private final FeedItem feedItem;
	private final Context context;

	FeedItemClickListener(final FeedItem feedItem, final Context context)
	{
		this.feedItem = feedItem;
		this.context = context;
	}

	public void onClick(final View v)
	{
		if (feedItem.getCategory() == FeedItem.FeedItemType.BLOG)
		{
			StatReporter.getInstance().recordUse((short) 68);
		}
		else if (feedItem.getCategory() == FeedItem.FeedItemType.PHOTO)
		{
			StatReporter.getInstance().recordUse((short) 69);
		}
		else if (feedItem.getCategory() == FeedItem.FeedItemType.SHARE)
		{
			StatReporter.getInstance().recordUse((short) 70);
		}
		TTBrowserActivity.launchUrl(context, feedItem.getUrl());
	}

}
