/*
 * Builds a two-level pick list from FriendManager once, at construction: every buddy group but one
 * named group, then every chat group, copied into BuddyGroupItem and Buddy objects. The adapter
 * then serves its own copies, not the source lists. Later changes reach it only through
 * updateGroup, which merges one chat group's members by uin, drops a placeholder row and re-sorts
 * by status. Each child row reads the shared buddyMap to show its check mark, and init puts the
 * current user into that map. Lookups by group id or uin scan the lists in order.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.im.friend.FriendManager;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Expandable adapter for picking buddies: buddy groups first, then chat groups, each with its
 * members as children.
 */
public class FriendSelectAdapter
  extends BaseExpandableListAdapter
{
  private static final String TAG = "FriendListAdapter";
  /**
   * One item per shown group, in display order: buddy groups in source order, then chat groups.
   * The group positions the list view passes in are indexes into this list.
   */
  private ArrayList<BuddyGroupItem> groups;
  /**
   * Taken from the application instance when the adapter is created; bindGroupView inflates with
   * it, while child rows use the parent view's context.
   */
  private Context context = BaseDesktopApplication.instance;
  private FriendManager dataSource;
  /**
   * Map shared with the caller; a uin found here shows the row's check mark. init always adds the
   * current user.
   */
  private Map<String, Buddy> buddyMap;
  
  public ArrayList<BuddyGroupItem> getGroups()
  {
    return this.groups;
  }
  
  public FriendSelectAdapter(FriendManager paramFriendManager, Map<String, Buddy> paramMap)
  {
    // The map must be set before init runs, because init writes the current user into it.
    this.dataSource = paramFriendManager;
    this.buddyMap = paramMap;
    init();
  }
  
  private void init()
  {
    // Both counts are read once, so the loops run over the sizes seen at this moment.
    int i = this.dataSource.getBuddyList().buddyGroupCount();
    int j = this.dataSource.getGroupList().size();
    // Capacity is an upper bound; the group named "在线好友" is skipped, so fewer items may be added.
    this.groups = new ArrayList<BuddyGroupItem>(i + j);
    for (int k = 0; k < i; k++)
    {
      BuddyGroup localBuddyGroup = this.dataSource.getBuddyList().getBuddyGroup(k);
      BuddyGroupItem localBuddyGroupItem = new BuddyGroupItem();
      // This group is left out of the list; its members are not added here.
      if (!localBuddyGroup.getGroupName().equals("在线好友"))
      {
        List<BuddyInfo> localList = localBuddyGroup.getBuddyInfoList();
        // The numeric group id is stored as a string, in the same field that holds a chat group's
        // uin.
        localBuddyGroupItem.groupId = String.valueOf(localBuddyGroup.getGroupId());
        localBuddyGroupItem.groupName = localBuddyGroup.getGroupName();
        for (int i2 = 0; i2 < localList.size(); i2++)
        {
          BuddyInfo localBuddyInfo = localList.get(i2);
          // The current user is never listed as a child, in buddy groups or chat groups.
          if (!localBuddyInfo.getUin().equals(ImManager.getMyInfo().getUin()))
          {
            Buddy localBuddy2 = new Buddy();
            localBuddy2.uin = localBuddyInfo.getUin();
            localBuddy2.clientType = localBuddyInfo.getClientType();
            // A buddy's group id comes from its own record, not from the item it is added to.
            localBuddy2.groupId = String.valueOf(localBuddyInfo.getGroupId());
            localBuddy2.nickname = localBuddyInfo.getNickname();
            localBuddy2.onlineStatus = localBuddyInfo.getOnlineStatus();
            localBuddyGroupItem.buddylist.add(localBuddy2);
          }
        }
        // A buddy group is added even when every member was skipped, which leaves an item with no
        // children.
        this.groups.add(localBuddyGroupItem);
      }
    }
    for (int m = 0; m < j; m++)
    {
      GroupInfo localGroupInfo = this.dataSource.getGroupList().getGroupInfo(m);
      BuddyGroupItem localBuddyGroupItem = new BuddyGroupItem();
      // For chat groups the item id is the group uin, so indexOfGroup matches buddy groups by
      // group id and chat groups by uin.
      localBuddyGroupItem.groupId = localGroupInfo.getGroupUin();
      // Only chat group items get a group code; buddy group items leave it null.
      localBuddyGroupItem.groupCode = localGroupInfo.getGroupCode();
      localBuddyGroupItem.groupName = localGroupInfo.getGroupName();
      for (int i1 = 0; i1 < localGroupInfo.getGroupBuddyList().size(); i1++)
      {
        GroupInfo.GroupBuddy localGroupBuddy = localGroupInfo.getGroupBuddy(i1);
        if (!localGroupBuddy.getUin().equals(ImManager.getMyInfo().getUin()))
        {
          Buddy localBuddy1 = new Buddy();
          localBuddy1.uin = localGroupBuddy.getUin();
          localBuddy1.clientType = localGroupBuddy.getClientType();
          // Chat group members take the item's id, which is the group uin.
          localBuddy1.groupId = localBuddyGroupItem.groupId;
          localBuddy1.nickname = localGroupBuddy.getShowName();
          localBuddy1.onlineStatus = localGroupBuddy.getOnlineState();
          // Marks a child as a chat group member rather than a buddy.
          localBuddy1.inGroup = true;
          localBuddyGroupItem.buddylist.add(localBuddy1);
        }
      }
      this.groups.add(localBuddyGroupItem);
    }
    // The current user is always put into the buddy map
    Buddy localBuddy3 = new Buddy();
    // The map entry is a fresh Buddy with only uin and nickname set, so its status, client type
    // and group id keep their defaults. An entry the caller already had under the same uin is
    // replaced.
    localBuddy3.uin = ImManager.getMyInfo().getUin();
    localBuddy3.nickname = ImManager.getMyInfo().getShowName();
    this.buddyMap.put(ImManager.getMyInfo().getUin(), localBuddy3);
  }
  
  public String getGroupIdAt(int paramInt)
  {
    // A position outside groups throws IndexOutOfBoundsException.
    return this.groups.get(paramInt).groupId;
  }
  
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
  }
  
  public boolean isEmpty()
  {
    // True when every buddy group was skipped and there are no chat groups.
    return (this.groups == null) || (this.groups.size() == 0);
  }
  
  public boolean isChildSelectable(int paramInt1, int paramInt2)
  {
    // Every child can be selected, buddy or chat group member alike.
    return true;
  }
  
  public boolean hasStableIds()
  {
    // Ids are positions and child ids are all 0, so they are not stable.
    return false;
  }
  
  public View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    BuddyGroupItem localBuddyGroupItem = this.groups.get(paramInt);
    int i = countOnline(localBuddyGroupItem);
    // The online count is computed but not read by bindGroupView.
    return bindGroupView(paramView, this.context, localBuddyGroupItem.groupName, localBuddyGroupItem.buddylist.size(), i, paramBoolean);
  }
  
  public long getGroupId(int paramInt)
  {
    // The position is the group's id here; the group's string id comes from getGroupIdAt instead.
    return paramInt;
  }
  
  public int getGroupCount()
  {
    return this.groups.size();
  }
  
  public Object getGroup(int paramInt)
  {
    // Returns the boxed position, not the BuddyGroupItem; the items themselves come from
    // getGroups.
    return Integer.valueOf(paramInt);
  }
  
  public int getChildrenCount(int paramInt)
  {
    return this.groups.get(paramInt).buddylist.size();
  }
  
  public View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    Buddy localBuddy = this.groups.get(paramInt1).buddylist.get(paramInt2);
    // Status and client type are set again on every bind, so the drawable follows the current
    // Buddy at that position.
    AvatarDrawable localAvatarDrawable = HeadImgProvider.getInstance().getBuddyHead(localBuddy.uin);
    localAvatarDrawable.setOnlineStatus(localBuddy.onlineStatus);
    localAvatarDrawable.setClientType(localBuddy.clientType);
    // The colour arguments are -1, which leaves the nick text colour unchanged.
    return bindChildView(paramView, paramViewGroup.getContext(), localBuddy.getShowName(), localBuddy.uin, localAvatarDrawable, -1, -1, localBuddy.clientType);
  }
  
  public long getChildId(int paramInt1, int paramInt2)
  {
    return 0L;
  }
  
  public String getBuddyUin(int paramInt1, int paramInt2)
  {
    // A bad group or child position throws IndexOutOfBoundsException, as in getChild.
    return this.groups.get(paramInt1).buddylist.get(paramInt2).uin;
  }
  
  public Object getChild(int paramInt1, int paramInt2)
  {
    return this.groups.get(paramInt1).buddylist.get(paramInt2);
  }
  
  public int indexOfGroup(String paramString)
  {
    // Starts at -1 and is raised before the test, so the first item gives 0.
    int i = -1;
    Iterator<BuddyGroupItem> localIterator = this.groups.iterator();
    while (localIterator.hasNext())
    {
      BuddyGroupItem localBuddyGroupItem = localIterator.next();
      i++;
      // The call is made on the argument, so a null id throws NullPointerException, while an item
      // whose groupId is null just fails to match. Example: ids "1", "7", "10001" and argument "7"
      // give 1.
      if (paramString.equals(localBuddyGroupItem.groupId)) {
        return i;
      }
    }
    return -1;
  }
  
  private View bindGroupView(View paramView, Context paramContext, String paramString, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    LinearLayout localLinearLayout;
    TextView localTextView;
    ImageView localImageView;
    // A recycled view must be a layout made by the else branch, with the text at child 0 and the
    // image at child 1.
    if (paramView != null)
    {
      localLinearLayout = (LinearLayout)paramView;
      localTextView = (TextView)localLinearLayout.getChildAt(0);
      localImageView = (ImageView)localLinearLayout.getChildAt(1);
    }
    else
    {
      // Inflated without a parent. Text size, colour and background are set only here, and
      // recycled views keep them.
      localLinearLayout = (LinearLayout)LayoutInflater.from(paramContext).inflate(ResourceIds.LayoutIds.select_friend_group, null);
      localTextView = (TextView)localLinearLayout.findViewById(ResourceIds.ViewIds.select_friend_group_text);
      localTextView.setTextSize(16.0F);
      // -1 is the int form of opaque white.
      localTextView.setTextColor(-1);
      localImageView = (ImageView)localLinearLayout.findViewById(ResourceIds.ViewIds.select_friend_group_image);
      localLinearLayout.setBackgroundResource(ResourceIds.DrawableIds.s0_select_friend_group_bg1);
    }
    // The expanded arrow is shown only for an expanded group that has children.
    if ((paramBoolean) && (paramInt1 > 0)) {
      localImageView.setBackgroundDrawable(paramContext.getResources().getDrawable(ResourceIds.DrawableIds.s0_friend_group_isexpand));
    } else {
      localImageView.setBackgroundDrawable(paramContext.getResources().getDrawable(ResourceIds.DrawableIds.s0_friend_group_unexpand));
    }
    // Two spaces pad the group name away from the left edge.
    localTextView.setText("  " + paramString);
    return localLinearLayout;
  }
  
  private View bindChildView(View paramView, Context paramContext, String paramString1, String paramString2, Drawable paramDrawable, int paramInt1, int paramInt2, BuddyInfo.ClientType paramClientType)
  {
    LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
    FriendViewHolder localFriendViewHolder;
    if (paramView != null)
    {
      // A recycled row carries the holder that was set as its tag when it was inflated.
      localFriendViewHolder = (FriendViewHolder)paramView.getTag();
      // The check mark follows the map on both recycled and new rows.
      if (this.buddyMap.containsKey(paramString2)) {
        localFriendViewHolder.checkView.setVisibility(View.VISIBLE);
      } else {
        localFriendViewHolder.checkView.setVisibility(View.GONE);
      }
    }
    else
    {
      paramView = localLayoutInflater.inflate(ResourceIds.LayoutIds.chatwin_frame_friends_select_list_item, null);
      localFriendViewHolder = new FriendViewHolder();
      paramView.setTag(localFriendViewHolder);
      localFriendViewHolder.avatarView = ((URLImageView)paramView.findViewById(ResourceIds.ViewIds.friend_select_list_item_ImageView01));
      localFriendViewHolder.nickView = ((TextView)paramView.findViewById(ResourceIds.ViewIds.friend_select_list_nick));
      localFriendViewHolder.uinView = ((TextView)paramView.findViewById(ResourceIds.ViewIds.friend_select_list_uin));
      localFriendViewHolder.checkView = ((ImageView)paramView.findViewById(ResourceIds.ViewIds.friend_select_list_check));
      // 0 and 8 are View.VISIBLE and View.GONE.
      localFriendViewHolder.checkView.setVisibility(this.buddyMap.containsKey(paramString2) ? 0 : 8);
    }
    // A null drawable falls back to the default face image.
    if (paramDrawable != null) {
      localFriendViewHolder.avatarView.setImageDrawable(paramDrawable);
    } else {
      localFriendViewHolder.avatarView.setImageResource(ResourceIds.DrawableIds.dface);
    }
    // Uin and name are written on every bind, so a recycled row never keeps the previous buddy's
    // text.
    localFriendViewHolder.uinView.setText(paramString2);
    localFriendViewHolder.nickView.setText(paramString1);
    if (paramInt1 != -1) {
      localFriendViewHolder.nickView.setTextColor(paramInt1);
    }
    return paramView;
  }
  
  public int countOnline(BuddyGroupItem paramBuddyGroupItem)
  {
    // Example: statuses 10, 100 and 200 give 2.
    int i = 0;
    Iterator<Buddy> localIterator = paramBuddyGroupItem.buddylist.iterator();
    while (localIterator.hasNext())
    {
      Buddy localBuddy = localIterator.next();
      // Status 100 or more counts as online.
      if (100 <= localBuddy.onlineStatus.intValue()) {
        i++;
      }
    }
    return i;
  }
  
  /**
   * Merges a chat group into the list. Index -1 appends a new item; any other value must be a
   * valid index into groups.
   */
  public void updateGroup(GroupInfo paramGroupInfo, int paramInt)
  {
    new BuddyGroupItem();
    BuddyGroupItem localBuddyGroupItem;
    // Appending gives the new item position groups.size() - 1, so the positions already handed out
    // stay valid.
    if (paramInt == -1)
    {
      localBuddyGroupItem = new BuddyGroupItem();
      this.groups.add(localBuddyGroupItem);
    }
    else
    {
      localBuddyGroupItem = this.groups.get(paramInt);
    }
    // The id, code and name are written even for an existing index, so the index must belong to
    // this same group.
    localBuddyGroupItem.groupId = paramGroupInfo.getGroupUin();
    localBuddyGroupItem.groupCode = paramGroupInfo.getGroupCode();
    localBuddyGroupItem.groupName = paramGroupInfo.getGroupName();
    // Carries the matched or newly made Buddy out of the inner search to the field writes below.
    Buddy localObject = null;
    for (int i = 0; i < paramGroupInfo.getGroupBuddyList().size(); i++)
    {
      GroupInfo.GroupBuddy localGroupBuddy = paramGroupInfo.getGroupBuddy(i);
      if (!localGroupBuddy.getUin().equals(ImManager.getMyInfo().getUin()))
      {
        boolean bool1 = true;
        // Members already listed are updated in place by uin; others are appended, so repeated
        // updates make no duplicates.
        for (int j = 0; j < localBuddyGroupItem.buddylist.size(); j++)
        {
          localObject = localBuddyGroupItem.buddylist.get(j);
          // When nothing matches, localObject is left as the last member scanned; bool1 then makes
          // the code replace it with a new Buddy before any field is written.
          if (localObject.uin.equals(localGroupBuddy.getUin()))
          {
            bool1 = false;
            break;
          }
        }
        // Members are only added or updated, never removed: one who left the chat group stays
        // listed.
        if (bool1)
        {
          localObject = new Buddy();
          localBuddyGroupItem.buddylist.add(localObject);
        }
        localObject.uin = localGroupBuddy.getUin();
        localObject.clientType = localGroupBuddy.getClientType();
        localObject.groupId = localBuddyGroupItem.groupId;
        localObject.nickname = localGroupBuddy.getShowName();
        localObject.onlineStatus = localGroupBuddy.getOnlineState();
        localObject.inGroup = true;
      }
    }
    // Drop the placeholder entry shown while the members were loading
    Buddy localBuddy = localBuddyGroupItem.buddylist.isEmpty() ? null : localBuddyGroupItem.buddylist.get(0);
    // New members are appended after the placeholder, so one added first is still at index 0. Only
    // that first entry is checked, and this is done before the sort moves anything.
    if ((localBuddy != null) && (localBuddy.nickname.equals("loading"))) {
      localBuddyGroupItem.buddylist.remove(localBuddy);
    }
    // Sorting is skipped when it has nothing to reorder.
    if (localBuddyGroupItem.buddylist.size() > 1) {
      // Collections.sort is stable, so members with equal status keep their arrival order.
      Collections.sort(localBuddyGroupItem.buddylist, new BuddyStatusComparator());
    }
  }
  
  public Buddy findBuddy(String paramString1, String paramString2)
  {
    int i = indexOfGroup(paramString1);
    // Uses <= so an index equal to the size would pass this test; indexOfGroup only returns -1 or
    // a valid index.
    if ((i != -1) && (i <= this.groups.size()))
    {
      Iterator<Buddy> localIterator = getGroups().get(i).buddylist.iterator();
      while (localIterator.hasNext())
      {
        Buddy localBuddy = localIterator.next();
        // Matches only inside the one group, whereas findBuddyByUin searches every group.
        if (localBuddy.uin.equals(paramString2)) {
          return localBuddy;
        }
      }
      return null;
    }
    return null;
  }
  
  /**
   * Linear scan of all groups; the first match wins if a uin is in several groups.
   */
  public Buddy findBuddyByUin(String paramString)
  {
    // Buddy groups come before chat groups in groups, so a buddy is found before a chat group
    // member with the same uin.
    Iterator<BuddyGroupItem> localIterator1 = this.groups.iterator();
    while (localIterator1.hasNext())
    {
      BuddyGroupItem localBuddyGroupItem = localIterator1.next();
      Iterator<Buddy> localIterator2 = localBuddyGroupItem.buddylist.iterator();
      while (localIterator2.hasNext())
      {
        Buddy localBuddy = localIterator2.next();
        if (localBuddy.uin.equals(paramString)) {
          return localBuddy;
        }
      }
    }
    return null;
  }
  
  /**
   * A non-static inner class, so making one needs an adapter instance.
   */
  public class Buddy
  {
    public BuddyInfo.ClientType clientType = BuddyInfo.ClientType.UNKNOWN;
    /**
     * Defaults hold until init or updateGroup fills the fields.
     */
    public String groupId = "-2";
    public boolean inGroup = false;
    public String nickname = "";
    /**
     * -1 is what stays on the current user's map entry, since init sets only uin and nickname.
     */
    public Integer onlineStatus = Integer.valueOf(-1);
    public String uin = "";
    
    public Buddy() {}
    
    public String getShowName()
    {
      // Falls back to the uin when the nickname is null, empty or blank.
      if ((this.nickname != null) && (this.nickname.trim().length() > 0)) {
        return this.nickname;
      }
      return this.uin;
    }
  }
  
  /**
   * buddylist starts empty and is changed in place by init and updateGroup; getGroups hands out
   * these same items.
   */
  public class BuddyGroupItem
  {
    public List<FriendSelectAdapter.Buddy> buddylist = new ArrayList<FriendSelectAdapter.Buddy>();
    public String groupCode;
    public String groupId;
    public String groupName;
    
    public BuddyGroupItem() {}
  }
  
  /**
   * Set as the row's tag by bindChildView and read back when the row is recycled; only the avatar,
   * nick, uin and check views are filled.
   */
  class FriendViewHolder
  {
    URLImageView avatarView;
    ImageButton actionButton;
    TextView nickView;
    TextView subLabel;
    TextView badgeView;
    TextView uinView;
    ImageView checkView;
    
    FriendViewHolder() {}
  }
  
  // Offline buddies (status 0) go last, the others by descending status
  private class BuddyStatusComparator
    implements Comparator<FriendSelectAdapter.Buddy>
  {
    private BuddyStatusComparator() {}
    
    public int compare(FriendSelectAdapter.Buddy paramBuddy1, FriendSelectAdapter.Buddy paramBuddy2)
    {
      // Statuses -3, 0 and 5 sort as 5, -3, then 0. The subtraction cannot overflow for status
      // codes this small.
      if ((paramBuddy1.onlineStatus.intValue() == 0) && (paramBuddy2.onlineStatus.intValue() == 0)) {
        // Two offline buddies compare equal, so the stable sort keeps them in their current order.
        return 0;
      }
      if (paramBuddy1.onlineStatus.intValue() == 0) {
        return 1;
      }
      if (paramBuddy2.onlineStatus.intValue() == 0) {
        return -1;
      }
      return paramBuddy2.onlineStatus.intValue() - paramBuddy1.onlineStatus.intValue();
    }
  }
}
