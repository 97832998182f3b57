/*
 * Callback given the previous and the new IM status ints.
 */
package com.tencent.android.pad.im;

public interface ImStatusListener {
    public void onStatusChanged(int oldImStatus, int newImStatus);
}
