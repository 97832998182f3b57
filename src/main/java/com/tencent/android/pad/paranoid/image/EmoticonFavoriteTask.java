/*
 * Adds a file to the emoticon store as a custom face in the background, then reports the integer
 * outcome as a toast. saveEmoticon returns addCustomFace's code, onResult casts it to Integer, and
 * showResultToast picks the message.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.ui.EmoticonStore;
import com.tencent.qplus.task.BackgroundTask;

import java.io.File;

class EmoticonFavoriteTask extends BackgroundTask
{
  final ImagePreviewActivity activity;
  private final EmoticonStore emoticonStore;
  private final File file;

  EmoticonFavoriteTask(ImagePreviewActivity paramImagePreviewActivity, Context paramContext, EmoticonStore paramEmoticonStore, File paramFile)
  {
    super(paramContext);
    this.activity = paramImagePreviewActivity;
    this.emoticonStore = paramEmoticonStore;
    this.file = paramFile;
  }

  @Override
  protected void onResult(Object paramObject)
  {
    showResultToast((Integer)paramObject);
  }

  @Override
  protected Object doInBackground()
    throws Exception
  {
    return saveEmoticon();
  }

  // 0 = saved, 1 = limit reached, 2 = storage failure
  protected void showResultToast(Integer result)
  {
	  // Comparing with int literals unboxes result, so a null result throws NullPointerException.
	  // Codes other than 0, 1 and 2 show nothing.
	  if(2 == result)
		  {
		  	Toast.makeText(this.activity, "收藏表情不成功，检查sd卡是否存在或已满", Toast.LENGTH_SHORT).show();
		  }
	  else if(1 == result)
		  Toast.makeText(this.activity, "您收藏的表情已达到上限", Toast.LENGTH_SHORT).show();
	  else if(result == 0)
		  {
			 Toast.makeText(this.activity, "收藏表情成功", Toast.LENGTH_SHORT).show();
			 // Only success closes the activity. When the limit is reached or storage fails, it
			 // stays open.
			 this.activity.finish();
		  }

  }

  protected Integer saveEmoticon()
    throws Exception
  {
	// The store is given the file's absolute path and null as its second argument.
	return this.emoticonStore.addCustomFace(this.file.getAbsolutePath(), null);

  }
}
