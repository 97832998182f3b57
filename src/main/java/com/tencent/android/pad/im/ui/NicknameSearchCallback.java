/*
 * The stranger search is given this callback, which reaches the progress dialog and the friend
 * adapter only through the click listener's activity field, so that activity must have both set
 * before the search finishes.
 */
package com.tencent.android.pad.im.ui;

import android.widget.Toast;

import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.List;

/**
 * Result handler for the stranger search. Both outcomes close the progress dialog; a failure also
 * invalidates the list.
 */
class NicknameSearchCallback extends TaskRunner.AsyncCallback<List<StrangerInfo>, Void> {
    final BuddySearchClickListener searchClickListener;
    
    NicknameSearchCallback(final BuddySearchClickListener listener) {
        this.searchClickListener = listener;
    }

    @Override
    public void onSuccess(AsyncResult<java.util.List<StrangerInfo>> j) {
        // Only the adapter is refreshed here; the result list j itself is not read.
        searchClickListener.activity.friendManager.notifyDataSetChanged();
        searchClickListener.activity.progressDialog.dismiss();
    }

    @Override
    public void onFailure(AsyncResult<Throwable> j) {
        // Dismissing first means the dialog closes even if the list update or the toast throws.
        searchClickListener.activity.progressDialog.dismiss();
        searchClickListener.activity.friendManager.notifyDataSetInvalidated();
        // The message is fixed text, shown for any failure, not only for a missing nickname.
        Toast.makeText(searchClickListener.activity, "您输入的昵称不存在", Toast.LENGTH_SHORT).show();
    }
}
