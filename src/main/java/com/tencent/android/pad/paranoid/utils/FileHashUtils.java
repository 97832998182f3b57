/*
 * Three helpers, each of which makes an MD5 digest and hex-encodes it with FileUtil.toHexString.
 * The file and string digests come from FileUtil, and the byte digest comes from MessageDigest
 * directly.
 */
package com.tencent.android.pad.paranoid.utils;

import com.tencent.qplus.util.FileUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text: of a file's head, of a byte block (one upload piece) and of
 * a string (passwords, names).
 */
public class FileHashUtils {

    /**
     * Digest of the first maxLength bytes of the file, or of the whole file when it is shorter.
     */
    public static String hashFile(File file, long maxLength) {
        return FileUtil.toHexString(FileUtil.getFileHash(file, maxLength));
    }

    public static String hashBytes(byte[] data) {
        try {
            // Gets a fresh MessageDigest on every call, so concurrent callers share no digest
            // state.
            return FileUtil.toHexString(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this path is not expected.
            // It is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Digest of the string's UTF-8 bytes.
     */
    public static String hash(String text) {
        return FileUtil.toHexString(FileUtil.getStringHash(text));
    }
}
