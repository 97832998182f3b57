/*
 * Routes taps in the skin grid: positions below the activity's skin count choose a built-in skin
 * to preview, and any later position opens customizing.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final SkinGridActivity activity;

    GridItemClickListener(SkinGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // With skinCount 8, position 7 stores skin 7 and previews it, while position 8 or higher
        // goes to customize and leaves skinId unchanged.
        if (position < activity.skinCount) {
            activity.skinId = position;

            activity.startPreview(activity.skinId);
        } else {
            activity.startCustomize("folder");
        }
    }
}
