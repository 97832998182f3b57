/*
 * Renames a discuss group in the background: doInBackground calls modifyDiscussGroupTitle, and a
 * nonzero code throws ImException, so onError shows the failure toast. On success the activity
 * title is refreshed and a success toast is shown; owner is used only to reach the activity.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.widget.Toast;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.task.BackgroundTask;

class RenameDiscussTask extends BackgroundTask {
    final RenameDiscussDialogListener owner;
    private final DiscussInfo info;
    private final String newName;

    RenameDiscussTask(RenameDiscussDialogListener owner, Context context, DiscussInfo info, String newName) {
        super(context);
        this.owner = owner;
        this.info = info;
        this.newName = newName;
    }

    @Override
    protected void onResult(Object result) {
        onTitleModified((Boolean) result);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return modifyDiscussTitle();
    }

    protected Boolean modifyDiscussTitle() throws Exception {
        // This same DiscussInfo also receives subgroup uins from CreateDiscussTask, so "0" is set
        // here before each rename call.
        info.setSubgroupuin("0");
        int retCode = ImManager.getFriendsBo().modifyDiscussGroupTitle(
                Long.valueOf(ImManager.getMyInfo().getUin()).longValue()
                , info, newName);
        if (retCode != 0) {
            throw new ImException();
        }
        // The returned true is what onResult casts to Boolean.
        return true;
    }

    protected void onTitleModified(Boolean result) {
        super.onResult(result);
        // The title comes from info.getDiscussName(), not newName, so it shows whatever name info
        // holds after the call.
        owner.activity.titleView.setText(info.getDiscussName());
        Toast.makeText(context, context.getResources().getString(
                com.tencent.android.pad.ResourceIds.Strings.discuss_change_name_success),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onError(Throwable result) {
        super.onError(result);
        Toast.makeText(context, context.getResources().getString(
                com.tencent.android.pad.ResourceIds.Strings.discuss_change_name_fail),
                Toast.LENGTH_SHORT).show();
    }

}
