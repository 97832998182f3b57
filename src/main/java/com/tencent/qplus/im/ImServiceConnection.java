/*
 * Forwards the Android service binding callbacks to the owning ImManagerImpl, whose
 * onServiceConnected and onServiceDisconnected then drive the bind-state changes for any
 * connection made through this object.
 */
package com.tencent.qplus.im;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ImServiceConnection implements ServiceConnection {
	final ImManagerImpl owner;

	ImServiceConnection(ImManagerImpl manager) {
		owner = manager;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder ibinder)
	{
		owner.onServiceConnected(componentName, ibinder);
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName)
	{
		owner.onServiceDisconnected(componentName);
	}
}
