/*
 * Deletes the recent account at a position. It removes the account's stored uin and login
 * preferences and rebuilds configure.accounts without it. If the deleted account was in the
 * username field, the first remaining account takes its place. When it is the last entry, the
 * popup is dismissed, accounts becomes null, the head cache is cleared, and the username and
 * last-used uin become empty.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;

import com.tencent.android.pad.ui.LoginSettings;

class RecentItemDeleteClick implements View.OnClickListener {
    final MessageWidgetConfigure.AccountListAdapter adapter;
    private final int position;

    RecentItemDeleteClick(MessageWidgetConfigure.AccountListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With more than one row, only this entry is removed. Otherwise, all account state is
        // cleared.
        if (this.adapter.getCount() != 1) {
            // Example: with accounts [A, B, C] and position 1, the two loops build [A, C].
            String[] newAccounts = new String[this.adapter.configure.accounts.length - 1];

            String deleteAccount = this.adapter.configure.accounts[position];
            WidgetPrefs.removeUin(this.adapter.configure, deleteAccount);
            LoginSettings.deletePreferences(this.adapter.configure, deleteAccount);
            this.adapter.configure.accounts[position] = "";

            for (int i = 0; i < position; i++) {
                newAccounts[i] = this.adapter.configure.accounts[i];
            }
            for (int i = position + 1; i < this.adapter.configure.accounts.length; i++) {
                newAccounts[i - 1] = this.adapter.configure.accounts[i];
            }
            this.adapter.configure.accounts = newAccounts;
            this.adapter.notifyDataSetChanged();
            // accounts[0] exists here because at least one account remains after the removal.
            if (deleteAccount.equals(this.adapter.configure.usernameInput.getText().toString())) {
                this.adapter.configure.usernameInput.setText(this.adapter.configure.accounts[0]);
                WidgetPrefs.setLastUseUin(this.adapter.configure, this.adapter.configure.accounts[0]);
            }
        } else {
            WidgetPrefs.removeUin(this.adapter.configure, this.adapter.configure.accounts[0]);
            LoginSettings.deletePreferences(this.adapter.configure, this.adapter.configure.accounts[0]);
            this.adapter.configure.dismissAccountPopup();
            // accounts is set to null rather than an empty array.
            this.adapter.configure.accounts = null;
            this.adapter.configure.headCache.clear();
            this.adapter.configure.usernameInput.setText("");
            WidgetPrefs.setLastUseUin(this.adapter.configure, "");
        }
    }
}
