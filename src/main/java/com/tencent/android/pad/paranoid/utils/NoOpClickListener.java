/*
 * Dialog button listener that does nothing, so buttons such as startDownload's OK just close the
 * dialog.
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    /**
     * No op.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
