/*
 * Turns a tap on a page of skins into a skin number, clears the previous selection, and opens the
 * preview for that number.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.qplus.log.Logger;

class SkinItemClickListener implements AdapterView.OnItemClickListener {
    final SkinSelectorActivity activity;
    private final int columns;

    SkinItemClickListener(SkinSelectorActivity activity, int columns) {
        this.activity = activity;
        this.columns = columns;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        activity.clearSelection(v);

        // The number is itemsPerPage times columns plus the position; e.g. itemsPerPage 1 and
        // columns 4 turn position 2 into skin 6.
        activity.selectedSkinId = activity.itemsPerPage * columns + position;
        Logger.debug("SkinManager", "~~ change skin " + activity.selectedSkinId);


        activity.openPreview(activity.selectedSkinId);
    }
}
