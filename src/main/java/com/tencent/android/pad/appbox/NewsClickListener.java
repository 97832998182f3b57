/*
 * Passes 7 to add2u, then launches NewsOverviewActivity through the button creator on every click.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

import com.tencent.android.pad.news.NewsOverviewActivity;

class NewsClickListener implements View.OnClickListener {
	final AppButtonCreater creator;

	NewsClickListener(AppButtonCreater buttonCreator) {
		creator = buttonCreator;
	}

	@Override
	public void onClick(View view) {
		creator.add2u((short) 7);
		creator.launchActivity(NewsOverviewActivity.class);
	}
}
