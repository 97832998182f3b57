/*
 * Feeds FriendManager's group list to a ListView, drawing each group's head image through masks
 * and showing its display name. For each row, getView fetches the group and the shared mask data
 * from FriendManager, wraps the head from HeadImgProvider in a GroupAvatarDrawable with the
 * group_icon_mask drawable, and applies the global mask plus the group's own mask value looked up
 * by group uin. bindView then reuses or inflates the row view, with a GroupViewHolder tag and an
 * OpenChatListener set once at inflation, and writes the avatar, uin and name.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.ui.GroupAvatarDrawable;
import com.tencent.android.pad.im.friend.FriendManager;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.log.Logger;

public class GroupListAdapter
  extends BaseAdapter
{
  private final String TAG = "GroupListAdapter";
  
  private FriendManager dataSource;
  
  public GroupListAdapter(FriendManager paramFriendManager)
  {
    this.dataSource = paramFriendManager;
  }
  
  public int getCount()
  {
    return this.dataSource.getGroupList().size();
  }
  
  public Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  /**
   * A new GroupAvatarDrawable is built on every call, recycled rows included, so mask changes in
   * FriendManager show on the next redraw; note the head image is looked up by group code while
   * the mask value is looked up by group uin.
   */
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    GroupInfo localGroupInfo = this.dataSource.getGroupList().getGroupInfo(paramInt);
    GroupMaskData localGroupMaskData = this.dataSource.getGroupList().getGroupMaskData();
    Drawable localDrawable = HeadImgProvider.getInstance().getGroupHead(localGroupInfo.getGroupCode());
    GroupAvatarDrawable localGroupAvatarDrawable = new GroupAvatarDrawable(localDrawable, paramViewGroup.getContext().getResources().getDrawable(ResourceIds.DrawableIds.group_icon_mask));
    localGroupAvatarDrawable.setGlobalMask(localGroupMaskData.globalMask);
    Logger.d("GroupListAdapter", "groupMaskData.getSigGroupMaskValue(groupInfo.getGroupUin()) : " + localGroupMaskData.getSigGroupMaskValue(localGroupInfo.getGroupUin()));
    localGroupAvatarDrawable.setGroupMask(localGroupMaskData.getSigGroupMaskValue(localGroupInfo.getGroupUin()));
    return bindView(paramView, paramViewGroup.getContext(), localGroupInfo.getShowName(), localGroupInfo.getGroupUin(), localGroupInfo.getGroupCode(), localGroupAvatarDrawable, true);
  }
  
  /**
   * Reuses the holder from a recycled row, or inflates the layout, builds the holder and attaches
   * the click listener only at that point.
   */
  private View bindView(View paramView, Context paramContext, String paramString1, String paramString2, String paramString3, Drawable paramDrawable, boolean paramBoolean)
  {
    LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
    GroupViewHolder localGroupViewHolder;
    if (paramView != null)
    {
      localGroupViewHolder = (GroupViewHolder)paramView.getTag();
    }
    else
    {
      paramView = localLayoutInflater.inflate(ResourceIds.LayoutIds.qqwidget_group_list_item, null);
      localGroupViewHolder = new GroupViewHolder();
      paramView.setTag(localGroupViewHolder);
      localGroupViewHolder.avatarView = ((URLImageView)paramView.findViewById(ResourceIds.ViewIds.grouplist_item_ImageView01));
      localGroupViewHolder.nameView = ((TextView)paramView.findViewById(ResourceIds.ViewIds.grouplistTextView01));
      paramView.setOnClickListener(new OpenChatListener(this, paramContext));
    }
    // The image is set on every bind because a recycled row would otherwise keep showing the
    // previous group's avatar; without a drawable the dgface resource is shown.
    if (paramDrawable != null) {
      localGroupViewHolder.avatarView.setImageDrawable(paramDrawable);
    } else {
      localGroupViewHolder.avatarView.setImageResource(ResourceIds.DrawableIds.dgface);
    }
    // The holder keeps the group uin, not the group code, and it is overwritten on each bind so
    // the tag matches the group now shown.
    localGroupViewHolder.uin = paramString2;
    localGroupViewHolder.nameView.setText(paramString1);
    return paramView;
  }
  
  class GroupViewHolder
  {
    URLImageView avatarView;
    TextView nameView;
    String uin;
    
    GroupViewHolder() {}
  }
}
