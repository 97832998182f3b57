/*
 * Parses a tagged binary record whose top-level value must be a map into a HashMap. It can read
 * from a byte array through ByteBuffer or from an InputStream through DataInputStream. Both paths
 * skip one header byte, require type tag 8, then descend recursively. Each value starts with a
 * type byte: numbers are 0 to 3, strings 4 to 6, lists 7 and maps 8. The buffer readers rewind one
 * byte so the number, string and list readers re-read the tag, while the stream readers receive
 * the tag as an argument. The typed getters then cast entries out of the resulting map.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * a proxy for DataInputStream and ByteBuffer to accessing data more easier.
 */

class AnyValueObject {
    /**
     * read from stream or ByteBuffer, parse it to a map
     */
    public HashMap<String, Object> map;

    /**
     * Rejects construction on the UI thread before parsing. A bad tag or size surfaces as
     * IllegalArgumentException, and reading past the end of the data surfaces as
     * BufferUnderflowException from ByteBuffer.
     */
    public AnyValueObject(byte[] data) {
        if (TaskRunner.isUiThread()) {
            throw new IllegalThreadStateException(
                    "AnyValueObject should not construct in UI thread!");
        }
        parseBytes(data);
    }

    /**
     * Wraps the stream in a DataInputStream only when it is not one already, so reads share its
     * position. It reads just the record's bytes and does not close the stream.
     */
    public AnyValueObject(InputStream in) throws IOException {
        if (TaskRunner.isUiThread()) {
            throw new IllegalThreadStateException(
                    "AnyValueObject should not construct in UI thread!");
        }
        DataInputStream dis;
        if (in instanceof DataInputStream) {
            dis = (DataInputStream) in;
        } else {
            dis = new DataInputStream(in);
        }
        parseStream(dis);
    }

    /**
     * Returns null when the key is absent; a value of another type throws ClassCastException.
     */
    public String getString(String key) {
        return (String) map.get(key);
    }

    /**
     * Returns -1 both for a missing key and for a stored -1. A tag 2 value such as 4294967295L
     * also becomes -1 through intValue.
     */
    public int getInt(String key) {
        Number n = (Number) map.get(key);
        return n != null ? n.intValue() : -1;
    }

    public long getLong(String key) {
        Number n = (Number) map.get(key);
        return n != null ? n.longValue() : -1;
    }

    /**
     * The cast only checks for HashMap, so a value of another type throws ClassCastException here.
     */
    public HashMap<String, Object> getMap(String key) {
        return (HashMap<String, Object>) map.get(key);
    }

    public ArrayList<Object> getList(String key) {
        return (ArrayList<Object>) map.get(key);
    }

    public Object getObject(String key) {
        return map.get(key);
    }

    /**
     * Reads the header byte without checking it. ByteBuffer.wrap uses big-endian order, so the
     * count and multi-byte lengths are read big-endian, matching DataInputStream.
     */
    private void parseBytes(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.get();// header
        int type = buf.get(); // type
        if (type != 8)// map type
        {
            throw new IllegalArgumentException("not a map");
        } else {
            map = readMapFromBuffer(buf);
        }
    }

    private void parseStream(DataInputStream dis) throws IOException {
        dis.readByte();// header
        int type = dis.readByte(); // type
        if (type != 8) {
            throw new IllegalArgumentException("not a map");
        } else {
            map = readMapFromStream(dis);
        }
    }

    /**
     * Each entry is a one-byte key length, then the key bytes decoded with the platform default
     * charset, then a typed value. A repeated key keeps the later value. The count has no upper
     * bound here because a stream cannot report what remains.
     */
    private HashMap<String, Object> readMapFromStream(DataInputStream dis)
            throws IOException {
        int size = dis.readInt();
        if (size < 0) {
            throw new IOException("invalid map size: " + size);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < size; i++) {
            int keyLen = dis.readByte();
            byte[] keyBytes = new byte[keyLen];
            dis.readFully(keyBytes, 0, keyLen);
            String key = new String(keyBytes);
            Object value = readValueFromStream(dis);
            map.put(key, value);
        }
        return map;
    }

    private HashMap<String, Object> readMapFromBuffer(ByteBuffer buf) {
        int size = buf.getInt();
        // Each entry takes at least one byte, so a count above the bytes left cannot fit. For
        // example, a count of 9 with 5 bytes remaining is rejected before the map is allocated.
        if (size < 0 || size > buf.remaining()) {
            throw new IllegalArgumentException("invalid map size: " + size);
        }
        HashMap<String, Object> map = new HashMap<String, Object>(size);
        for (int i = 0; i < size; i++) {
            int keyLen = buf.get();
            byte[] keyBytes = new byte[keyLen];
            buf.get(keyBytes, 0, keyLen);
            String key = new String(keyBytes);
            Object value = readValueFromBuffer(buf);
            map.put(key, value);
        }
        return map;
    }

