/*
 * Opens a group chat picked from the search popup. It records a use on the hosting BaseActivity
 * and builds a ChatFrameActivity intent with the group uin under "guin". It then closes the popup,
 * clears the anchor EditText and starts the activity in a new task.
 */
package com.tencent.android.pad.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.skin.BaseActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.data.GroupInfo;

class GroupResultClickListener implements View.OnClickListener {
    final SearchFriendAdapter adapter;
    private final ViewGroup parent;
    private final GroupInfo group;

    GroupResultClickListener(SearchFriendAdapter searchAdapter,
                             ViewGroup parent, GroupInfo info) {
        adapter = searchAdapter;
        this.parent = parent;
        group = info;
    }

    public void onClick(View v) {
        ((BaseActivity) parent.getContext()).add2u((short) 22);
        Intent intent = new Intent(parent.getContext(), ChatFrameActivity.class);
        // The chat is keyed by getGroupUin, while the search row displays getGroupCode.
        intent.putExtra("guin", group.getGroupUin());
        adapter.popupWindow.dismiss();
        ((EditText) adapter.anchorView).setText("");
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ChatFrameActivity in the target task and
        // finishes whatever sits above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        DialogUtils.startActivityNewTask(parent.getContext(), intent);
    }
}
