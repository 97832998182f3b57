package com.tencent.android.pad.paranoid.desktop;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlLogoutListener implements DialogInterface.OnClickListener {
    private final String url;
    final DesktopActivity activity;
    OpenUrlLogoutListener(DesktopActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any failure to open the URL, such as no app handling the view intent or a null URL, is
        // caught and ignored, so logout and exit still run.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        } catch (Exception ex) {
        }

        BaseDesktopApplication.instance.handleExitType(BaseDesktopApplication.ExitType.LOGOUT_AND_EXIT);
    }
}
