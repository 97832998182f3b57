/*
 * Saves the image shown in the preview to a DCIM/QQ folder on external storage and then registers
 * the new file with the media scanner. saveToGallery checks that storage is mounted, creates the
 * folder, and builds a name from the current time plus the activity's randomName. It then either
 * copies the drawable's cache file or encodes its bitmap as PNG. onResult passes the returned File
 * to showSavedFile. onError shows a CodedException's own message, or a generic one for any other
 * failure. onFinish dismisses the progress dialog.
 */
package com.tencent.android.pad.paranoid.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.CodedException;
import com.tencent.android.pad.paranoid.ui.GifDrawable;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.utils.FileUtils;
import com.tencent.android.pad.paranoid.utils.MediaScanner;
import com.tencent.qplus.task.BackgroundTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageTask extends BackgroundTask
{
  final ImagePreviewActivity activity;
  private final ProgressDialog progressDialog;

  SaveImageTask(ImagePreviewActivity paramImagePreviewActivity, Context paramContext, ProgressDialog paramProgressDialog)
  {
    super(paramContext);
    this.activity = paramImagePreviewActivity;
    this.progressDialog = paramProgressDialog;
  }

  @Override
  protected void onResult(Object paramObject)
  {
    showSavedFile((File)paramObject);
  }

  @Override
  protected Object doInBackground()
    throws Exception
  {
    return saveToGallery();
  }

  protected File saveToGallery()
    throws Exception
  {
    // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other state, such as read-only or
    // removed, throws a CodedException whose message onError shows as is.
    if (!Environment.getExternalStorageState().equals("mounted"))
      throw new CodedException(0, "图片保存失败,未找到SD卡");
    File localFile1 = new File(Environment.getExternalStorageDirectory(), "DCIM");
    File localFile2 = new File(localFile1, "QQ");
    // mkdirs also creates DCIM if it is missing.
    if (!localFile2.exists())
      localFile2.mkdirs();
    // kk is the 1–24 hour field, so a save at 14:05:09 gives a time part of 140509.
    CharSequence localCharSequence = DateFormat.format("yyMMdd-kkmmss-" + this.activity.randomName(), System.currentTimeMillis());
    // Any drawable that is not a PreviewDrawable makes this cast throw ClassCastException, which
    // onError reports with the generic message.
    PreviewDrawable localPreviewDrawable = (PreviewDrawable)this.activity.imageView.getDrawable();
    if (localPreviewDrawable.isCacheToFile())
    {
      // copy the original file so GIF animations are kept
      File localFile4 = localPreviewDrawable.getCacheFile();
      File localFile3;
      // Only GIF content is detected. Every other cached file is copied unchanged under a .png
      // name.
      if (GifDrawable.isGifFile(localFile4))
        localFile3 = new File(localFile2, new StringBuilder(String.valueOf(localCharSequence.toString())).append(".gif").toString());
      else
        localFile3 = new File(localFile2, new StringBuilder(String.valueOf(localCharSequence.toString())).append(".png").toString());
      FileUtils.copyFile(localFile4, localFile3);
      return localFile3;
    }
    File localFile5 = new File(localFile2, new StringBuilder(String.valueOf(localCharSequence.toString())).append(".png").toString());
    // Drawables without a cache file are encoded from their bitmap instead.
    return writeBitmap(localPreviewDrawable.getBitmap(), localFile5);
  }

  private File writeBitmap(android.graphics.Bitmap bitmap, File file) throws FileNotFoundException {
  	// The stream is closed here so buffered bytes are flushed before the file is reported.
  	BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
  	try {
  		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
  	} finally {
  		try {
  			// A close failure is wrapped in a RuntimeException because this method declares only
  			// FileNotFoundException.
  			out.close();
  		} catch (IOException e) {
  			throw new RuntimeException(e);
  		}
  	}
  	return file;
  }

  @Override
  protected void onFinish()
  {
    this.progressDialog.dismiss();
  }

  protected void showSavedFile(File file)
  {
    Toast.makeText(this.activity, "图片保存在: " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    // Passes the saved path to the media scanner, with null as the third argument.
    MediaScanner.scanFiles(this.activity, new String[] { file.getAbsolutePath() }, null);
  }

  @Override
  protected void onError(Throwable paramThrowable)
  {
    if ((paramThrowable instanceof CodedException))
      Toast.makeText(this.activity, paramThrowable.getMessage(), Toast.LENGTH_SHORT).show();
    else
      Toast.makeText(this.activity, "图片保存失败", Toast.LENGTH_SHORT).show();
  }
}
