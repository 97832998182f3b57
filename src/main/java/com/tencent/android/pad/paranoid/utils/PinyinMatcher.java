/*
 * Finds where a typed string occurs in the pinyin spellings of a character sequence, using a
 * dictionary file copied once from a raw resource into app-private storage. initDictionary must
 * run first: it sets the shared static file, and the constructor opens a reader only if that file
 * is set. indexOfPinyinMatch looks up each character's readings and tries up to 11 combinations of
 * them. close releases the reader, and finalize also calls it.
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.Context;

import com.tencent.android.pad.ResourceIds;
import com.tencent.qplus.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 本类为汉字转拼音工具类
 */
public class PinyinMatcher {
    private static final String PY_DATA_FILE_NAME = "py.dat";
    /**
     * Shared by all instances; stays null until initDictionary succeeds.
     */
    private static File dictFile;
    RandomAccessFile dictReader;

    public PinyinMatcher(Context context) {
        if (dictFile != null) {
            try {
                // An instance created before initDictionary keeps a null reader and returns
                // Integer.MAX_VALUE from every match.
                dictReader = new RandomAccessFile(dictFile, "r");
            } catch (FileNotFoundException e) {
                Logger.error("UnicodeToPYUtil", e);
            }
        }
    }

    public static void initDictionary(Context context) {
        try {
            File tmpFile = context.getFileStreamPath(PY_DATA_FILE_NAME);
            // The copy happens only when the file is missing; an existing file is reused as it is.
            if (!tmpFile.exists()) {
                copyDictionaryFromRaw(context);
            }
            dictFile = tmpFile;
        } catch (IOException e) {
            dictFile = null;
            Logger.error("UnicodeToPYUtil", "buffer create failed", e);
        }
    }

    private static void copyDictionaryFromRaw(Context context) throws IOException {
        InputStream is = context.getResources().openRawResource(ResourceIds.RawIds.pinyin);
        FileOutputStream fos = context.openFileOutput(PY_DATA_FILE_NAME, Context.MODE_PRIVATE);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) > 0) {
            fos.write(buffer, 0, len);
        }
        fos.close();
        is.close();
    }

    public int indexOfPinyinMatch(CharSequence nameTocheck, String inputCharactersSequence) {
        if (dictReader == null) {
            return Integer.MAX_VALUE;
        }
        try {
            String nameStringTocheck = nameTocheck.toString();
            // The second argument is spelled out, and the first is the text searched for in each
            // spelling.
            int nameLength = inputCharactersSequence.length();
            byte[] pinyinBuf = new byte[255];

            String[][] nameChars = new String[nameLength][];
            for (int i = 0; i < nameChars.length; i++) {
                char c = inputCharactersSequence.charAt(i);
                // Characters outside 19968–40869 keep themselves as their only reading.
                if (c < 19968 || c > 40869) {
                    nameChars[i] = new String[] { "" + inputCharactersSequence.charAt(i) };
                } else {
                    // Each character has a 4-byte slot holding an offset counted from just after
                    // that slot; at the target, one unsigned length byte (at most 255, the buffer
                    // size) precedes newline-separated readings.
                    dictReader.seek((c - 19968) * 4);
                    int start = dictReader.readInt();
                    dictReader.skipBytes(start);
                    int lengthPinyin = dictReader.readUnsignedByte();
                    dictReader.read(pinyinBuf, 0, lengthPinyin);
                    nameChars[i] = (new String(pinyinBuf, 0, lengthPinyin)).split("\n");
                }
            }

            int bestIndex = Integer.MAX_VALUE;
            int relayGuard = 0;
            int[] relayIndices = new int[nameChars.length];

            int loopGuard = 0;
            // At most 11 combinations are tried; an empty second argument skips the loop and
            // returns Integer.MAX_VALUE.
            while (loopGuard <= 10 && relayGuard < relayIndices.length) {
                StringBuffer name = new StringBuffer();
                for (int i = 0; i < relayIndices.length; i++) {
                    name.append(nameChars[i][relayIndices[i]]);
                }

                // The indices advance after the spelling is built, so the final combination is
                // still checked before the loop ends.
                relayGuard = advanceIndices(nameChars, relayIndices, relayGuard);

                int idx = name.indexOf(nameStringTocheck);
                // A match at position 0 cannot be beaten, so the search stops; otherwise the
                // smallest positive index is kept.
                if (idx == 0) {
                    bestIndex = 0;
                    break;
                } else if (idx > 0 && idx < bestIndex) {
                    bestIndex = idx;
                }
                loopGuard++;
            }

            return bestIndex;
        } catch (Exception e) {
            Logger.error("UnicodeToPYUtil", e);
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Advances the first position, from relayIndicesStart on, that still has readings left;
     * earlier positions are neither reset nor revisited. With two readings for each of two
     * characters the visited combinations are [0,0], [1,0] and [1,1], after which the returned
     * start equals the length.
     */
    private int advanceIndices(String[][] nameChars, int[] relayIndices, int relayIndicesStart) {
        if (relayIndicesStart < relayIndices.length) {
            if (relayIndices[relayIndicesStart] < nameChars[relayIndicesStart].length - 1) {
                relayIndices[relayIndicesStart]++;
            } else {
                relayIndicesStart = advanceIndices(nameChars, relayIndices, relayIndicesStart + 1);
            }
        }
        return relayIndicesStart;
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the reader at collection time if close was never called.
        super.finalize();
        close();
    }

    public void close() {
        try {
            if (dictReader != null) {
                dictReader.close();
            }
        } catch (IOException e) {
            Logger.error("UnicodeToPYUtil", e);
        }
    }
}
