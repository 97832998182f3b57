/*
 * Binds the list in WblogWidget.wblogCache to rows, the same way HomeAdapter does for the home
 * list. getView fetches the message and its cached avatar, and bindView inflates the shared row
 * layout only when no recycled view is given. It then sets every field and attaches a
 * PublicItemClickListener. Position is used as both item and id, so both shift when
 * WblogCache.merge prepends a batch.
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

public class PublicAdapter extends BaseAdapter {

  @Override
  public int getCount() {
    return WblogWidget.wblogCache.size();
  }

  @Override
  public Object getItem(int position) {
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    WblogMessage message = WblogWidget.wblogCache.getMessage(position);
    return bindView(convertView, parent, message, WeiboImageCache.getInstance().getCachedDrawable(
        message.getHeadUrl()));
  }

  public View bindView(View view, ViewGroup parent, WblogMessage message, Drawable drawable) {
    if (null == view) {
      // Uses the same row layout as HomeAdapter, so both adapters rely on the same view ids.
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
    // Only the message's own image turns the marker on; a source message's image does not, unlike
    // in HomeAdapter.
    if (null != message.getImage()) {
      picView.setVisibility(View.VISIBLE);
    } else {
      picView.setVisibility(View.GONE);
    }
    if (message.isVip()) {
      auth.setVisibility(View.VISIBLE);
    } else {
      auth.setVisibility(View.GONE);
    }
    avataView.setImageDrawable(drawable);
    View mainView = view.findViewById(R.id.wblog_home_page_item_main_ly);
    // Replacing the listener on each bind makes a reused view open the message now bound, not the
    // one it showed before.
    mainView.setOnClickListener(new PublicItemClickListener(this, message, drawable));
    return view;
  }

}
