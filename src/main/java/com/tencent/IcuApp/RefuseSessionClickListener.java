/*
 * Refuses the peer's incoming session when the dialog button is clicked: it clears the delegate's
 * requesting flag, then sends the user-refused reason for the parsed uin.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;

/**
 * 点击拒绝的按钮监听器，拒绝对应 uin 发来的 session 请求
 *
 */
class RefuseSessionClickListener implements DialogInterface.OnClickListener {
	
	private final String peerUinText;
	final VideoDialogActivity activity;

	RefuseSessionClickListener(VideoDialogActivity activity, String peerUinText) {
		this.activity = activity;
		this.peerUinText = peerUinText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ICUDelegateImpl.getInstance().setVideoRequesting(false);
		// A non-numeric text throws NumberFormatException here, after the flag has already been
		// cleared.
		long peerUin = Long.parseLong(peerUinText);	
		ICUMgrImpl.RefuseSession(peerUin, (short) ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_REFUSED_BY_USER.getCode());
	}

}
