/*
 * Opens a discussion chat picked from the search popup. It records a use on the hosting
 * BaseActivity and builds a ChatFrameActivity intent with the discussion uin under "duin". It then
 * closes the popup, clears the anchor EditText and starts the activity in a new task.
 */
package com.tencent.android.pad.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.skin.BaseActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.data.DiscussInfo;

class DiscussResultClickListener implements View.OnClickListener {
    final SearchFriendAdapter adapter;
    private final ViewGroup parent;
    private final DiscussInfo discuss;

    DiscussResultClickListener(SearchFriendAdapter searchAdapter,
                               ViewGroup parent, DiscussInfo info) {
        adapter = searchAdapter;
        this.parent = parent;
        discuss = info;
    }

    public void onClick(View v) {
        ((BaseActivity) parent.getContext()).add2u((short) 22);
        Intent intent = new Intent(parent.getContext(), ChatFrameActivity.class);
        intent.putExtra("duin", discuss.getUin());
        adapter.popupWindow.dismiss();
        ((EditText) adapter.anchorView).setText("");
        // With FLAG_ACTIVITY_CLEAR_TOP, if a ChatFrameActivity is already in the target task, the
        // activities above it are finished instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        DialogUtils.startActivityNewTask(parent.getContext(), intent);
    }
}
