/*
 * Opens a chat with a buddy picked from the search popup. On click it records a use through the
 * hosting BaseActivity and builds a ChatFrameActivity intent carrying the buddy uin under "fuin".
 * It then closes the adapter's popup, empties the anchor text field and starts the chat in a new
 * task.
 */
package com.tencent.android.pad.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.skin.BaseActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.data.BuddyInfo;

class BuddyResultClickListener implements View.OnClickListener {
    final SearchFriendAdapter adapter;
    private final ViewGroup parent;
    private final BuddyInfo buddy;

    BuddyResultClickListener(SearchFriendAdapter searchAdapter,
                             ViewGroup parent, BuddyInfo info) {
        adapter = searchAdapter;
        this.parent = parent;
        buddy = info;
    }

    public void onClick(View v) {
        ((BaseActivity) parent.getContext()).add2u((short) 22);
        Intent intent = new Intent(parent.getContext(), ChatFrameActivity.class);
        intent.putExtra("fuin", buddy.getUin());
        // popupWindow and anchorView are the adapter's package-private fields, so setPopupWindow
        // and setAnchor must have run before a click.
        adapter.popupWindow.dismiss();
        ((EditText) adapter.anchorView).setText("");
        DialogUtils.startActivityNewTask(parent.getContext(), intent);
    }
}