    private ArrayList<Object> readListFromStream(DataInputStream dis)
            throws IOException {
        int size = dis.readInt();
        if (size < 0) {
            throw new IOException("invalid list size: " + size);
        }
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < size; i++) {
            list.add(readValueFromStream(dis));
        }
        return list;
    }

    /**
     * Unlike the stream version, this reads the list's own tag byte first, because
     * readValueFromBuffer rewinds onto it.
     */
    private ArrayList<Object> readListFromBuffer(ByteBuffer dis) {
        dis.get(); // get type
        int size = dis.getInt();
        if (size < 0 || size > dis.remaining()) {
            throw new IllegalArgumentException("invalid list size: " + size);
        }
        ArrayList<Object> list = new ArrayList<Object>(size);
        for (int i = 0; i < size; i++) {
            list.add(readValueFromBuffer(dis));
        }
        return list;
    }

    /**
     * read string length from buffer, read string bytes, decode as UTF-8.
     */
    private String readStringFromBuffer(ByteBuffer buf) {
        int strByteLen = 0;
        // Tag 4 gives an unsigned one-byte length, 5 an unsigned two-byte length and 6 a signed
        // four-byte length. Any other tag leaves the length at 0 and yields an empty string.
        // Example: tag 5 followed by bytes 0x01 0x00 gives length 256.
        int strType = buf.get();
        if (strType == 4) {
            strByteLen = buf.get() & 0xFF;
        } else if (strType == 5) {
            strByteLen = buf.getShort() & 0xFFFF;
        } else if (strType == 6) {
            strByteLen = buf.getInt();
        }
        // A negative four-byte length, or one longer than the bytes that remain, is rejected
        // before the array is allocated.
        if (strByteLen < 0 || strByteLen > buf.remaining()) {
            throw new IllegalArgumentException("invalid string length: " + strByteLen);
        }
        byte[] strBytes = new byte[strByteLen];
        buf.get(strBytes);
        String result;
        try {
            result = new String(strBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException("AnyValueObject", e);
            result = "";
        }
        return result;
    }

    private String readStringFromStream(int type, DataInputStream dis)
            throws IOException {
        int strLength = 0;
        if (type == 0x4) {
            strLength = dis.readByte() & 0xFF;
        } else if (type == 0x5) {
            strLength = dis.readShort() & 0xFFFF;
        } else if (type == 0x6) {
            strLength = dis.readInt();
        }
        // Length checks and bounded allocation are left to readBytes, since a stream cannot report
        // how much remains.
        byte[] strBytes = readBytes(dis, strLength);
        String result;
        try {
            result = new String(strBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException("AnyValueObject", e);
            result = "";
        }
        return result;
    }

    private static byte[] readBytes(DataInputStream dis, int length)
            throws IOException {
        if (length < 0) {
            throw new IOException("invalid string length: " + length);
        }
        // Allocates at most 8192 bytes up front and grows only as data arrives, so a large claimed
        // length on a short stream ends in EOFException rather than a huge array. For 20000 bytes,
        // full reads take chunks of 8192, 8192 and 3616.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = dis.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Tags 0 to 2 are read as unsigned by masking. Byte 0xFF becomes Integer 255, short 0xFFFF
     * becomes Integer 65535, and int 0xFFFFFFFF, masked with a long, becomes Long 4294967295. Tag
     * 3 is a signed long. An unknown tag reads no payload and yields Integer 0.
     */
    private Number readNumberFromBuffer(ByteBuffer buf) {
        int numberType = buf.get();
        Number result = 0;
        switch (numberType) {
            case 0x0:
                result = buf.get() & 0xFF; // to make a unsigned byte.
                break;
            case 0x1:
                result = buf.getShort() & 0xFFFF;
                break;
            case 0x2:
                result = buf.getInt() & 0xFFFFFFFFL;
                break;
            case 0x3:
                result = buf.getLong();
                break;
        }
        return result;
    }

    /**
     * Uses the same widths and masking as readNumberFromBuffer, with the tag already consumed by
     * the caller.
     */
    private Number readNumberFromStream(int type, DataInputStream dis)
            throws IOException {
        Number n = 0;
        switch (type) {
            case 0:
                n = dis.readByte() & 0xFF;
                break;
            case 1:
                n = dis.readShort() & 0xFFFF;
                break;
            case 2:
                n = dis.readInt() & 0xFFFFFFFFL;
                break;
            case 3:
                n = dis.readLong();
                break;
        }
        return n;
    }

    /**
     * An unknown tag yields null and consumes only the tag byte.
     */
    private Object readValueFromStream(DataInputStream dis) throws IOException {
        Object result = null;
        int type = dis.readByte();
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                result = readNumberFromStream(type, dis);
                break;
            case 4:
            case 5:
            case 6:
                result = readStringFromStream(type, dis);
                break;
            case 7:
                result = readListFromStream(dis);
                break;
            case 8:
                result = readMapFromStream(dis);
                break;
        }
        return result;
    }

    /**
     * Returns null when the buffer is empty or the tag is unknown.
     */
    private Object readValueFromBuffer(ByteBuffer buf) {
        Object obj = null;
        if (buf.hasRemaining()) {
            int type = buf.get();
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Moves back one byte so the callee reads the tag itself. position is called
                    // through Buffer, whose return type is Buffer, hence the cast back to
                    // ByteBuffer.
                    obj = readNumberFromBuffer((ByteBuffer) ((Buffer) buf).position(buf
                            .position() - 1));
                    break;
                case 4:
                case 5:
                case 6:
                    obj = readStringFromBuffer((ByteBuffer) ((Buffer) buf).position(buf
                            .position() - 1));
                    break;
                case 7:
                    obj = readListFromBuffer((ByteBuffer) ((Buffer) buf).position(buf
                            .position() - 1));
                    break;
                case 8:
                    // Maps are read without rewinding, because readMapFromBuffer starts at the
                    // count, not at a tag.
                    obj = readMapFromBuffer(buf);
                    break;
            }
        }
        return obj;
    }

}
