/*
 * Hosts a sync adapter and hands its binder over on bind. The adapter sits in a static field
 * created once under syncLock, so every service instance in the process shares it.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

    private static final Object syncLock = new Object();
    private static MibaoListResult syncAdapter = null;

    @Override
    public void onCreate() {
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new MibaoListResult(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having run first, which Android does before binding.
        return syncAdapter.getSyncAdapterBinder();
    }
}
