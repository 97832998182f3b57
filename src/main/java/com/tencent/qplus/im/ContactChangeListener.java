/*
 * Callback contract through which contact changes reach a listener: a status code, buddy presence,
 * signatures, remarks, group and discuss details, recent contacts and group mask settings, each
 * through its own method.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.Pair;

/**
 * Interface constants are implicitly public, static and final, so these three limits are fixed
 * values shared by every implementer.
 */
public interface ContactChangeListener {
    public static final int SMALL_LIST_LIMIT = 100;
    public static final int MEDIUM_LIST_LIMIT = 250;
    public static final int LARGE_LIST_LIMIT = 350;

    public void onStatusCode(int code);

    public void onBuddyOnlineStatusChanged(BuddyInfo[] infos);

    /**
     * Receives an array of String pairs, so several changes can arrive in one call.
     */
    public void onBuddySigChanged(Pair<String, String>[] uinSigPairs);

    public void onGroupInfoChanged(GroupInfo info);

    public void onDiscussInfoChanged(DiscussInfo info);

    public void onBuddyRemarkChanged(BuddyInfo info);

    public void onRecentContactChanged(Contact[] contacts);

    /**
     * 标记某一个组是否不接受群成员消息
     */
    public void onGroupMaskSetup(GroupMaskData info);
}
