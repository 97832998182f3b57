/*
 * Feeds a list view from WblogWidget.registrationState, one row per message by position. getView
 * fetches the message and its avatar from WeiboImageCache and hands both to bindView. bindView
 * reuses or inflates a row, fills every field and attaches a click listener that opens the message
 * detail. Position doubles as item and id, so ids shift whenever messages are prepended.
 */
package com.tencent.android.pad.wblog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.im.ui.WeiboImageCache;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.TimeFormatUtils;

public class HomeAdapter extends BaseAdapter {

  @Override
  public int getCount() {
    return WblogWidget.registrationState.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the boxed position, not the message; callers needing the message read
    // registrationState themselves.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    WblogMessage message = WblogWidget.registrationState.getMessage(position);
    return bindView(convertView, parent, message, WeiboImageCache.getInstance().getCachedDrawable(
        message.getHeadUrl()));
  }

  public View bindView(View view, ViewGroup parent, WblogMessage message, Drawable drawable) {
    // A recycled view keeps the previous row's state, so every field and both visibility branches
    // below must be set on each call.
    if (null == view) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wblog_home_page_item, null);
    }
    View picView = view.findViewById(R.id.wblog_home_page_item_pic);
    URLImageView avataView = (URLImageView) view.findViewById(R.id.wblog_home_page_item_avata);
    TextView nick = (TextView) view.findViewById(R.id.wblog_home_page_item_nick);
    TextView time = (TextView) view.findViewById(R.id.wblog_home_page_item_time);
    TextView content = (TextView) view.findViewById(R.id.wblog_home_page_item_content);
    ImageView auth = (ImageView) view.findViewById(R.id.wblog_home_page_item_auth_img);
    nick.setText(message.getNick());
    time.setText(TimeFormatUtils
        .formatTimeAgo(message.getSendTimestamp().getTime(), System.currentTimeMillis()));
    content.setText(message.getContentAsString(40, content));

    // The picture marker shows if the message or its source message has an image; PublicAdapter
    // checks only the message itself.
    if (null != message.getImage()) {
      picView.setVisibility(View.VISIBLE);
    } else {
      if (null != message.getSource() && null != message.getSource().getImage()) {
        picView.setVisibility(View.VISIBLE);
      } else {
        picView.setVisibility(View.GONE);
      }
    }
    if (message.isVip()) {
      auth.setVisibility(View.VISIBLE);
    } else {
      auth.setVisibility(View.GONE);
    }
    avataView.setImageDrawable(drawable);
    View mainView = view.findViewById(R.id.wblog_home_page_item_main_ly);
    // A fresh listener per bind replaces any earlier one on a reused view, so a click always opens
    // the message now shown.
    mainView.setOnClickListener(new HomeItemClickListener(this, message, drawable));
    return view;
  }
}
