/*
 * Click handler that asks the skin selector activity to open its customize screen, always passing
 * the fixed argument "folder".
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
    final SkinSelectorActivity activity;

    FolderClickListener(SkinSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCustomize("folder");
    }
}
