/*
 * Computes MD5 digests of a file prefix or of a string's UTF-8 bytes and turns digests into
 * lower-case hex. Every digest gets a fresh MessageDigest, so calls share no state.
 */
package com.tencent.qplus.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File and hash helpers for uploads: MD5 digests of files and names and their hex form.
 */
public class FileUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the first maxLength bytes of the file (the whole file when it is shorter). A file
     * that cannot be read throws IllegalArgumentException.
     */
    public static byte[] getFileHash(File file, long maxLength) {
        MessageDigest md5 = newMd5();
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long left = maxLength;
                int read;
                // Each read asks for at most the bytes still wanted, so the prefix is exact:
                // maxLength 10000 reads 8192 then 1808 bytes. With maxLength 0 the loop never
                // reads, yet the file is still opened, so a missing file still throws.
                while (left > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    md5.update(buffer, 0, read);
                    left -= read;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // The IOException stays attached as the cause.
            throw new IllegalArgumentException("cannot read " + file, e);
        }
        return md5.digest();
    }

    /**
     * MD5 of the string's UTF-8 bytes.
     */
    public static byte[] getStringHash(String text) {
        try {
            return newMd5().digest(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex, two digits per byte.
     */
    public static String toHexString(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask drops the sign extension of >>: byte 0xAB is -85, shifting gives -6, and
            // masking gives 0xa, so the pair is "ab". An empty array gives an empty string.
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
