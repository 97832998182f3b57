/*
 * Backs a contact search list of buddies and groups. With an empty query it shows up to six rows,
 * taken from open chat sessions and then recent contacts. Typed text runs SearchFilter on
 * Android's filter worker thread, which matches by substring, number or pinyin, ranks rows by
 * match position and hands them back to publishResults on the UI thread. Each row is an Object[]
 * holding an Integer match index and either a BuddyInfo or a GroupInfo. getView binds an avatar
 * and name for each row and attaches a listener that reports the row's uin to the
 * SearchClickListener.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.PinyinMatcher;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.ui.GroupAvatarDrawable;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.RecentContact;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable
{
  /**
   * Read by BuddyClickListener and GroupClickListener; while null, row taps do nothing.
   */
  SearchClickListener listener;
  private BuddyList buddyList;
  private GroupList groupList;
  private RecentContact recentContact;
  private GroupMaskData groupMaskData;
  /**
   * Rows are read while holding a lock on the current list object; publishResults and clear
   * replace the reference instead of changing the old list.
   */
  private List<Object[]> results = null;
  protected ListView listView;
  /**
   * Shown in place of listView when a search finds nothing. publishResults uses both views, so
   * setListView and setEmptyView must be called before any results are published.
   */
  protected TextView emptyView;
  private Context context;
  public Filter filter = null;

  public SearchAdapter()
  {
    this.results = new ArrayList();
    this.context = BaseDesktopApplication.instance;
    this.filter = new SearchFilter();
  }

  public void setListView(ListView paramListView)
  {
    this.listView = paramListView;
  }

  public void setEmptyView(TextView paramTextView)
  {
    this.emptyView = paramTextView;
  }

  public void setSearchClickListener(SearchClickListener paramSearchClickListener)
  {
    this.listener = paramSearchClickListener;
  }

  /**
   * Appends to results without clearing them first; publishResults calls clear before this. It
   * also sets buddyList, groupList and groupMaskData, which the filter and getView read, so it
   * must run before any non-empty search.
   */
  public void populateResults()
  {
    ChatSessionListener localChatSessionListener = ImManager.getSessionListener();
    this.buddyList = localChatSessionListener.getContactData().getBuddyList();
    this.groupList = localChatSessionListener.getContactData().getGroupList();
    this.recentContact = localChatSessionListener.getContactData().getRecentContact();
    this.groupMaskData = ImManager.getFriendsBo().getGroupList().getGroupMaskData();
    // open sessions first, at most six entries
    for (MessageSession localSession : localChatSessionListener.getMessageSessions())
    {
      if (this.results.size() >= 6)
        break;
      // A session whose uin is a group becomes a group row. Any other session is looked up as a
      // buddy and skipped if not found.
      if (this.groupList.isGroup(localSession.uin))
      {
        GroupInfo localGroupInfo = this.groupList.getGroupInfo(localSession.uin);
        this.results.add(new Object[] { Integer.valueOf(0), localGroupInfo });
        continue;
      }
      BuddyInfo localBuddyInfo = this.buddyList.findBuddyInfo(localSession.uin);
      if (localBuddyInfo != null)
        this.results.add(new Object[] { Integer.valueOf(0), localBuddyInfo });
    }
    // then fill up with recent contacts that are not listed yet
    for (int j = 0; (this.results.size() < 6) && (j < this.recentContact.size()); j++)
    {
      // i becomes 1 when this recent contact's uin already has a row, compared against buddy uins
      // and group uins. This stops a contact with an open session from appearing twice.
      int i = 0;
      for (Object[] arrayOfObject : this.results)
      {
        if ((arrayOfObject[1] instanceof BuddyInfo))
        {
          if (TextUtils.equals(((BuddyInfo)arrayOfObject[1]).getUin(), this.recentContact.get(j).uin))
            i = 1;
        }
        else if (((arrayOfObject[1] instanceof GroupInfo)) && (TextUtils.equals(((GroupInfo)arrayOfObject[1]).getGroupUin(), this.recentContact.get(j).uin)))
        {
          i = 1;
        }
      }

      if (i == 0)
        switch (this.recentContact.get(j).type)
        {
        case 0:
          BuddyInfo localBuddyInfo = this.buddyList.findBuddyInfo(this.recentContact.get(j).uin);
          if (localBuddyInfo != null)
            this.results.add(new Object[] { Integer.valueOf(0), localBuddyInfo });
          break;
        case 1:
          // A group row is added only if getGroupInfo finds the group.
          GroupInfo localGroupInfo = this.groupList.getGroupInfo(this.recentContact.get(j).uin);
          if (localGroupInfo != null)
            this.results.add(new Object[] { Integer.valueOf(0), localGroupInfo });
          break;
        default:
          break;
        }
    }
  }

  public Filter getFilter()
  {
    return this.filter;
  }

  public int getCount()
  {
    synchronized (this.results)
    {
      int i = this.results.size();
      return i;
    }
  }

  public Object getItem(int paramInt)
  {
    synchronized (this.results)
    {
      Object localObject2 = this.results.get(paramInt);
      return localObject2;
    }
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  /**
   * Rows are found by position in whichever results list is current, and converted views are
   * reused.
   */
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = paramView;
    Logger.d("search", "getView");
    Object[] arrayOfObject;
    try
    {
      // If reading the row throws, for example for a position past the end of a list that
      // publishResults just swapped in, getView returns null.
      synchronized (this.results)
      {
        arrayOfObject = this.results.get(paramInt);
      }
    }
    catch (Exception localException)
    {
      return null;
    }
    if (localView == null)
      localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(ResourceIds.LayoutIds.search_share_item, null);
    // The background is set on every bind because a reused view keeps its old one. Even positions
    // get the deep selector and odd positions the light one.
    if (paramInt % 2 == 0)
      localView.setBackgroundResource(ResourceIds.DrawableIds.s0_share_item_selector_deep);
    else
      localView.setBackgroundResource(ResourceIds.DrawableIds.s0_share_item_selector_light);
    TextView localTextView = (TextView)localView.findViewById(ResourceIds.ViewIds.search_share_item_nick);
    URLImageView localURLImageView = (URLImageView)localView.findViewById(ResourceIds.ViewIds.search_share_item_avatar);
    if ((arrayOfObject[1] instanceof BuddyInfo))
    {
      BuddyInfo localBuddyInfo = (BuddyInfo)arrayOfObject[1];
      AvatarDrawable localAvatarDrawable = HeadImgProvider.getInstance().getBuddyHead(localBuddyInfo.getUin());
      localAvatarDrawable.setOnlineStatus(localBuddyInfo.getOnlineStatus());
      localAvatarDrawable.setClientType(localBuddyInfo.getClientType());
      localURLImageView.setImageDrawable(localAvatarDrawable);
      localTextView.setText(localBuddyInfo.getShowName());
      // A new listener is made on each bind, so a reused view reports the buddy of the row it now
      // shows.
      localView.setOnClickListener(new BuddyClickListener(this, localBuddyInfo));
    }
    else if ((arrayOfObject[1] instanceof GroupInfo))
    {
      GroupInfo localGroupInfo = (GroupInfo)arrayOfObject[1];
      // The head image is looked up by group code, while the group mask below is looked up by
      // group uin.
      Drawable localDrawable = HeadImgProvider.getInstance().getGroupHead(localGroupInfo.getGroupCode());
      GroupAvatarDrawable localGroupAvatarDrawable = new GroupAvatarDrawable(localDrawable,
          paramViewGroup.getContext().getResources().getDrawable(ResourceIds.DrawableIds.group_icon_mask));
      localGroupAvatarDrawable.setGlobalMask(this.groupMaskData.globalMask);
      localGroupAvatarDrawable.setGroupMask(this.groupMaskData.getSigGroupMaskValue(localGroupInfo.getGroupUin()));
      localURLImageView.setImageDrawable(localGroupAvatarDrawable);
      localTextView.setText(localGroupInfo.getShowName().trim());
      localView.setOnClickListener(new GroupClickListener(this, localGroupInfo));
    }
    return localView;
  }

  public void clear()
  {
    // Replaces the reference with a new empty list rather than emptying the old one.
    this.results = new ArrayList();
  }

  private class SearchFilter extends Filter
  {
    private SearchFilter()
    {
    }

    /**
     * Buddies are added first and groups after them, into the same list. searchGroups may drop the
     * sixth buddy row to make room for groups.
     */
    private void search(PinyinMatcher paramPinyinMatcher, CharSequence paramCharSequence, ArrayList<Object[]> paramArrayList)
    {
      searchBuddies(paramPinyinMatcher, paramCharSequence, paramArrayList);
      searchGroups(paramPinyinMatcher, paramCharSequence, paramArrayList);
    }

    private void searchBuddies(PinyinMatcher paramPinyinMatcher, CharSequence paramCharSequence, ArrayList<Object[]> paramArrayList)
    {
      // An all-digit query is searched in the uin first and then in the show name; the index is
      // where it was found. For example, "12" in uin "31245" gives index 1.
      if (paramCharSequence.toString().matches("^[0-9]+$"))
      {
        Logger.d("searchFriend", "number");
        int i1 = SearchAdapter.this.buddyList.buddyGroupCount();
        // Buddy groups are searched from index 1, so group 0 is never searched.
        for (int i2 = 1; i2 < i1; i2++)
        {
          BuddyGroup localBuddyGroup = SearchAdapter.this.buddyList.getBuddyGroup(i2);
          int i3 = localBuddyGroup.size();
          for (int i4 = 0; i4 < i3; i4++)
          {
            BuddyInfo localBuddyInfo = localBuddyGroup.getBuddyInfo(i4);
            String str4 = localBuddyInfo.getUin();
            String str5 = localBuddyInfo.getShowName();
            int i5 = str4.indexOf(paramCharSequence.toString());
            if (i5 == -1)
              i5 = str5.indexOf(paramCharSequence.toString());
            if (i5 == -1)
              continue;
            paramArrayList.add(new Object[] { Integer.valueOf(i5), localBuddyInfo });
          }
        }
      }
      else
      {
        int i = SearchAdapter.this.buddyList.buddyGroupCount();
        for (int j = 1; j < i; j++)
        {
          BuddyGroup localBuddyGroup = SearchAdapter.this.buddyList.getBuddyGroup(j);
          int k = localBuddyGroup.size();
          for (int m = 0; m < k; m++)
          {
            BuddyInfo localBuddyInfo = localBuddyGroup.getBuddyInfo(m);
            String str1 = localBuddyInfo.getShowName();
            // The show name is searched case-sensitively first. If that fails, the pinyin matcher
            // gets the lowercased name, and a result of -1 or Integer.MAX_VALUE counts as no
            // match.
            int i6 = str1.indexOf(paramCharSequence.toString());
            if (i6 == -1)
              i6 = paramPinyinMatcher.indexOfPinyinMatch(paramCharSequence, str1.toLowerCase());
            if ((i6 == -1) || (i6 == 2147483647))
              continue;
            paramArrayList.add(new Object[] { Integer.valueOf(i6), localBuddyInfo });
          }
        }
      }
      // Sorts by ascending match index. Collections.sort is stable, so rows with equal indexes
      // keep their buddy-group order.
      Collections.sort(paramArrayList, new SearchResultComparator());
      // This loop removes every row after index 5, leaving at most six. With 8 rows, index 6 is
      // removed twice and rows 0 to 5 remain.
      if (paramArrayList.size() > 5)
      {
        int n = 0;
        while (true)
        {
          if (n >= paramArrayList.size())
            return;
          if (n > 5)
          {
            paramArrayList.remove(n);
            n--;
          }
          n++;
        }
      }
    }

    private void searchGroups(PinyinMatcher paramPinyinMatcher, CharSequence paramCharSequence, ArrayList<Object[]> paramArrayList)
    {
      // Group matches are gathered and ranked apart from the buddy rows before the two are merged.
      List localList1 = new ArrayList();
      List<GroupInfo> localList2 = SearchAdapter.this.groupList.getGroupList();
      if (paramCharSequence.toString().matches("^[0-9]+$"))
      {
        for (GroupInfo localGroupInfo2 : localList2)
        {
          int k = localGroupInfo2.getGroupCode().indexOf(paramCharSequence.toString());
          if (k == -1)
            k = localGroupInfo2.getShowName().indexOf(paramCharSequence.toString());
          if (k == -1)
            continue;
          localList1.add(new Object[] { Integer.valueOf(k), localGroupInfo2 });
        }
      }
      else
      {
        for (GroupInfo localGroupInfo1 : localList2)
        {
          // Both the name and the query are lowercased here, unlike the buddy search, whose direct
          // match is case-sensitive.
          int i = localGroupInfo1.getShowName().toLowerCase().indexOf(paramCharSequence.toString().toLowerCase());
          if (i == -1)
            i = paramPinyinMatcher.indexOfPinyinMatch(paramCharSequence, localGroupInfo1.getShowName().toLowerCase());
          if ((i == -1) || (i == 2147483647))
            continue;
          localList1.add(new Object[] { Integer.valueOf(i), localGroupInfo1 });
        }
      }
      Collections.sort(localList1, new SearchResultComparator());
      // subList keeps the six best-ranked groups as a view over localList1.
      if (localList1.size() > 5)
        localList1 = localList1.subList(0, 6);
      // With six buddy rows and 3 matching groups: the sixth buddy is removed, addAll makes 8
      // rows, and trimming keeps 5 buddies and the best group. Merged rows are not re-sorted, so
      // buddies always come before groups.
      if ((localList1.size() > 0) && (paramArrayList.size() == 6))
        paramArrayList.remove(5);
      paramArrayList.addAll(localList1);
      if (paramArrayList.size() > 5)
      {
        int j = 0;
        while (true)
        {
          if (j >= paramArrayList.size())
            return;
          if (j > 5)
          {
            paramArrayList.remove(j);
            j--;
          }
          j++;
        }
      }
    }

    /**
     * A null or empty query returns an empty list with count 0. Otherwise a PinyinMatcher is
     * opened for this query only and closed after the search.
     */
    protected Filter.FilterResults performFiltering(CharSequence paramCharSequence)
    {
      Filter.FilterResults localFilterResults = new Filter.FilterResults();
      ArrayList localArrayList = new ArrayList();
      if ((paramCharSequence != null) && (paramCharSequence.length() != 0))
      {
        PinyinMatcher localPinyinMatcher = new PinyinMatcher(SearchAdapter.this.context);
        search(localPinyinMatcher, paramCharSequence, localArrayList);
        localPinyinMatcher.close();
        localFilterResults.count = localArrayList.size();
        localFilterResults.values = localArrayList;
        Logger.d("search", "~~" + localArrayList.size());
      }
      else
      {
        localFilterResults.count = localArrayList.size();
        localFilterResults.values = localArrayList;
      }
      return localFilterResults;
    }

    protected void publishResults(CharSequence paramCharSequence, Filter.FilterResults paramFilterResults)
    {
      // Only an empty String takes this branch, which restores the default list. A null query
      // reaches the last branch instead, with the empty result list.
      if ("".equals(paramCharSequence))
      {
        SearchAdapter.this.clear();
        SearchAdapter.this.populateResults();
        SearchAdapter.this.emptyView.setVisibility(View.GONE);
        SearchAdapter.this.listView.setVisibility(View.VISIBLE);
        SearchAdapter.this.notifyDataSetChanged();
        return;
      }
      if ((paramFilterResults != null) && (paramFilterResults.count > 0))
      {
        synchronized (SearchAdapter.this.results)
        {
          SearchAdapter.this.results = ((List)paramFilterResults.values);
        }
        SearchAdapter.this.emptyView.setVisibility(View.GONE);
        SearchAdapter.this.listView.setVisibility(View.VISIBLE);
        SearchAdapter.this.notifyDataSetChanged();
        return;
      }
      // No matches: the empty list still replaces results, so the list has zero rows and emptyView
      // is shown instead.
      synchronized (SearchAdapter.this.results)
      {
        SearchAdapter.this.results = ((List)paramFilterResults.values);
      }
      SearchAdapter.this.notifyDataSetChanged();
      SearchAdapter.this.emptyView.setVisibility(View.VISIBLE);
      SearchAdapter.this.listView.setVisibility(View.GONE);
    }
  }

  private class SearchResultComparator
    implements Comparator<Object[]>
  {
    private SearchResultComparator()
    {
    }

    public int compare(Object[] paramObject1, Object[] paramObject2)
    {
      return compareByIndex(paramObject1, paramObject2);
    }

    public int compareByIndex(Object[] paramArrayOfObject1, Object[] paramArrayOfObject2)
    {
      // Sorts rows by ascending match index. For indexes 3 and 0 this returns 3, so the row with
      // index 0 comes first.
      return ((Integer)paramArrayOfObject1[0]).intValue() - ((Integer)paramArrayOfObject2[0]).intValue();
    }
  }

  /**
   * Receives a buddy uin from BuddyClickListener or a group uin from GroupClickListener.
   */
  public static abstract interface SearchClickListener
  {
    public abstract void onBuddyClick(String paramString);

    public abstract void onGroupClick(String paramString);
  }
}
