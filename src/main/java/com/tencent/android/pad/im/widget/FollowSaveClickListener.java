/*
 * Ends the widget configure flow. It reconciles the stored account with the one just logged in,
 * then saves the account and its followed friends. It rewrites the per-friend statuses and faces,
 * redraws the widget, starts the face download, and returns RESULT_OK with the widget id.
 */
package com.tencent.android.pad.im.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qplus.data.BuddyInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The finish button binds the logged-in account to the widget with the followed friends: both are
 * saved in the widget's preferences, the widget is drawn with the friends' present state and the
 * default faces, and the faces are then loaded in the background. A different account than the one
 * bound before drops all the old account's widget state first.
 */
class FollowSaveClickListener implements View.OnClickListener {
    final MessageWidgetConfigure configure;

    FollowSaveClickListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View v) {
        // userInfo must already hold the logged-in account; this handler does not check it.
        WidgetUserInfo account = configure.userInfo;
        // Read before saveToPrefs below overwrites the stored account; in the other order the uins
        // would always match and nothing would be cleared.
        WidgetUserInfo oldAccount = new WidgetUserInfo().loadFromPrefs(configure);
        if (!TextUtils.equals(oldAccount.getUin(), account.getUin())) {
            oldAccount.clearPrefs(configure, account.getUin());
        }
        account.setEnabled(true);
        account.saveToPrefs(configure);
        WidgetPrefs.saveFlowUinNickList(configure, configure.selectedBuddies, account.getUin());

        // Statuses and faces are stored by position, so they are saved again in the new order.
        Map<String, BuddyInfo> followed = new HashMap<String, BuddyInfo>();
        for (BuddyInfo buddy : configure.selectedBuddies) {
            followed.put(buddy.getUin(), buddy);
        }
        OnlineFriendList friendList = WidgetPrefs.loadWidgetData(configure);
        for (FriendItem friend : friendList.friends) {
            // followed.get returns null for a uin outside selectedBuddies, so every friend read
            // back must be one just selected, or this line throws.
            friend.status = followed.get(friend.uin).getOnlineStatus();
            // Every face is reset to the default until AvatarLoadTask supplies the downloaded one.
            friend.avatarUri = WidgetPrefs.DEFAULT_HEAD_URI;
        }
        WidgetPrefs.saveWidgetStatus(friendList);
        WidgetPrefs.saveWidgetHeads(friendList);
        // The widget is redrawn now with the new statuses and default faces, before any download
        // finishes.
        MessageWidget.refreshViews(configure);

        // Uses the application context, since this activity finishes below while the task may
        // still be running.
        new AvatarLoadTask(configure.getApplicationContext(), account, friendList.getUinArray()).execute();

        Intent result = new Intent();
        // Returning RESULT_OK with EXTRA_APPWIDGET_ID tells the widget host the configuration
        // succeeded, so the widget is kept.
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configure.appWidgetId);
        configure.setResult(Activity.RESULT_OK, result);
        configure.finish();
    }
}
