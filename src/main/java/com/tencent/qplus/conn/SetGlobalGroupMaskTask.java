/*
 * Applies a global group mask change off the main thread. doInBackground calls applyMask, whose
 * result reaches onResult and then the base class through onMaskResult. Any exception, including a
 * non-zero sync result, goes to onError. The fields are set in the constructor and read only by
 * the background work.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.service.GroupListExt;

public class SetGlobalGroupMaskTask extends BackgroundTask {

    private String uin;
    private int mask;
    private GroupListExt groupList;

    @Override
    protected void onResult(Object result) {
        // The cast holds because applyMask returns an Integer.
        onMaskResult((Integer) result);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return applyMask();
    }

    public SetGlobalGroupMaskTask(Context context, TaskRunner<Integer, Void> callback, String uin, int mask, GroupListExt groupList) {
        super(context);
        this.uin = uin;
        this.mask = mask;
        this.groupList = groupList;
        if (callback != null) {
            setListener(callback);
        }
    }

    /**
     * A non-zero result is turned into an exception, so callbacks get onError rather than a
     * failing value. The only value that reaches onResult is 0.
     */
    protected Integer applyMask() throws Exception {
        int result = GroupMaskApi.syncGroupMask(context, uin, mask, groupList, true);
        if (result != 0) {
            throw new Exception("set global group mask failed,result is:" + result);
        }
        return result;
    }

    protected void onMaskResult(Integer result) {
        super.onResult(result);
    }

    @Override
    protected void onError(Throwable th) {
        super.onError(th);
    }
}
