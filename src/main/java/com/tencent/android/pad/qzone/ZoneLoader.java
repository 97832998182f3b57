/*
 * Adapts the static feed list of QZoneWidget to an Android list. Count, items and views all read
 * that one list by position, so the rows follow whatever it holds when the list redraws.
 */
package com.tencent.android.pad.qzone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.appselector.QZoneWidget;

/**
 * The zone widget's list adapter: one row per feed held in QZoneWidget.feedList, drawn by
 * FeedItemViews with the poster's face.
 */
public class ZoneLoader extends BaseAdapter {

	@Override
	public int getCount() {
		return QZoneWidget.feedList.size();
	}

	@Override
	public Object getItem(int position) {
		return QZoneWidget.feedList.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with a feed once the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedItem item = QZoneWidget.feedList.getItem(position);
		// The plain face, without the online-status overlay of the buddy list.
		return FeedItemViews.createView(convertView, parent, item,
				HeadImgProvider.getInstance().getBuddyHead(item.getUin()).getWrappedDrawable());
	}
}
