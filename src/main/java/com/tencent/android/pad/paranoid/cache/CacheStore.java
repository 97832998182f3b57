/*
 * save writes the version int and then the object. load reads the int back and deserializes the
 * object only when it equals the caller's version. Raising the version therefore makes old entries
 * read as null without deleting them.
 */
package com.tencent.android.pad.paranoid.cache;

import android.content.Context;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small objects kept in the app's private storage, one file per account and name: the version
 * number, then the serialized object. An entry written under another version reads as absent.
 */
public class CacheStore {
    private static final String DIR_NAME = "cacheStore";

    public static void save(String uin, String name, Serializable value, int version) throws IOException {
        // Opening this stream truncates an existing file, so each save replaces the previous
        // entry.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile(uin, name)));
        try {
            out.writeInt(version);
            out.writeObject(value);
        } finally {
            out.close();
        }
    }

    /**
     * Returns null when nothing was saved for this account and name, or it was saved under another
     * version.
     */
    public static Object load(String uin, String name, int version) throws IOException, ClassNotFoundException {
        File file = cacheFile(uin, name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            // A file shorter than the header makes readInt throw an IOException rather than return
            // null.
            return in.readInt() == version ? in.readObject() : null;
        } finally {
            in.close();
        }
    }

    private static File cacheFile(String uin, String name) {
        // Example: uin 12345 and name buddies give the file 12345_buddies in the app_cacheStore
        // directory; BaseDesktopApplication.instance must already be set.
        return new File(BaseDesktopApplication.instance.getDir(DIR_NAME, Context.MODE_PRIVATE), uin + "_" + name);
    }
}
