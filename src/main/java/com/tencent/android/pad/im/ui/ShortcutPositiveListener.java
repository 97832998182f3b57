/*
 * Positive button of the shortcut prompt. It builds an install-shortcut intent that carries the
 * app name, the intent from DialogUtils.createLauncherIntent and the app icon, then broadcasts it
 * from the widget's context.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

/**
 * Puts a shortcut to the desktop on the home screen through the launcher's install broadcast.
 */
class ShortcutPositiveListener implements DialogInterface.OnClickListener {
    final UserWidget widget;

    ShortcutPositiveListener(UserWidget userWidget) {
        this.widget = userWidget;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // Name and icon are both taken from the widget's own resources, so the shortcut carries
        // the app's label and icon.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.widget.getString(ResourceIds.Strings.app_name));
        // One shortcut only, even if the user agrees again after an upgrade.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, DialogUtils.createLauncherIntent(this.widget));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this.widget, ResourceIds.DrawableIds.icon));
        // A plain broadcast returns nothing, so this method cannot tell whether any receiver
        // installed the shortcut.
        this.widget.sendBroadcast(shortcut);
    }
}
