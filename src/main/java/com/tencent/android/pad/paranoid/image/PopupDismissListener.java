/*
 * When the popup is dismissed, unchecks the activity's fixedSizeToggle, so the toggle stops
 * showing as on.
 */
package com.tencent.android.pad.paranoid.image;

import android.widget.PopupWindow;

class PopupDismissListener
  implements PopupWindow.OnDismissListener
{
  final ImagePreviewActivity activity;

  PopupDismissListener(ImagePreviewActivity paramImagePreviewActivity)
  {
    this.activity = paramImagePreviewActivity;
  }

  @Override
  public void onDismiss()
  {
    this.activity.fixedSizeToggle.setChecked(false);
  }
}
