/*
 * Uploads the images attached to a message in a background task and reports per-content success as
 * a boolean array indexed like message.contents. Group and discuss messages send
 * MessageContentGroupCFace parts through GroupImageSender and write the returned file id, server,
 * port and key back into the content. Other messages send MessageContentOfflineImg parts through
 * ChatFacade.uploadPicture and store the returned path and MD5. Contents of any other kind are
 * left untouched and reported as successful. Image files are located by name through
 * ImManagerService.sConfigProvider.
 */
package com.tencent.qplus.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传消息中的图片
 */
public class ImageUploadTask extends BackgroundTask<boolean[], Void> {

    /**
     * The message whose contents are updated in place with the upload results.
     */
    Message message;

    Context context;

    public ImageUploadTask(Context applicationContext, Message msg, TaskRunner<boolean[], Void> listener) {
        super(applicationContext);
        this.context = applicationContext;
        this.message = msg;
        setListener(listener);
    }

    @Override
    protected boolean[] doInBackground() throws Exception {
        boolean success[] = new boolean[message.contents.length];
        boolean isDiscussOrGroup = message instanceof GroupMessage || message instanceof DiscussMessage;
        String uin = message.toUin;
        for (int i = 0; i < message.contents.length; i++) {
            // Defaults to true so that contents needing no upload count as successful; it is
            // cleared only when an upload returns null.
            success[i] = true;
            MessageContent msgContent = message.contents[i];
            if (isDiscussOrGroup) {
                if (msgContent instanceof MessageContent.MessageContentGroupCFace) {
                    String imgName = ((MessageContent.MessageContentGroupCFace) msgContent).getImgName();
                    File imgFile = ImManagerService.sConfigProvider.getFileOfTypeNamed("image", imgName);
                    // Files over 1 MiB (1048576 bytes) are decoded and re-encoded as JPEG at
                    // quality 30 into a temporary file under the app's external data directory.
                    // That file is uploaded instead, and the original file is not modified.
                    if (imgFile.length() > 1024 * 1024) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        imgFile = new File(Environment.getExternalStorageDirectory() + getDataDirPrefix() + context.getPackageName() + "/",
                                "uploadimg_tmp");
                        // Every oversized image reuses the name uploadimg_tmp, so each one
                        // overwrites the last. The stream is closed before the upload reads the
                        // file.
                        FileOutputStream out = new FileOutputStream(imgFile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                        } finally {
                            out.close();
                        }
                        // Frees the decoded pixels once they are compressed, since the upload
                        // works from the file.
                        bitmap.recycle();
                    }
                    // Built with the sender and recipient UINs and the path of whichever file was
                    // chosen, original or compressed.
                    GroupImageSender subTask = new GroupImageSender(message.fromUin, uin, imgFile.getAbsolutePath(), null);
                    Bundle bundle = subTask.uploadImage();
                    if (bundle == null) {
                        Logger.w("DiscussTag", "UploadImageTask.isGroup图片不发送: " + imgName + ", msg : " + message);
                        success[i] = false;
                    } else {
                        ((MessageContent.MessageContentGroupCFace) msgContent).setFile_id(bundle.getString("IMGFILEID"));
                        ((MessageContent.MessageContentGroupCFace) msgContent).setServer(bundle.getString("IMGSIP"));
                        ((MessageContent.MessageContentGroupCFace) msgContent).setPort(bundle.getString("IMGSPORT"));
                        ((MessageContent.MessageContentGroupCFace) msgContent).setKey(bundle.getString("IMGKEY"));
                        Logger.d("DiscussTag", "UploadImageTask.isGroup图片发送: " + bundle.getString("IMGFILEID") + ", " + bundle.getString("IMGSIP") + ", " + bundle.getString("IMGSPORT") + ", " + bundle.getString("IMGKEY"));
                    }
                }
            } else {
                if (msgContent instanceof MessageContent.MessageContentOfflineImg) {
                    String imgName = ((MessageContent.MessageContentOfflineImg) msgContent).getImgName();
                    File imgFile = ImManagerService.sConfigProvider.getFileOfTypeNamed("image", imgName);
                    // isDiscussOrGroup is always false in this branch.
                    Bundle bundle = ChatFacade.uploadPicture(imgFile.getAbsolutePath(), isDiscussOrGroup, context, null);
                    if (bundle == null) {
                        success[i] = false;
                    } else {
                        ((MessageContent.MessageContentOfflineImg) msgContent).path = bundle.getString("IMGPATH");
                        ((MessageContent.MessageContentOfflineImg) msgContent).imgMd5 = bundle.getString("MD5STR");
                    }
                }
            }
        }
        return success;
    }

    /**
     * Cached after the first call and shared by all instances.
     */
    private static String dataDirPrefix = null;

    /**
     * Scans the external storage root for an entry named "android" in any letter case and keeps
     * its on-disk spelling, for example "/android/data/". It falls back to "/Android/data/" when
     * no match is found or the listing returns null.
     */
    public static String getDataDirPrefix() {
        if (dataDirPrefix != null) return dataDirPrefix;
        File file = Environment.getExternalStorageDirectory();
        String fileName[] = file.list(new AndroidDirFilter());
        if (fileName != null && fileName.length != 0) {
            dataDirPrefix = "/" + fileName[0] + "/data/";
        } else {
            dataDirPrefix = "/Android/data/";
        }
        return dataDirPrefix;
    }
}
