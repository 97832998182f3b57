/*
 * Crops the preview activity's image to a rectangle, writes the crop to a cache file as PNG, and
 * shows a drawable loaded from that file in the activity's image view. doInBackground returns the
 * drawable from cropImage, and onResult casts its argument back to PreviewDrawable for
 * showCroppedImage. onError logs the failure and shows a toast, with its own message for
 * OutOfMemoryError. onFinish dismisses the progress dialog and calls the activity's cancelCrop.
 */
package com.tencent.android.pad.paranoid.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;

class CropImageTask extends BackgroundTask
{
  final ImagePreviewActivity activity;
  private final Rect cropRect;
  private final ProgressDialog progressDialog;

  CropImageTask(ImagePreviewActivity paramImagePreviewActivity, Context paramContext, Rect paramRect, ProgressDialog paramProgressDialog)
  {
    super(paramContext);
    this.activity = paramImagePreviewActivity;
    this.cropRect = paramRect;
    this.progressDialog = paramProgressDialog;
  }

  @Override
  protected void onResult(Object paramObject)
  {
    showCroppedImage((PreviewDrawable)paramObject);
  }

  @Override
  protected Object doInBackground()
    throws Exception
  {
    return cropImage();
  }

  protected PreviewDrawable cropImage()
    throws Exception
  {
    // The crop comes from the activity's image view, so that view must still hold the image when
    // the task runs.
    Bitmap localBitmap = this.activity.imageView.cropBitmap(this.cropRect);
    // Every crop asks the cache for a file with the same two arguments.
    File localFile = FileCache.getCacheFile("ImagePreview", "crop");
    FileOutputStream localOutputStream = new FileOutputStream(localFile);
    try {
      // PNG is lossless, so the quality value of 100 has no effect. The finally block closes the
      // stream even if compress throws.
      localBitmap.compress(Bitmap.CompressFormat.PNG, 100, localOutputStream);
    } finally {
      localOutputStream.close();
    }
    // The shown drawable is loaded from the written file's URI, not from the in-memory bitmap.
    PreviewDrawable localPreviewDrawable = PreviewDrawable.createWithFlag(localFile.toURI().toString(), this.activity, true);
    System.gc();
    return localPreviewDrawable;
  }

  protected void showCroppedImage(PreviewDrawable drawable)
  {
    this.activity.imageView.setImageDrawable(drawable);
  }

  @Override
  protected void onError(Throwable paramThrowable)
  {
    // Both branches log under the same tag and differ only in the toast text. The general toast
    // appends the throwable's message.
    if ((paramThrowable instanceof OutOfMemoryError))
    {
      Logger.error("ImagePreview", paramThrowable);
      Toast.makeText(this.activity, "内存不足，图片裁减失败", Toast.LENGTH_SHORT).show();
    }
    else
    {
      Logger.error("ImagePreview", paramThrowable);
      Toast.makeText(this.activity, "图片裁减失败:" + paramThrowable.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onFinish()
  {
    // Runs after either outcome, so the dialog is dismissed and crop mode ends whether or not the
    // crop succeeded.
    this.progressDialog.dismiss();
    this.activity.cancelCrop();
  }
}
