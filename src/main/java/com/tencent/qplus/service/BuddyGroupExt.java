/*
 * A BuddyGroup with setters for its id and name and a way to empty it. It exposes the protected
 * add and remove, and collectIdleBuddies moves members with a high online status to status 30 and
 * gathers them.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class BuddyGroupExt extends BuddyGroup
{
  public void setGroupId(Integer paramInteger)
  {
    this.groupId = paramInteger;
  }

  public void setGroupName(String paramString)
  {
    this.groupName = paramString;
  }

  /**
   * Unlike removeAll, this also resets the id to 0 and the name to null.
   */
  public void clear()
  {
    this.buddylist.clear();
    this.groupId = 0;
    this.groupName = null;
  }

  public void removeAll()
  {
    this.buddylist.clear();
  }

  protected void add(BuddyInfo paramBuddyInfo)
  {
    super.add(paramBuddyInfo);
  }

  protected void remove(BuddyInfo paramBuddyInfo)
  {
    super.remove(paramBuddyInfo);
  }

  /**
   * Every member must be a BuddyInfoExt, or the cast throws ClassCastException. A member with
   * status 100 or above is changed in place to 30 and appended to the list, while a member at 99
   * is left alone. The list is appended to, never cleared.
   */
  void collectIdleBuddies(ArrayList<BuddyInfo> paramArrayList)
  {
    Iterator localIterator = this.buddylist.iterator();
    while (localIterator.hasNext())
    {
      BuddyInfoExt localBuddyInfoExt = (BuddyInfoExt)localIterator.next();
      if (localBuddyInfoExt.getOnlineStatus() >= 100)
      {
        localBuddyInfoExt.setOnlineStatus(30);
        paramArrayList.add(localBuddyInfoExt);
      }
    }
  }
}
