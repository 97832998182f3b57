/*
 * Builds paths under the external storage root and creates the kind's directory on the way, so
 * callers can open the file for writing at once.
 */
package com.tencent.android.pad.paranoid.cache;

import android.os.Environment;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

import java.io.File;

/**
 * Files cached on the SD card, one directory per kind (see Constants.CachePath), under
 * /android/data/<package>/, the directory Splash cleans of old files.
 */
public class FileCache {

    /**
     * The directory is created when missing; the file itself is not.
     */
    public static File getCacheFile(String dirName, String fileName) {
        // Example: kind image and file photo.jpg in package p give
        // <storage>/android/data/p/image/photo.jpg.
        File dir = new File(Environment.getExternalStorageDirectory(), "/android/data/"
                + BaseDesktopApplication.instance.getPackageName() + "/" + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
