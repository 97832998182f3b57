/*
 * Feeds one GroupInfo's member list to a ListView, showing each member's avatar with online status
 * and client type, plus name and uin, and opening a temp chat on tap. getCount sorts the member
 * list with GroupMemberComparator each time it is called, so getView's index lookups see that
 * sorted order when the list view calls getCount before drawing. Members whose uin is empty or
 * "loading" are drawn as a loading placeholder without an avatar, and GroupMemberClickListener
 * ignores taps on them.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.data.GroupInfo;

import java.util.Collections;
import java.util.Comparator;

public class GroupMemberListAdapter
  extends BaseAdapter
{
  protected static final String TAG = "GMemberListAdapter";
  private GroupInfo groupInfo;
  
  public GroupMemberListAdapter(GroupInfo paramGroupInfo)
  {
    this.groupInfo = paramGroupInfo;
  }
  
  /**
   * The sort runs on the list returned by getGroupBuddyList on every call, and only when there are
   * at least two members, since zero or one member is already in order.
   */
  public int getCount()
  {
    if (this.groupInfo.getGroupBuddyList().size() > 1) {
      Collections.sort(this.groupInfo.getGroupBuddyList(), new GroupMemberComparator());
    }
    return this.groupInfo.getGroupBuddyList().size();
  }
  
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
    GroupInfo localGroupInfo = this.groupInfo;
    GroupInfo.GroupBuddy localGroupBuddy = localGroupInfo.getGroupBuddy(paramInt);
    View localView;
    // A position with no member yields a bare empty View rather than a bound row.
    if (localGroupBuddy == null)
    {
      localView = new View(paramViewGroup.getContext());
    }
    else
    {
      AvatarDrawable localAvatarDrawable = null;
      if ((!"".equals(localGroupBuddy.getUin())) && (!"loading".equals(localGroupBuddy.getUin())))
      {
        localAvatarDrawable = HeadImgProvider.getInstance().getBuddyHead(localGroupBuddy.getUin());
        // Online state is shown only while the IM status is above 30; otherwise the avatar gets
        // state 0, the same state the comparator puts last.
        if (ImManagerImpExt.getInstance().getImStatus() > 30) {
          localAvatarDrawable.setOnlineStatus(localGroupBuddy.getOnlineState());
        } else {
          localAvatarDrawable.setOnlineStatus(0);
        }
        localAvatarDrawable.setClientType(localGroupBuddy.getClientType());
      }
      // The group uin passed here is used only when a new row is inflated, where it becomes the
      // click listener's group; a recycled row keeps the group uin from its inflation.
      localView = bindMemberView(paramView, paramViewGroup.getContext(), localGroupBuddy.getShowName(), localGroupBuddy.getUin(), localGroupInfo.getGroupUin(), localGroupInfo.getGroupCode(), localAvatarDrawable, localGroupBuddy.getOnlineState());
    }
    return localView;
  }
  
  private View bindMemberView(View paramView, Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, Drawable paramDrawable, int paramInt)
  {
    LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
    GroupMemberViewHolder localGroupMemberViewHolder;
    if (paramView != null)
    {
      localGroupMemberViewHolder = (GroupMemberViewHolder)paramView.getTag();
    }
    else
    {
      paramView = localLayoutInflater.inflate(ResourceIds.LayoutIds.groupmember_list_item, null);
      localGroupMemberViewHolder = new GroupMemberViewHolder();
      paramView.setTag(localGroupMemberViewHolder);
      localGroupMemberViewHolder.avatarView = ((URLImageView)paramView.findViewById(ResourceIds.ViewIds.gmemberlist_item_avatar));
      localGroupMemberViewHolder.nameView = ((TextView)paramView.findViewById(ResourceIds.ViewIds.gmemberlist_nick));
      paramView.setOnClickListener(new GroupMemberClickListener(this, paramContext, paramString3));
    }
    if ((!"".equals(paramString2)) && (!"loading".equals(paramString2)))
    {
      localGroupMemberViewHolder.avatarView.setVisibility(View.VISIBLE);
      if (paramDrawable != null) {
        localGroupMemberViewHolder.avatarView.setImageDrawable(paramDrawable);
      } else {
        localGroupMemberViewHolder.avatarView.setImageResource(ResourceIds.DrawableIds.dface);
      }
      localGroupMemberViewHolder.uin = paramString2;
      // The row text is the name, three spaces, then the uin, with one colour span over the full
      // name and another over the full uin; for example name "Amy" and uin "12345" give "Amy
      // 12345".
      SpannableStringBuilder localSpannableStringBuilder2 = new SpannableStringBuilder(paramString1);
      SpannableStringBuilder localSpannableStringBuilder1 = new SpannableStringBuilder(paramString2);
      localSpannableStringBuilder2.setSpan(new ForegroundColorSpan(-16777216), 0, paramString1.length(), 33);
      localSpannableStringBuilder1.setSpan(new ForegroundColorSpan(-5592406), 0, paramString2.length(), 33);
      localSpannableStringBuilder2.append("   ");
      localSpannableStringBuilder2.append(localSpannableStringBuilder1);
      localGroupMemberViewHolder.nameView.setText(localSpannableStringBuilder2);
    }
    else
    {
      // Placeholder row while the member list is loading
      localGroupMemberViewHolder.avatarView.setVisibility(View.GONE);
      localGroupMemberViewHolder.nameView.setText("\u3000群友列表加载中......");
      // Storing "loading" even when the uin was empty makes GroupMemberClickListener ignore taps
      // on this placeholder row.
      localGroupMemberViewHolder.uin = "loading";
    }
    return paramView;
  }
  
  class GroupMemberViewHolder
  {
    URLImageView avatarView;
    TextView nameView;
    String uin;
    
    GroupMemberViewHolder() {}
  }
  
  // Offline members (state 0) go last, the others by descending state
  private class GroupMemberComparator
    implements Comparator<GroupInfo.GroupBuddy>
  {
    private GroupMemberComparator() {}
    
    /**
     * Example: states 10, 0 and 40 sort to 40, 10, 0, since compare(10, 40) returns 40 - 10 = 30,
     * placing 10 after 40, and any nonzero state sorts before 0.
     */
    public int compare(GroupInfo.GroupBuddy paramGroupBuddy1, GroupInfo.GroupBuddy paramGroupBuddy2)
    {
      if ((paramGroupBuddy1.getOnlineState() == 0) && (paramGroupBuddy2.getOnlineState() == 0)) {
        return 0;
      }
      if (paramGroupBuddy1.getOnlineState() == 0) {
        return 1;
      }
      if (paramGroupBuddy2.getOnlineState() == 0) {
        return -1;
      }
      return paramGroupBuddy2.getOnlineState() - paramGroupBuddy1.getOnlineState();
    }
  }
}
