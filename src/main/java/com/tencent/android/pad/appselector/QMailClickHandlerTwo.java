/*
 * Click listener that asks the shared static QMailWidget.AT to refresh, ignoring which view was
 * clicked.
 */
package com.tencent.android.pad.appselector;

import android.view.View;

class QMailClickHandlerTwo implements View.OnClickListener {
	final QMailWidget mailWidget;
	QMailClickHandlerTwo(QMailWidget arg0){
		mailWidget=arg0;
	}
	
	@Override
	public void onClick(View v) {
		QMailWidget.AT.refresh();
	}

}
