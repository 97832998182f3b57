/*
 * Handles a click on a stranger's detail screen. Offline users get a toast; otherwise the
 * stranger's uin is looked up in the buddy list. A known buddy gets the exists dialog, while an
 * unknown one starts a remote fetch by uin with the activity's progress dialog showing.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.service.StrangerInfoExt;

class BuddyChatOrAddClickListener implements View.OnClickListener {
	final BuddyAddDetailActivity activity;

	private final StrangerInfoExt ext;

	BuddyChatOrAddClickListener(BuddyAddDetailActivity activity, StrangerInfoExt ext) {
		this.activity = activity;
		this.ext = ext;
	}

	@Override
	public void onClick(final View v) {
		// A status of 30 or lower takes the toast branch, and nothing else runs.
		if (ImManagerImpExt.getInstance().getImStatus() <= 30) {
			Toast.makeText(activity, activity.getResources().getString(R.string.offline_toast), Toast.LENGTH_SHORT).show();
		} else {
			// This call comes before the lookup, so it runs in both the existing-buddy branch and
			// the fetch branch.
			activity.add2u((short) 114);
			final BuddyInfo buddyInfo = activity.imManager.getBuddyList().findBuddyInfo(ext.getUin());
			if (buddyInfo != null) {
				BuddyAddDialogHelper.showBuddyExistsDialog(buddyInfo, activity);
			} else {
				activity.progressDialog.show();
				// The progress dialog shown just above is passed to AllowStatusCallback together
				// with ext.
				BuddyAddFacade.getBuddyInfoByUin(v.getContext(), ext.getUin(), activity.new AllowStatusCallback(ext, activity.progressDialog), ext);
			}
		}
	}
}
