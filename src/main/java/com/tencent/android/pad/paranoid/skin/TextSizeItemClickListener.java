/*
 * Applies a text size picked from a list: the tapped view is marked as selected in the activity,
 * and the position is stored as the "font" preference and then reloaded into SkinDefaults.
 */
package com.tencent.android.pad.paranoid.skin;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qplus.log.Logger;

class TextSizeItemClickListener implements AdapterView.OnItemClickListener {
    final TextSizeSelectorActivity activity;

    TextSizeItemClickListener(TextSizeSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        activity.updateSelection(v);

        activity.selectedTextSize = position;
        Logger.debug("textsizeManager", "~~ change textsize " + activity.selectedTextSize);


        // commit is synchronous, so loadPreferences right after reads the new position, and
        // skinned views pick it up when they are next invalidated.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("font", activity.selectedTextSize).commit();
        SkinDefaults.loadPreferences();
    }
}
