package com.tencent.android.pad.appselector;

import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.c.FeedItem;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.task.AsyncResult;

import java.util.LinkedList;

/**
 * Shared callback for refresh and load-more. It re-enables the header and footer that the click
 * listeners disabled.
 */
class QZoneRefreshCallback extends TaskRunner.AsyncCallback<LinkedList<FeedItem>,Void> {
	final QZoneWidget zoneWidget;
	QZoneRefreshCallback(QZoneWidget arg0){
		zoneWidget=arg0;
	}

	@Override
	public void onSuccess(
			AsyncResult<LinkedList<FeedItem>> result) {
		zoneWidget.headerView.setClickable(true);
		zoneWidget.headerView.setFocusable(true);
		zoneWidget.headerView.setEnabled(true);
		zoneWidget.footerView.setClickable(true);
		zoneWidget.footerView.setEnabled(true);
		zoneWidget.footerView.setFocusable(true);

		if (QZoneWidget.feeds
				.size() == 0) {
			zoneWidget.homePage
					.go(R.layout.qzone_home_page_empty);
		}else if (QZoneWidget.feeds
						.hasMore()) {
					zoneWidget.footerView
							.setClickable(true);
			        ((TextView)zoneWidget.footerView.findViewById(R.id.wblog_get_more)).setText("查看更多");
				}else{
					zoneWidget.footerView
					.setClickable(false);
			        ((TextView)zoneWidget.footerView.findViewById(R.id.wblog_get_more)).setText("已拉取全部");
				} 
		zoneWidget.feedAdapter
					.notifyDataSetChanged();
			
		
	}

	@Override
	public void onFailure(
			AsyncResult<Throwable> result) {
		// Re-enables the controls even on failure, so the user can retry.
		zoneWidget.footerView.setClickable(true);
		zoneWidget.headerView.setClickable(true);
		zoneWidget.headerView.setEnabled(true);
		zoneWidget.footerView.setEnabled(true);
		zoneWidget.footerView.setFocusable(true);
		zoneWidget.headerView.setFocusable(true);
		
	}
	
}
