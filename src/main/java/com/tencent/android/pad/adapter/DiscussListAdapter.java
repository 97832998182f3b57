/*
 * Feeds FriendManager's discussion list to a ListView; each row shows a discussion's display name
 * and opens its chat when tapped. getCount and getView read the list from FriendManager on every
 * call, so the adapter keeps no copy and the list's size and order at draw time decide what
 * appears. bindView inflates a row only when no recycled view is given, sets a DiscussViewHolder
 * as its tag and attaches a DiscussItemClickListener; on reuse it only rewrites the uin and name.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.friend.FriendManager;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.log.Logger;

public class DiscussListAdapter
  extends BaseAdapter
{
  private final String TAG = "DiscussListAdapter";
  
  private FriendManager dataSource;
  
  public DiscussListAdapter(FriendManager paramFriendManager)
  {
    this.dataSource = paramFriendManager;
  }
  
  public int getCount()
  {
    return this.dataSource.getDiscussList().size();
  }
  
  /**
   * The item is just the position boxed as an Integer; row data is fetched by index from
   * FriendManager inside getView, not through this method.
   */
  public Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    DiscussInfo localDiscussInfo = this.dataSource.getDiscussList().getDiscussInfo(paramInt);
    Logger.i("discuss", "getView:position=" + paramInt);
    return bindView(paramView, paramViewGroup.getContext(), localDiscussInfo.getShowName(), localDiscussInfo.getUin(), true);
  }
  
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
  }
  
  /**
   * Holder, view lookups and click listener are created only when a row is inflated, so a recycled
   * row keeps them and only the per-item fields below change.
   */
  private View bindView(View paramView, Context paramContext, String paramString1, String paramString2, boolean paramBoolean)
  {
    LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
    DiscussViewHolder localDiscussViewHolder;
    if (paramView != null) {
      localDiscussViewHolder = (DiscussViewHolder)paramView.getTag();
    }
    else
    {
      paramView = localLayoutInflater.inflate(ResourceIds.LayoutIds.qqwidget_discuss_list_item, null);
      localDiscussViewHolder = new DiscussViewHolder();
      paramView.setTag(localDiscussViewHolder);
      localDiscussViewHolder.avatarView = ((ImageView)paramView.findViewById(ResourceIds.ViewIds.discusslist_item_ImageView01));
      localDiscussViewHolder.nameView = ((TextView)paramView.findViewById(ResourceIds.ViewIds.discusslist_item_discussName));
      paramView.setOnClickListener(new DiscussItemClickListener(this, paramContext));
    }
    // Both fields must be written on every bind, because a recycled row still carries the previous
    // discussion's uin, which DiscussItemClickListener reads from the tag.
    localDiscussViewHolder.uin = paramString2;
    localDiscussViewHolder.nameView.setText(paramString1);
    return paramView;
  }
  
  class DiscussViewHolder
  {
    ImageView avatarView;
    TextView nameView;
    String uin;
    
    DiscussViewHolder() {}
  }
}
