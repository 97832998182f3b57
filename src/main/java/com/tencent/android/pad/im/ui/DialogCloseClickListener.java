/*
 * View click listener that passes its stored AlertDialog to DialogUtils.setDialogShowing with true
 * and does no dismiss or other step itself.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

class DialogCloseClickListener implements View.OnClickListener {
	private final AlertDialog dialog;

	DialogCloseClickListener(final AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		DialogUtils.setDialogShowing(dialog, true);
	}
}
