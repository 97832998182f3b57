/*
 * Opens the image preview screen when an image span is tapped, passing it the span's current
 * drawable, which must be a PreviewDrawable, and a new face-manager provider on each tap.
 */
package com.tencent.android.pad.im.utils;

import android.widget.TextView;

import com.tencent.android.pad.im.face.FaceManager;
import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.ui.ContentImageSpan;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;

class ImagePreviewClickListener
implements ContentImageSpan.ImageClickListener
{
  @Override
  public void onClick(TextView view, ContentImageSpan span)
  {
    PreviewDrawable drawable = (PreviewDrawable)span.getDrawable();
    ImagePreviewActivity.startWithDrawableAndFace(view.getContext(), drawable, new FaceManager.FaceManagerProvider());
  }
}
