/*
 * Delete handler for one account-list row. It removes the account from the activity's account
 * store and its saved login preferences, then updates the name array, the list and the username
 * field. When only one row is left, everything is cleared; otherwise that row's name is cut out of
 * accountNames.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.ui.LoginSettings;

class AccountDeleteListener implements android.view.View.OnClickListener {
	AccountDeleteListener(
			com.tencent.android.pad.im.ui.RequestLoginActivity.AccountListAdapter accountlistadapter,
			int i) {
		adapter = accountlistadapter;
		position = i;
	}

	@Override
	public void onClick(View view) {
		// Last remaining account: after it is removed, the selector closes, the name array becomes
		// null, settings are cleared and the username field is emptied.
		if (adapter.getCount() == 1) {
			adapter.activity.accountStore
					.removeUinAndResetLast(adapter.activity.accountNames[0]);
			LoginSettings.deletePreferences(adapter.activity,
					adapter.activity.accountNames[0]);
			adapter.activity.hideAccountSelector();
			adapter.activity.accountNames = null;
			adapter.activity.settings.clear();
			adapter.activity.usernameView.setText("");
		} else {
			// Copies every name except the deleted one into an array one shorter; names a, b, c
			// with position 1 become a, c.
			String as[] = new String[-1 + adapter.activity.accountNames.length];
			String s = adapter.activity.accountNames[position];
			adapter.activity.accountStore.removeUinAndResetLast(s);
			LoginSettings.deletePreferences(adapter.activity, s);
			adapter.activity.accountNames[position] = "";
			for (int i = 0; i < position; i++)
				as[i] = adapter.activity.accountNames[i];

			for (int j = 1 + position; j < adapter.activity.accountNames.length; j++)
				as[j - 1] = adapter.activity.accountNames[j];

			adapter.activity.accountNames = as;
			adapter.notifyDataSetChanged();
			// If the deleted name was the one in the username field, the first remaining name
			// replaces it.
			if (s.equals(adapter.activity.usernameView.getText().toString()))
				adapter.activity.usernameView
						.setText(adapter.activity.accountNames[0]);
		}
	}

	final com.tencent.android.pad.im.ui.RequestLoginActivity.AccountListAdapter adapter;
	private final int position;
}
