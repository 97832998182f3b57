/*
 * Click handler bound to one row of the account list: it selects the account at the row position
 * fixed at construction, then hides the account selector.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class AccountClickListener implements android.view.View.OnClickListener {
	AccountClickListener(
			com.tencent.android.pad.im.ui.RequestLoginActivity.AccountListAdapter accountlistadapter,
			int i) {
		adapter = accountlistadapter;
		position = i;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.selectAccount(position);
		adapter.activity.hideAccountSelector();
	}

	final com.tencent.android.pad.im.ui.RequestLoginActivity.AccountListAdapter adapter;
	private final int position;
}
