/*
 * Lets the user pick friends for a new discussion group. The selectedMembers map is one instance
 * shared by this activity, the FriendSelectAdapter and the FriendListClickListener, so a click
 * recorded there is seen by the others. As a contact listener, the activity refreshes a group's
 * row when its info arrives and closes the loading dialog. Confirming checks that the user is
 * online and has picked someone besides themselves, then shows progress dialog 0 and runs a
 * DiscussCreateTask. The listener is registered in onCreate and removed in onDestroy.
 */
package com.tencent.android.pad.im.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.adapter.FriendSelectAdapter;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.skin.BaseActivity;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.im.ContactChangeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择好友创建讨论组
 */

public class FriendSelectActivity extends BaseActivity implements ContactChangeListener {
    private static String TAG = "FriendSelectActivity";

    private ChatSessionListener sessionListener;

    private FriendSelectAdapter friendAdapter;

    private ExpandableListView friendListView;

    /**
     * 当前选中的好友成员列表
     */
    Map<String, FriendSelectAdapter.Buddy> selectedMembers = new HashMap<String, FriendSelectAdapter.Buddy>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.chatwin_frame_select_friends);

        this.sessionListener = ImManager.getSessionListener();

        // The adapter takes the contact data and the same selection map, not a copy, so checked
        // states match what is stored here.
        this.friendAdapter = new FriendSelectAdapter(this.sessionListener.getContactData(), this.selectedMembers);

        this.friendListView = (ExpandableListView)this
                .findViewById(ResourceIds.ViewIds.chatwin_select_friend_list);

        // One object serves both as child-click and group-expand listener; the last argument is
        // null.
        FriendListClickListener listener = new FriendListClickListener(this, this.friendAdapter,
                this.selectedMembers, null);

        this.friendListView.setOnChildClickListener(listener);
        this.friendListView.setOnGroupExpandListener(listener);

        this.friendListView.setAdapter(this.friendAdapter);

        // Paired with removeContactListener in onDestroy so callbacks stop once the activity is
        // gone.
        ImManagerImpExt.getInstance().addContactListener(this);
    }

    @Override
    public void onStatusCode(int statusCode) {
    }

    @Override
    public void onBuddyOnlineStatusChanged(BuddyInfo[] newBuddyInfo) {
    }

    @Override
    public void onGroupInfoChanged(GroupInfo newGroupInfo) {
        Logger.i(TAG, "onGroupInfoChanged");
        // The adapter position is found from the group's uin, and only that group's data is
        // replaced before the list is redrawn.
        this.friendAdapter.updateGroup(newGroupInfo, this.friendAdapter
                .indexOfGroup(newGroupInfo.getUin()));
        this.friendAdapter.notifyDataSetChanged();
        // Dismissal goes through the try wrapper, so it has no effect when that dialog is not
        // showing.
        dismissLoadingDialog(FriendListClickListener.loadingDialogId);
    }

    @Override
    public void onBuddySigChanged(Pair<String, String>[] sigInfos) {
    }

    @Override
    public void onBuddyRemarkChanged(BuddyInfo buddyInfo) {
    }

    @Override
    public void onGroupMaskSetup(GroupMaskData maskData) {
    }

    @Override
    public void onRecentContactChanged(Contact[] contacts) {
    }

    @Override
    public void onDiscussInfoChanged(DiscussInfo discussInfo) {
    }

    @Override
    protected void onDestroy() {
        this.selectedMembers = null;
        ImManagerImpExt.getInstance().removeContactListener(this);
        super.onDestroy();
    }

    public void onSelectFriendCancel(View view) {
        this.selectedMembers = null;
        this.finish();
    }

    public void onSelectFriendOK(View view) {
        if (FriendListClickListener.checkOnline(this)) {
            // If the only entry is the user's own uin, for example after checking just themselves,
            // a toast is shown and no discussion is created.
            if (selectedMembers.size() == 1
                    && selectedMembers.containsKey(ImManager.getMyInfo().getUin())) {
                Toast.makeText(this, this.getString(ResourceIds.Strings.discuss_add_member_null),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // 显示等待对话框
            showLoadingDialog(0);
            // 启动线程
            new DiscussCreateTask(this, this).execute();
        }
    }

    protected void showLoadingDialog(int id) {
        showDialog(id);
    }

    /**
     * Activity.dismissDialog throws when the id was never shown through showDialog; that exception
     * is swallowed here.
     */
    protected void dismissLoadingDialog(int id) {
        try {
            dismissDialog(id);
        } catch (Exception e) {
            // just ignored;
        }
    }

    /**
     * Called by showDialog the first time an id is shown. Id 0 gets the creation message and id 99
     * another message; any other id gets a progress dialog with no message.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        switch (id) {
            case 0:
                progressDialog.setMessage(getText(ResourceIds.Strings.discuss_create_start));
                break;
            case 99:
                progressDialog
                        .setMessage(getText(ResourceIds.Strings.default_chat_target_name));
                break;
        }
        progressDialog.setIndeterminate(true);
        // Cancelable, so the user can close the spinner with back while the work goes on.
        progressDialog.setCancelable(true);
        return progressDialog;
    }


}
