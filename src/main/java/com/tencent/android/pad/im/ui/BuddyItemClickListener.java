/*
 * Opens a detail screen for the stranger a user taps in the buddy search results. It passes code
 * 112 to add2u, then starts BuddyAddDetailActivity with that row's stranger.
 */
package com.tencent.android.pad.im.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class BuddyItemClickListener implements AdapterView.OnItemClickListener {

    final BuddySearchActivity activity;
    
    BuddyItemClickListener(final BuddySearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击统计
        activity.add2u((short) 112);
        Intent intent = new Intent(parent.getContext(), BuddyAddDetailActivity.class);
        // The list position is used as an index into avatarCache, so the adapter rows must be in
        // the same order as the cached strangers.
        intent.putExtra("strangerInfo", activity.avatarCache.getStrangerAt(position));
        parent.getContext().startActivity(intent);
    }
}
