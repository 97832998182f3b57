/*
 * Handles the result of a QZone load-more or load-older request. Both outcomes re-enable the top
 * and bottom buttons that the click listeners disabled. Success also updates the footer or the
 * empty layout from QZoneWidget.feedList and notifies the feed adapter.
 */
package com.tencent.android.pad.appselector;

import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.qzone.FeedItem;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.task.AsyncResult;

import java.util.LinkedList;

class QZoneRefreshCallback extends TaskRunner.AsyncCallback<LinkedList<FeedItem>,Void> {
	final QZoneWidget zoneWidget;
	QZoneRefreshCallback(QZoneWidget arg0){
		zoneWidget=arg0;
	}

	@Override
	public void onSuccess(
			AsyncResult<LinkedList<FeedItem>> result) {
		zoneWidget.topButton.setClickable(true);
		zoneWidget.topButton.setFocusable(true);
		zoneWidget.topButton.setEnabled(true);
		zoneWidget.bottomButton.setClickable(true);
		zoneWidget.bottomButton.setEnabled(true);
		zoneWidget.bottomButton.setFocusable(true);

		// An empty list swaps in the empty layout. Otherwise hasMore sets the footer's
		// clickability and label, overriding the setClickable(true) above.
		if (QZoneWidget.feedList
				.size() == 0) {
			zoneWidget.homePage
					.setContentResource(R.layout.qzone_home_page_empty);
		}else if (QZoneWidget.feedList
						.hasMore()) {
					zoneWidget.bottomButton
							.setClickable(true);
			        ((TextView)zoneWidget.bottomButton.findViewById(R.id.wblog_get_more)).setText("查看更多");
				}else{
					zoneWidget.bottomButton
					.setClickable(false);
			        ((TextView)zoneWidget.bottomButton.findViewById(R.id.wblog_get_more)).setText("已拉取全部");
				} 
		// Runs on every success, including after the empty layout has replaced the list.
		zoneWidget.feedAdapter
					.notifyDataSetChanged();
			
		
	}

	@Override
	public void onFailure(
			AsyncResult<Throwable> result) {
		// On failure the feed list and the footer label are left as they were.
		zoneWidget.bottomButton.setClickable(true);
		zoneWidget.topButton.setClickable(true);
		zoneWidget.topButton.setEnabled(true);
		zoneWidget.bottomButton.setEnabled(true);
		zoneWidget.bottomButton.setFocusable(true);
		zoneWidget.topButton.setFocusable(true);
		
	}
	
}
