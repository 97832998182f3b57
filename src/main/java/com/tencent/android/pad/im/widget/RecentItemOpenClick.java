/*
 * Clicking a recent-account row selects that account by its position in configure and then closes
 * the account popup.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;

class RecentItemOpenClick implements View.OnClickListener {
    final MessageWidgetConfigure.AccountListAdapter adapter;
    private final int position;

    RecentItemOpenClick(MessageWidgetConfigure.AccountListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is captured when the listener is created, so it must match the row's index
        // in accounts.
        this.adapter.configure.selectAccount(position);
        this.adapter.configure.dismissAccountPopup();
    }
}
