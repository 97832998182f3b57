/*
 * Completes the first QZone load. On success it ignores the result object and reads the shared
 * QZoneWidget.feedList to choose between the empty layout and the feed list, attaching the
 * widget's top and bottom buttons as the list's header and footer. On failure it shows the
 * widget's load error.
 */
package com.tencent.android.pad.appselector;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.qzone.FeedItem;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.task.AsyncResult;

import java.util.LinkedList;

class QZoneLoadCallback extends TaskRunner.AsyncCallback<LinkedList<FeedItem>, Void> {
	final QZoneWidget zoneWidget;

	QZoneLoadCallback(QZoneWidget arg0) {
		zoneWidget = arg0;
	}

	@Override
	public void onSuccess(
			AsyncResult<LinkedList<FeedItem>> result) {

		if (QZoneWidget.feedList
				.size() == 0) {
			zoneWidget.homePage
					.setContentResource(R.layout.qzone_home_page_empty);
		} else {
			zoneWidget.homePage
					.setContentResource(R.layout.qzone_content);
			ListView listView = (ListView) zoneWidget.findViewById(R.id.qzone_home_page_listview);
			// A view can have only one parent, and Android throws if a view that still has one is
			// added elsewhere. The buttons may still sit in a list from an earlier load, so they
			// are detached first.
			if (zoneWidget.topButton.getParent() instanceof ViewGroup) {
				((ViewGroup) zoneWidget.topButton.getParent()).removeViewInLayout(zoneWidget.topButton);
			}
			if (zoneWidget.bottomButton.getParent() instanceof ViewGroup) {
				((ViewGroup) zoneWidget.bottomButton.getParent()).removeViewInLayout(zoneWidget.bottomButton);
			}
			// Header and footer are added before setAdapter, which older Android versions require.
			listView.addHeaderView(zoneWidget.topButton);
			listView.addFooterView(zoneWidget.bottomButton);
			// hasMore decides whether the footer is clickable and whether its label offers more or
			// says everything has been fetched.
			if (QZoneWidget.feedList
					.hasMore()) {
				zoneWidget.bottomButton
						.setClickable(true);
		        ((TextView)zoneWidget.bottomButton.findViewById(R.id.wblog_get_more)).setText("查看更多");
			}else{
				zoneWidget.bottomButton
				.setClickable(false);
		        ((TextView)zoneWidget.bottomButton.findViewById(R.id.wblog_get_more)).setText("已拉取全部");
			}

			listView
					.setAdapter(zoneWidget.feedAdapter);
		
			
			
		}
	}

	@Override
	public void onFailure(
			AsyncResult<Throwable> result) {
		zoneWidget.showLoadError();
	}

}
