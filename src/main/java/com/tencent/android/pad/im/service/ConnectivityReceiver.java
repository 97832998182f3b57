/*
 * Reacts to a broadcast by stopping polling on the running QQService and, if the user was logged
 * in, marking the state as auto login and scheduling an AutoLoginTask.
 */
package com.tencent.android.pad.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.android.pad.account.UserStatus;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.log.Logger;

public class ConnectivityReceiver extends BroadcastReceiver {

    QQService qqService = null;
    int retryCount = 0;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.d("ConnectivityReceiver", "action " + intent.getAction());
        qqService = null;
        if (qqService == null) {
            Logger.d("ConnectivityReceiver", "get services ");
            // peekService returns null when QQService is not already running, and the receiver
            // then does nothing.
            IBinder iBinder = peekService(context, new Intent(context, QQService.class));
            if (iBinder == null) {
                return;
            }
            qqService = ((QQService.LocalBinder) iBinder).getService();
            Logger.d("ConnectivityReceiver", "get services over");
        }
        qqService.stopPolling();
        if (qqService.userinfo.getLoginState().equals(UserStatus.LoginState.LOGIN)) {
            qqService.userinfo.setLoginState(UserStatus.LoginState.AUTOLOGIN);
Runnable command=new AutoLoginTask(this);
            // Delay of 3000 ms, three seconds, before the task runs.
            TaskRunner.postDelayed(command, 3000L);
        }
    }
}
