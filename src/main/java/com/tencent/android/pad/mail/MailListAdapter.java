/*
 * Binds each mail in QMailWidget.AV to a mail_list_item row showing sender, time, subject and
 * digest. Rows are reused when the list passes a convertView, and each row's tag carries its
 * MailContent.
 */
package com.tencent.android.pad.mail;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.QMailWidget;

/**
 * Adapter over QMailWidget.AV; item and id are just the position.
 */
public class MailListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
	return QMailWidget.AV.size();
    }

    @Override
    public Object getItem(int i) {
	return i;
    }

    @Override
    public long getItemId(int i) {
	return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

	if (view == null) {
	    LayoutInflater inf = LayoutInflater.from(parent.getContext());
	    view = inf.inflate(R.layout.mail_list_item, null);
	}

	TextView layout0, layout1, layout2, layout3;
	layout0 = (TextView) view
		.findViewById(R.id.mail_widget_title_text);
	layout1 = (TextView) view
		.findViewById(R.id.mail_widget_time_text);
	layout2 = (TextView) view
		.findViewById(R.id.mail_widget_sender_text);
	layout3 = (TextView) view
		.findViewById(R.id.mail_widget_content_text);

	// i must be below getCount, which is QMailWidget.AV.size().
	MailContent mc = QMailWidget.AV.getMail(i);

	// The sender goes through Html.fromHtml, so markup or entities in it are rendered rather than
	// shown raw.
	layout2.setText(Html.fromHtml(mc.getFromAddress()));
	layout1.setText(mc.getFullTime());

	// A null, empty or whitespace-only subject shows a fixed placeholder; otherwise the subject is
	// rendered from HTML, while the digest is set as plain text.
	if (mc.getSubject() == null || mc.getSubject().trim().equals(""))
	    layout0.setText("(无主题)");
	else
	    layout0.setText(Html.fromHtml(mc.getSubject()));

	layout3.setText(mc.getDigest());

	view.setTag(mc);

	return view;
    }
}
