/*
 * Item-click listener that records an add2u event, then opens the mail stored as the clicked row's
 * tag through QMailWidget.AT.
 */
package com.tencent.android.pad.appselector;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.android.pad.mail.MailContent;

class QMailItemClickListener implements AdapterView.OnItemClickListener {
	final QMailWidget mailWidget;
	QMailItemClickListener(QMailWidget arg0){
		mailWidget=arg0;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mailWidget.add2u((short)58);
		MailContent mail=(MailContent) view.getTag();
		// A row with a null tag opens nothing. The index passed is one less than position, so
		// position 3 opens index 2.
		if(mail!=null)
		QMailWidget.AT.openMailContent(mail,position-1);
	}

}
