/*
 * Negative-button handler for the empty-subject dialog; clicking it does nothing, so the mail is
 * not sent.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class SendCancelListener implements DialogInterface.OnClickListener {

    final SendClickListener parent;

    SendCancelListener(SendClickListener parent) {
	this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
