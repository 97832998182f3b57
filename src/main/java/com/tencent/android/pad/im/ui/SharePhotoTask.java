/*
 * Copies the photo picked in SharePhotoActivity into the "image" file cache under a name built
 * from its hash, then hands it back to the activity as a result intent aimed at ChatFrameActivity.
 * doInBackground delegates to prepareImageBundle, which builds a Bundle holding the image name,
 * cached path and hash. onResult casts its argument to that Bundle and passes it to
 * startChatWithImage. That method adds fixed fast-upload extras and either guin or fuin, depending
 * on isGroupChat.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.GifDrawable;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.io.File;

class SharePhotoTask extends BackgroundTask {
    private final boolean isGroupChat;
    final SharePhotoActivity.SearchCallback photoState;

    private final String targetUin;

    SharePhotoTask(SharePhotoActivity.SearchCallback callback, Context context, boolean startGroupChat, String uin) {
        super(context);
        this.photoState = callback;
        this.isGroupChat = startGroupChat;
        this.targetUin = uin;
    }

    @Override
    protected void onResult(Object obj) {
        startChatWithImage((Bundle) obj);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return prepareImageBundle();
    }

    protected Bundle prepareImageBundle() throws Exception {
        File src = new File(this.photoState.activity.cacheKey);
        boolean isGif = GifDrawable.isGifFile(src);
        Bundle bundle = new Bundle();
        String hash = FileHashUtils.hashFile(src, src.length()).toUpperCase();
        // The upper-case hash is cut 8-4-4-4-12 into braces, so "0123456789ABCDEF0123456789ABCDEF"
        // becomes "{01234567-89AB-CDEF-0123-456789ABCDEF}.jpg". A hash shorter than 32 characters
        // throws here and reaches onError.
        String imageName = "{" + hash.substring(0, 8) + "-" + hash.substring(8, 12) + "-" + hash.substring(12, 16) + "-" + hash.substring(16, 20) + "-" + hash.substring(20, 32) + "}" + (isGif ? ".gif" : ".jpg");
        if (!src.exists()) {
            // An empty bundle still goes on to startChatWithImage, so the result intent then
            // carries no IMGPATH, IMGDATA or MD5STR.
            return bundle;
        }
        // The cache file is keyed by the crc64 hex of the generated name, so the same image
        // content maps to the same cache file.
        File cachedImage = FileCache.getCacheFile("image", DialogUtils.crc64Hex(imageName));
        if (cachedImage.exists() && !src.getAbsolutePath().equals(cachedImage.getAbsolutePath())) {
            // A stale copy is deleted before copying, but never when the source already is that
            // cache file.
            cachedImage.delete();
        }
        // No copy is made when source and target are the same path.
        boolean copyFile = !src.getAbsolutePath().equals(cachedImage.getAbsolutePath()) ? SharePhotoActivity.copyFile(src, cachedImage) : true;
        if (!copyFile) {
            return bundle;
        }
        bundle.putString("IMGPATH", imageName);
        bundle.putString("IMGDATA", cachedImage.getAbsolutePath());
        bundle.putString("MD5STR", hash);
        return bundle;
    }

    protected void startChatWithImage(Bundle bundle) {
        Intent intent = new Intent(this.photoState.activity, ChatFrameActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("isFastImageUpload", true);
        intent.putExtra("IMGSIG", "");
        intent.putExtra("IMGKEY", "0000000000000000");
        intent.putExtra("IMGSIP", "0.0.0.0");
        intent.putExtra("IMGSPORT", "0");
        intent.putExtra("IMGFILEID", "0");
        if (this.isGroupChat) {
            intent.putExtra("guin", this.targetUin);
        } else {
            intent.putExtra("fuin", this.targetUin);
        }
        // Without a login, or with an empty buddy and group list, the activity is neither given a
        // result nor finished.
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
            return;
        }
        if (this.photoState.activity.imManager.getContactData().getBuddyList().buddyGroupCount() == 0 && this.photoState.activity.imManager.getContactData().getGroupList().size() == 0) {
            return;
        }
        Logger.v("ImagePreviewActivity", "SharePhotoActivity finish");
        // -1 is Activity.RESULT_OK.
        this.photoState.activity.setResult(-1, intent);
        this.photoState.activity.finish();
    }

    @Override
    protected void onError(Throwable error) {
        // The progress dialog is dismissed here, so the user can try again after the toast.
        this.photoState.activity.progressDialog.dismiss();
        Toast.makeText(this.photoState.activity, "图片处理出错，请重试", Toast.LENGTH_SHORT).show();
    }
}
