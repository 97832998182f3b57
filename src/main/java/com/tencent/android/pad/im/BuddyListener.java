package com.tencent.android.pad.im;

import com.tencent.android.pad.im.dis.DiscussInfo;

public interface BuddyListener {

    /**
     * These values are passed to onBuddyListStatusChanged. 100 means loading is complete, and the
     * others mark a changed recent contact list or group mask.
     */
    int STATUS_ALL_COMPLETED = 100;
    int FRIEND_STATUS_RECENT_CONTECT_CHANGED = 250;
    int FRIEND_STATUS_GROUP_MASK_CHANGED = 350;

    /**
     * friend status changed, 100 means completed.
     */
    void onBuddyListStatusChanged(int status);

    /**
     * Buddies whose online status changed. *
     */
    void onBuddyOnlineStatusChanged(BuddyInfo[] newOnes);

    /**
     * Group info changed. *
     */
    void onGroupInfoChanged(GroupInfo newOne);

    /**
     * 讨论组信息回调 *
     */
    void onDiscussInfoChanged(DiscussInfo newOne);

    /**
     * 近期联系人 *
     */
    void onRecentContactChanged(Contact[] contacts);

    /**
     * 分组信息 *
     */
    void onGroupMaskSetup(GroupMaskData groups);
}
