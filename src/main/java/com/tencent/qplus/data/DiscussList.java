/*
 * Holds an ordered list of discussion groups that can be searched by uin or by group code, and
 * parcels it as a typed list of DiscussInfo. Index access goes through an array snapshot, which
 * addDiscussInfo clears. updateDiscussList syncs this list with a newer one, keyed by group code:
 * entries missing from the new list are dropped, matching entries are merged in place, and new
 * ones are appended.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

public class DiscussList implements Parcelable
{

    public static final Parcelable.Creator<DiscussList> CREATOR = new DiscussListCreator();
    /**群列表*/
    protected final ArrayList<DiscussInfo> groupList;
    /**
     * Array snapshot of groupList; it is null whenever it must be rebuilt.
     */
    protected DiscussInfo[] array = null;

    public DiscussList()
    {
        groupList = new ArrayList<DiscussInfo>();
    }

    /**
     * Reads into a temporary list and copies it into groupList, which must be assigned here
     * because it is final.
     */
    DiscussList(Parcel in)
    {
        ArrayList<DiscussInfo> array = new ArrayList<DiscussInfo>();
        in.readTypedList(array, DiscussInfo.CREATOR);
        groupList = new ArrayList<DiscussInfo>();
        this.groupList.addAll(array);
        this.array = null;
    }


    /**从群列表中通过讨论组的uin获取讨论组信息*/
    public DiscussInfo getDiscussInfo(String uin)
    {
        DiscussInfo groupInfo = null;
        for (DiscussInfo info : groupList)
        {
            // Skips null entries and entries whose group code is null, then matches on the group
            // uin; it returns the first match or null.
            if (info != null && info.getDiscussCode() != null)
            {
                if (info.getDiscussUin().equals(uin))
                {
                    groupInfo = info;
                    break;
                }
            }
        }
        return groupInfo;
    }

    public DiscussInfo findDiscussInfo(String exId)
    {
        DiscussInfo discussInfo = null;
        for (DiscussInfo info : groupList)
        {
            // Matches on group code, the same key updateDiscussList uses.
            if (info != null && info.getDiscussCode() != null)
            {
                if (info.getDiscussCode().equals(exId))
                {
                    discussInfo = info;
                    break;
                }
            }
        }
        return discussInfo;
    }

    public boolean isDiscuss(String uin)
    {
        boolean result = false;
        for (DiscussInfo info : groupList)
        {
            if (info.getDiscussUin().equals(uin))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    public DiscussInfo getDiscussInfo(int index)
    {
        // Rebuilds the snapshot on every call, so the index always reflects the current list; an
        // index out of range throws ArrayIndexOutOfBoundsException.
        array = groupList.toArray(new DiscussInfo[groupList.size()]);
        return array[index];
    }


    public void addDiscussInfo(DiscussInfo info)
    {
        if (info == null)
        {
            // A null is not added; it is logged as a warning with an Exception so the caller's
            // stack trace is recorded.
            Logger.w("DiscussTag", new Exception("info == null"));
        }
        else
        {
            groupList.add(info);
            array = null;// 清空缓存的数组
        }
    }

    public int size()
    {
        return groupList.size();
    }

    public ArrayList<DiscussInfo> getDiscussList()
    {
        return this.groupList;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Writes a copy of groupList as a typed list, which the Parcel constructor reads back with
        // readTypedList.
        ArrayList<DiscussInfo> array = new ArrayList<DiscussInfo>(groupList);
        out.writeTypedList(array);
    }

    /**
     * 更新群列表 传入群列表对象
     *
     * @param newDiscussList
     */
    public void updateDiscussList(DiscussList newDiscussList)
    {
        // Iterates backwards so a removal does not shift elements that have not been visited yet.
        for (int i = this.getDiscussList().size() - 1; i >= 0; i--)
        {
            DiscussInfo info = this.getDiscussList().get(i);
            DiscussInfo newInfo = newDiscussList.findDiscussInfo(info.getDiscussCode());
            if (newInfo == null)
            {
                this.getDiscussList().remove(info);
            }
        }
        // Example: current codes {A, B} and new codes {B, C}. A was removed above, B is merged
        // through update, and the new C object itself is appended, giving {B, C}.
        for (DiscussInfo newInfo : newDiscussList.getDiscussList())
        {
            DiscussInfo oldInfo = this.findDiscussInfo(newInfo.getDiscussCode());
            if (oldInfo == null)
            {
                this.getDiscussList().add(newInfo);
            }
            else
            {
                oldInfo.update(newInfo);
            }
        }
    }

}
