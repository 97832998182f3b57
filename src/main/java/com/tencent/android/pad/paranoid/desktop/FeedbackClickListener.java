/*
 * Click listener that opens a mail composer addressed to the feedback address with a fixed
 * subject, and shows a toast instead when that fails.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.tencent.qplus.log.Logger;

class FeedbackClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    FeedbackClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Uri uri = Uri.parse("mailto:feedback@product.example");
            // ACTION_SENDTO with a mailto Uri is handled only by email apps.
            Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, uri);
            feedbackIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "QQ for Pad产品反馈建议");
            feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(feedbackIntent);
        } catch (Exception e) {
            Logger.error("paranoid.AboutUsActivity", e);
            Toast.makeText(activity, "没有绑定gmail帐号，无法反馈！", Toast.LENGTH_SHORT).show();
        }

    }
}
