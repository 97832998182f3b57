/*
 * Stores HTTP response bodies as files in the app's private httpCache directory, each named by a
 * hex crc64 hash of uin plus key. A body is written in two steps. cacheStream copies it into a
 * ".tmp" file and returns a reader over that file. saveLongs then writes a header (an int count
 * and that many longs) followed by the tmp content into the final file, and deletes the tmp file.
 * openCached and loadLongs read the final file, either skipping or returning the header. The CRC
 * lookup table is static state shared by all callers and filled on the first hash.
 */
package com.tencent.qplus.http;

import android.os.Environment;

import com.tencent.qplus.log.Logger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpCache {
    private static final String TAG = "HttpCache";
    private static final boolean cacheEnabled = true;
    /**
     * Set once crc64 has filled crcTable, so the table is built only on the first hash.
     */
    private static boolean crcTableReady = false;
    private static long[] crcTable = new long[256];
    private static final String cacheDirName = "httpCache";
    private static final long crcPolynomial = -7661587058870466123L;
    private static final long initialCrc = -1;

    // Copies the stream into the temporary cache file and reopens that file for reading.
    public static InputStream cacheStream(InputStream inputStream, String uin, String key) throws IOException {
        File cacheFile = cacheFile(uin, key, true, true);
        // Passing false truncates any tmp file left by an earlier fetch.
        FileOutputStream fileOutputStream = new FileOutputStream(cacheFile, false);
        try {
            byte[] buffer = new byte[512];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } finally {
            // The source stream is closed here even when copying fails, so callers must not read
            // it again.
            inputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        // The caller reads from the tmp file, which saveLongs later consumes and deletes.
        return new BufferedInputStream(new FileInputStream(cacheFile));
    }

    // Opens the cached body, skipping the header of longs written by saveLongs.
    public static final InputStream openCached(String uin, String key) throws IOException {
        // cacheFile creates the final file if it is absent. A key that was never saved therefore
        // yields an empty file, readInt throws EOFException (an IOException), and callers treat
        // that as a cache miss.
        DataInputStream dataInputStream = new DataInputStream(new FileInputStream(cacheFile(uin, key, true, false)));
        // The header is an int n followed by n longs, so n = 2 skips 2 * 8 = 16 bytes and leaves
        // the stream at the body.
        dataInputStream.skip((long) (dataInputStream.readInt() * 8));
        return dataInputStream;
    }

    /**
     * Targets the ".tmp" name, not the file written by saveLongs.
     */
    public static final void deleteCached(String uin, String key) throws IOException {
        cacheFile(uin, key, true, true).delete();
    }

    // Reads the header of the cache file; returns {-1} when it cannot be read.
    public static long[] loadLongs(String uin, String key) {
        DataInputStream dataInputStream = null;
        long[] values;
        try {
            dataInputStream = new DataInputStream(new FileInputStream(cacheFile(uin, key, true, false)));
            // The header holds an int count, then that many longs, matching what saveLongs writes.
            values = new long[dataInputStream.readInt()];
            for (int i = 0; i < values.length; i++) {
                values[i] = dataInputStream.readLong();
            }
        } catch (Exception e) {
            // Any failure, such as an empty or truncated file, yields {-1}. This is the same
            // marker HttpTask saves after a failed cache-first fetch.
            values = new long[]{-1L};
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
        }
        return values;
    }

    // Writes the values as a header followed by the temporary file's content into the final cache file.
    public static void saveLongs(long[] values, String uin, String key) throws IOException {
        int i = 0;
        File cacheFile = cacheFile(uin, key, true, true);
        // An empty tmp file is deleted and no final file is written, so any earlier cached copy
        // stays as it was.
        if (cacheFile.length() == 0) {
            cacheFile.delete();
            return;
        }
        FileInputStream fileInputStream = new FileInputStream(cacheFile);
        // Opening the final file truncates the previous cached copy.
        DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(cacheFile(uin, key, true, false)));
        try {
            dataOutputStream.writeInt(values.length);
            int length = values.length;
            while (i < length) {
                dataOutputStream.writeLong(values[i]);
                i++;
            }
            byte[] buffer = new byte[512];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read != -1) {
                    dataOutputStream.write(buffer, 0, read);
                } else {
                    // This return leaves the copy loop, and the finally block still runs to close
                    // both streams and delete the tmp file.
                    return;
                }
            }
        } finally {
            fileInputStream.close();
            // The tmp file is removed whether or not the copy succeeded.
            cacheFile.delete();
            dataOutputStream.flush();
            dataOutputStream.close();
        }
    }

    /**
     * The file name is crc64(uin + key) in base 16, with ".tmp" appended for temporary files. A
     * null uin is concatenated as the text "null". The internal branch uses the private app
     * directory and creates an empty file. The other branch needs mounted external storage and
     * only builds the path, without creating the file.
     */
    private static File cacheFile(String uin, String key, boolean internal, boolean temporary) throws IOException {
        File file;
        // Long.toString with radix 16 keeps the sign, so a negative hash gives a name starting
        // with '-'.
        String fileName = Long.toString(crc64(uin + key), 16);
        if (temporary) {
            fileName = fileName + ".tmp";
        }
        if (internal) {
            // Mode 0 is Context.MODE_PRIVATE.
            File dir = HttpClient.appContext.getDir(cacheDirName, 0);
            file = new File(dir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } else {
            if (!Environment.getExternalStorageState().equals("mounted")) {
                throw new IOException("sd card not installed");
            }
            File baseDir = new File(Environment.getExternalStorageDirectory(), "/android/data/" + HttpClient.appContext.getPackageName() + "/");
            baseDir.mkdirs();
            file = ensureFile(baseDir, cacheDirName, fileName);
        }
        return file;
    }

    /**
     * Creates the subdirectory when it is missing but leaves creating the file itself to the
     * caller.
     */
    private static File ensureFile(File dir, String subDir, String name) {
        if (subDir != null) {
            dir = new File(dir, subDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return new File(dir, name);
    }

    /**
     * Returns 0 for a null or empty string. Otherwise the result is the running value after every
     * character.
     */
    public static final long crc64(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        if (!crcTableReady) {
            // Each table entry is derived from its index by 8 rounds: shift right by one, and XOR
            // with the polynomial when the low bit was 1. Index 0 has no set bits, so crcTable[0]
            // stays 0.
            for (int i = 0; i < 256; i++) {
                long value = (long) i;
                for (int bit = 0; bit < 8; bit++) {
                    if ((((int) value) & 1) != 0) {
                        value = (value >> 1) ^ -7661587058870466123L;
                    } else {
                        value >>= 1;
                    }
                }
                crcTable[i] = value;
            }
            crcTableReady = true;
        }
        long crc = -1;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            // Only the low 8 bits of each char affect the table index. For 'A' (65) on the first
            // step, crc is -1, so the index is (65 ^ -1) & 255 = 190. Since -1 >> 8 is still -1,
            // crc becomes crcTable[190] ^ -1.
            crc = crcTable[(text.charAt(i) ^ ((int) crc)) & 255] ^ (crc >> 8);
        }
        return crc;
    }
}
