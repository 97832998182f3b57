/*
 * Starts a nickname search from the buddy search screen. It hides the keyboard and rejects names
 * longer than 24 characters with a toast. It then empties the previous results and shows a
 * progress dialog. Finally it hands the query to BuddyAddFacade with a NicknameSearchCallback.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;

class BuddySearchClickListener implements View.OnClickListener {

    final BuddySearchActivity activity;
    
    BuddySearchClickListener(final BuddySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 点击统计
        activity.add2u((short) 110);
        // 搜索按钮
        Logger.d("BuddySearchActivity", "searchByNickBtn on Clicked");

        // 隐藏键盘
        DialogUtils.hideSoftInput(activity, activity.searchNickEdit);
        // 根据昵称搜索好友
        String name = activity.searchNickEdit.getText().toString();
        // 判断输入的是否符合规范
        if (name.length() > 24 || name.length() < 0) {
            Toast.makeText(activity, "您输入的昵称不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // Old results are cleared and the adapter is notified before the request goes out, so
        // stale rows are not shown while the progress dialog is up.
        activity.avatarCache.clear();
        activity.friendManager.notifyDataSetChanged();
        // 设置关键字
        activity.friendManager.setKeyword(name);
        // 显示进度
        activity.progressDialog.show();

        // The search starts at offset 0 with the "firstPage" tag, and results go into avatarCache,
        // which the item click listener later reads by position.
        BuddyAddFacade.searchStrangers(new NicknameSearchCallback(this), name, activity.avatarCache, 0,
                "firstPage");
    }
}
