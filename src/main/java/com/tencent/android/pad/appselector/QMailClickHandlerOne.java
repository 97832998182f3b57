/*
 * Click listener that asks the shared static QMailWidget.AT to load its next page of mail,
 * whatever view was clicked.
 */
package com.tencent.android.pad.appselector;

import android.view.View;

class QMailClickHandlerOne implements View.OnClickListener {
	final QMailWidget mailWidget;
	QMailClickHandlerOne(QMailWidget arg0){
		mailWidget=arg0;
	}
	
	@Override
	public void onClick(View v) {
		QMailWidget.AT.loadNextPage();
	}

}
