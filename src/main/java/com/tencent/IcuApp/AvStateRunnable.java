/*
 * Runnable that reports an AV state change for the activity's peer to ICUMgrImpl, passing true and
 * false.
 */
package com.tencent.IcuApp;

class AvStateRunnable implements Runnable {
	 final ICUActivity activity;
		
	AvStateRunnable(ICUActivity activity){
		this.activity=activity;
	}
    public void run() {
    	ICUMgrImpl.AVStateChanged(activity.mPeerUin, true, false);
    }
}
