/*
 * A discussion list guarded by its own monitor: clear, the two lookups, add and parceling all
 * synchronize on this instance. It adds a loaded flag that clear resets and a public ready flag
 * that is not guarded by the lock.
 */
package com.tencent.android.pad.im.dis;

import android.os.Parcel;

public class DiscussListExt extends DiscussList {
    private boolean loaded;
    public boolean ready;

    public DiscussListExt() {
        super();
        loaded = false;
        ready = false;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Synchronized, like the lookups, so it does not race with them.
     */
    public synchronized void clear() {
        super.discussSet.clear();
        cachedArray = null;
        loaded = false;
    }

    @Override
    public synchronized DiscussInfo findByUin(String uin) {
        for (DiscussInfo b : discussSet) {
            if (b != null && uin.equals(b.getGroupUin())) {
                return b;
            }
        }
        return null;
    }

    @Override
    public synchronized DiscussInfo findByGroupCode(String groupCode) {
        return super.findByGroupCode(groupCode);
    }

    @Override
    public synchronized void addDiscuss(DiscussInfo t) {
        super.addDiscuss(t);
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
