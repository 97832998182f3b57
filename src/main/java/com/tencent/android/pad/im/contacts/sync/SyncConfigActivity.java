/*
 * Shows one single-choice dialog for a contact sync setting, picked by the intent action: friend
 * profile sync or friend online-state sync. The stored value, read through AccountHelper under
 * "sync1" or "sync2", is preselected, and the choice listeners handle the pick; any other action
 * finishes at once.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.app.AlertDialog;
import android.os.Bundle;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.contacts.account.AccountHelper;

import roboguice.activity.RoboActivity;

public class SyncConfigActivity extends RoboActivity {

    public static final String ACTION_SYNC_FRIEND = "com.tencent.android.pad.im.contacts.sync.SYNC_FRIEND";
    private static final String TAG = "SyncConfigActivity";
    public static final String ACTION_SYNC_FRIEND_STATE = "com.tencent.android.pad.im.contacts.sync.SYNC_FRIEND_STATE";

    AlertDialog choiceDialog;

    /**
     * Both stay at 3 until onCreate loads a stored value, and only the field for the active action
     * is loaded.
     */
    int friendSyncChoice = 3;
    int friendStateChoice = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String action = getIntent().getAction();

        if (ACTION_SYNC_FRIEND.equals(action)) {
            friendSyncChoice = AccountHelper.getSyncSetting(this, "sync1");

            choiceDialog = new AlertDialog.Builder(this).setTitle("同步好友资料").setIcon(R.drawable.sync_icon)
                    .setSingleChoiceItems(R.array.sync_friend_choices, friendSyncChoice, new FriendSyncChoiceListener(this))
                    .show();

        } else if (ACTION_SYNC_FRIEND_STATE.equals(action)) {
            friendStateChoice = AccountHelper.getSyncSetting(this, "sync2");
            choiceDialog = new AlertDialog.Builder(this).setTitle("同步好友在线状态").setIcon(R.drawable.sync_icon)
                    .setSingleChoiceItems(R.array.sync_friend_state_choices, friendStateChoice, new FriendStateChoiceListener(this)).show();

        } else {
            finish();
        }
        // choiceDialog is null after an unknown action, so the cancel listener is attached only to
        // a dialog that was shown.
        if (choiceDialog != null) {
            choiceDialog.setOnCancelListener(new ConfigCancelListener(this));
        }
    }

    /**
     * Lets classes in this package finish the activity.
     */
    final void close() {
        finish();
    }
}
