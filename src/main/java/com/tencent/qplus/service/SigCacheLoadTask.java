/*
 * Loads every buddy's signature and pushes it to the shared buddy list and to the clients, reading
 * a local cache once one exists and the server the first time. A per-uin preference file holds the
 * isCacheInit flag that picks the source. Results travel through publishProgress, and
 * onProgressUpdate applies them to sBuddyList and broadcasts them.
 */
package com.tencent.qplus.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tencent.qplus.data.Pair;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.util.Collection;
import java.util.List;

class SigCacheLoadTask extends BackgroundTask {
    final ImManagerService service;

    SigCacheLoadTask(ImManagerService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    protected Object doInBackground() throws Exception {
        return loadSignatures();
    }

    protected Void loadSignatures() throws Exception {
        Logger.d("ImManagerService", "allBuddySigTask doInBackground..");
        // The preference file is named per signed-in uin, so each account keeps its own flag and
        // cache.
        SharedPreferences prefs = this.service.getSharedPreferences("sig_" + ImManagerService.sSelfInfo.getUin(),
                Context.MODE_PRIVATE);
        boolean isCacheInit = prefs.getBoolean("isCacheInit", false);
        Logger.d("SIGTEST", "isCacheInit:" + isCacheInit + " " + prefs.contains("isCacheInit"));
        if (isCacheInit) {
            FriendSigDao friendSigDao = new FriendSigDao(this.service, ImManagerService.sSelfInfo.getUin());
            Collection<Pair<String, String>> collection = friendSigDao.getAllSigs();
            // The cached path publishes all stored signatures as one batch.
            publishProgress(collection.toArray(new Pair[0]));
        } else {
            // In each entry, the inner pair's second is the signature text; its first, a Long, is
            // saved by saveAll but not published.
            Pair<String, Pair<Long, String>>[] allSigInfo = BaseInfoFacade.getBuddySigs(ImManagerService.sSelfInfo);
            FriendSigDao friendSigDao = new FriendSigDao(this.service, ImManagerService.sSelfInfo.getUin());
            friendSigDao.saveAll(allSigInfo);
            friendSigDao.close();
            Editor edit = prefs.edit();
            // The flag is committed only after saveAll and close return, so a failure there leaves
            // it false and the next run fetches from the server again.
            edit.putBoolean("isCacheInit", true);
            edit.commit();
            // The fresh path publishes one pair per buddy, so clients get a separate broadcast for
            // each.
            for (Pair<String, Pair<Long, String>> pair : allSigInfo) {
                publishProgress(new Pair[]{new Pair(pair.first, ((Pair) pair.second).second)});
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(List val) {
        super.onProgressUpdate(val);
        for (Pair pair : (List<Pair>) val) {
            // Entries must be BuddyInfoExt for the cast; pairs whose uin is not in sBuddyList are
            // skipped here but still broadcast below.
            BuddyInfoExt buddyInfoExt = (BuddyInfoExt) ImManagerService.sBuddyList.findBuddyInfo((String) pair.first);
            if (buddyInfoExt != null) {
                buddyInfoExt.setSignature((String) pair.second);
            }
        }
        this.service.broadcastBuddySigs((Pair[]) val.toArray(new Pair[0]));
    }
}
