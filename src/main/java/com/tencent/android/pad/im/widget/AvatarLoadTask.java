/*
 * Loads the account's own avatar URI and an avatar URI for each given uin, all in parallel
 * background tasks. fetchAvatars starts every subtask first and then collects their results in
 * order, logging failures so one broken avatar does not stop the rest. Each subtask passes its URI
 * to MessageWidget in its own onResult, as the own face or as the avatar at its array index. The
 * inner tasks read the account from the enclosing task.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.net.Uri;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

public class AvatarLoadTask extends BackgroundTask {

    /**
     * Entry i of this array becomes widget avatar slot i.
     */
    private String[] uins;
    private WidgetUserInfo account;

    @Override
    protected Object doInBackground() throws Exception {
        return fetchAvatars();
    }

    public AvatarLoadTask(Context context, WidgetUserInfo account, String[] uins) {
        super(context);
        setTaskName("update_head");
        this.account = account;
        this.uins = uins;
    }

    protected Void fetchAvatars() throws Exception {
        // The array has one task per uin. An empty uins array still loads the account's own
        // avatar.
        IndexedAvatarTask[] indexTasks = new IndexedAvatarTask[this.uins.length];

        SelfAvatarTask selfAvatarTask = new SelfAvatarTask(this.context);
        // All tasks are started before any getResult() call, so they run at the same time.
        selfAvatarTask.execute();

        for (int i = 0; i < this.uins.length; i++) {
            indexTasks[i] = new IndexedAvatarTask(context, i, uins[i]);
            indexTasks[i].execute();
        }

        // Collecting a result surfaces the subtask's exception here, where it is only logged.
        try {
            selfAvatarTask.getResult();
        } catch (Exception e) {
            // it's ok
            Logger.error("Task", e);
        }

        for (int i = 0; i < indexTasks.length; i++) {
            try {
                indexTasks[i].getResult();
            } catch (Exception e) {
                // it's ok
                Logger.error("Task", e);
            }
        }
        // The useful output goes to the widget through each subtask's onResult, so there is
        // nothing to return.
        return null;
    }

    class SelfAvatarTask extends BackgroundTask {

        public SelfAvatarTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground() throws Exception {
            return this.loadSelfUri();
        }

        @Override
        protected void onResult(Object result) {
            // The Uri cast matches what doInBackground returns from loadSelfUri.
            this.onSelfUri((Uri) result);

        }

        protected Uri loadSelfUri() throws Exception {
            // Uses the account's own uin, so this loads the signed-in user's face.
            return HeadImgLoader.getSmallFaceUri(AvatarLoadTask.this.account.uin, AvatarLoadTask.this.account);
        }

        protected void onSelfUri(Uri retUri) {
            MessageWidget.setMyFace(this.context, retUri);
        }

        @Override
        protected void onError(Throwable e) {
            // DONT-CARE
        }
    }

    class IndexedAvatarTask extends BackgroundTask {
        /**
         * Position of this uin in the enclosing uins array, used as the widget avatar slot.
         */
        private int index;
        private String uin;

        public IndexedAvatarTask(Context context, int index, String uin) {
            super(context);
            this.index = index;
            this.uin = uin;
        }

        @Override
        protected Object doInBackground() throws Exception {
            return this.loadIndexedUri();
        }

        @Override
        protected void onResult(Object result) {
            this.onIndexedUri((Uri) result);
        }

        protected Uri loadIndexedUri() throws Exception {
            return HeadImgLoader.getHeadImgUri(this.context, uin, AvatarLoadTask.this.account);
        }

        protected void onIndexedUri(Uri retUri) {
            super.onResult(retUri);
            // The stored index links this URI to the matching entry of uins.
            MessageWidget.setAvatar(this.context, retUri, index);
        }

        /**
         * Does nothing on error, so a failed load triggers no widget update for this index.
         */
        @Override
        protected void onError(Throwable e) {
        }
    }

}
