/*
 * Decodes a tagged binary format into nested HashMap, ArrayList, String and Number values, either
 * from a byte array through a ByteBuffer or from an InputStream through a DataInputStream. Each
 * value starts with a one-byte tag: 0 to 3 are numbers of 1, 2, 4 or 8 bytes, 4 to 6 are UTF-8
 * strings with a 1, 2 or 4-byte length, 7 is a list and 8 is a map. Both constructors skip one
 * leading byte, require the next tag to be 8, and store the decoded top-level map in map. The
 * typed getters then read from that map.
 */
package com.tencent.android.pad.paranoid.utils;

import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按json的结构读取数据
 */
public class JsonResponse {
	private static final int READ_CHUNK_SIZE = 8192;

	/**
	 * Reads in pieces of at most 8192 bytes, so a large declared length grows the output only as
	 * real data arrives and does not allocate it all up front. With n = 20000 the loop reads 8192,
	 * 8192 and then 3616 bytes, or fewer per read if the stream returns less. A stream that ends
	 * early throws EOFException.
	 */
	private static byte[] readBytes(DataInputStream dis, int n) throws IOException {
		if (n < 0) {
			throw new IOException("invalid length: " + n);
		}
		final byte[] chunk = new byte[Math.min(n, READ_CHUNK_SIZE)];
		final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = n;
		while (remaining > 0) {
			final int count = dis.read(chunk, 0, Math.min(remaining, chunk.length));
			if (count < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	/**
	 * Every entry or byte needs at least one byte of input, so a count larger than what is left in
	 * the buffer cannot be valid and is rejected with IllegalArgumentException.
	 */
	private static void checkSize(int size, ByteBuffer buffer) {
		if (size < 0 || size > buffer.remaining()) {
			throw new IllegalArgumentException("invalid size: " + size);
		}
	}

	/**
	 * The caller has already consumed the map tag. Each entry is a one-byte key length, the key
	 * bytes decoded with the platform default charset, and then a tagged value.
	 */
	private HashMap<String, Object> readMap(DataInputStream dis) throws IOException 
	{
		final int size = dis.readInt();
		if (size < 0) {
			throw new IOException("invalid size: " + size);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < size; ++i)
		{
			final byte len = dis.readByte();
			final byte[] keyBuffer = new byte[len];
			dis.readFully(keyBuffer, 0, len);
			final String key = new String(keyBuffer);
			final Object object = readValue(dis);
			map.put(key, object);
		}
		return map;
	}

	/**
	 * Unlike the list and string readers, this expects the buffer to be positioned after the map
	 * tag, which is why readValueFromBuffer does not rewind for tag 8.
	 */
	private HashMap<String, Object> readMapFromBuffer(ByteBuffer buffer)
	{
		final int size = buffer.getInt();
		checkSize(size, buffer);
		HashMap<String, Object> map = new HashMap<String, Object>(size);
		for (int i = 0; i < size; ++i)
		{
			final byte len = buffer.get();
			final byte[] keyBuffer = new byte[len];
			buffer.get(keyBuffer, 0, len);
			final String key = new String(keyBuffer);
			final Object object = readValueFromBuffer(buffer);
			map.put(key, object);
		}
		return map;
	}
	
	private ArrayList<Object> readList(DataInputStream dis) throws IOException 
	{
		final int size = dis.readInt();
		if (size < 0) {
			throw new IOException("invalid size: " + size);
		}
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < size; ++i)
		{
			list.add(readValue(dis));
		}
		return list;
	}

	private ArrayList<Object> readListFromBuffer(ByteBuffer buffer) 
	{
		// Skips the list tag, which readValueFromBuffer rewound so it could be read here again.
		buffer.get();
		final int size = buffer.getInt();
		checkSize(size, buffer);
		ArrayList<Object> list = new ArrayList<Object>(size);
		for (int i = 0; i < size; ++i)
		{
			list.add(readValueFromBuffer(buffer));
		}
		return list;
	}
	
	/**
	 * Reads the tag itself to choose the width of the length. For example, bytes 04 03 61 62 63
	 * give a 3-byte string. The & 0xFF and & 0xFFFF masks treat the 1 and 2-byte lengths as
	 * unsigned.
	 */
	private String readStringFromBuffer(ByteBuffer buffer) {
		int n = 0;
		byte stringLength = buffer.get();
		switch(stringLength)
		{
		case 4:
			n = buffer.get() & 0xFF;
			break;
		case 5:
			n = buffer.getShort() & 0xFFFF;
			break;
		case 6:
			n = buffer.getInt();
			break;
		}
		checkSize(n, buffer);
		final byte[] bytes = new byte[n];
		buffer.get(bytes);
		String value = "";
		try {
			value = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error("AnyValueObject", e);		
		}
		return value;
	}
	
	private String readStringFromStream(int type, DataInputStream dis) 
			throws IOException {
		int n = 0;
		switch( type )
		{
		case 4:
			n = dis.readByte() & 0xFF;
			break;
		case 5:
			n = dis.readShort() & 0xFFFF;
			break;
		case 6:
			n = dis.readInt();
			break;
		}
		final byte[] bytes = readBytes(dis, n);
		String value = "";
		try {
			value = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error("AnyValueObject", e);			
		}
		return value;
	}
	
	/**
	 * Widths are read as unsigned by masking: a byte of FF gives 255, and tag 2 masks into a long,
	 * so FF FF FF FF gives 4294967295 and not -1. Tag 3 is the only signed width.
	 */
	private Number readNumberFromBuffer(ByteBuffer buffer) {
		Number number = 0;
		int type = buffer.get();
		switch (type) {
		case 0:
			number = buffer.get() & 0XFF;
			break;
		case 1:
			number = buffer.getShort() & 0XFFFF;
			break;
		case 2:
			number = buffer.getInt() & 0XFFFFFFFFL;
			break;
		case 3:
			number = buffer.getLong();
			break;
		}
		return number;
	}
	
	private Number readNumberFromStream(int valueType, DataInputStream dis)
			throws IOException {
		Number number = 0;
		int type = valueType;
		switch (type) {
		case 0:
			number = dis.readByte() & 0xFF;
			break;
		case 1:
			number = dis.readShort() & 0xFFFF;
			break;
		case 2:
			number = dis.readInt() & 0xFFFFFFFFL;
			break;
		case 3:
			number = dis.readLong();
			break;
		}

		return number;
	}
	
	/**
	 * An unknown tag yields null and consumes only the tag byte.
	 */
	private Object readValue(DataInputStream dis) throws IOException {
		Object value = null;
		int n = dis.readByte();
		switch (n) {
		case 0:
		case 1:
		case 2:
		case 3:
			value = readNumberFromStream(n, dis);
			break;
		case 4:
		case 5:
		case 6:
			value = readStringFromStream(n, dis);
			break;
		case 7:
			value = readList(dis);
			break;
		case 8:
			value = readMap(dis);
			break;
		default:
			value = null;
			break;
		}
		return value;
	};

	/**
	 * Returns null when the buffer is empty. For tags 0 to 7 the position is moved back one byte
	 * because those readers read the tag themselves.
	 */
	private Object readValueFromBuffer(ByteBuffer buffer)
	{
		Object value = null;
		if (buffer.hasRemaining())
		{
			byte n = buffer.get();
			switch (n)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				value = readNumberFromBuffer((ByteBuffer)buffer.position(buffer.position() - 1));
				break;
			case 4:
			case 5:
			case 6:
				value = readStringFromBuffer((ByteBuffer)buffer.position(buffer.position() - 1));
				break;
			case 7:
				value = readListFromBuffer((ByteBuffer)buffer.position(buffer.position() - 1));
				break;
			case 8:
				value = readMapFromBuffer(buffer);
				break;
			default:
				break;
			}
		}
		return value;
	}

	public String getString(String key) {
		return (String) this.map.get(key);
	}

	/**
	 * A missing key gives -1. A value that is not a Number throws ClassCastException from the
	 * cast.
	 */
	public int getInt(String key) {
		final Number number = (Number) this.map.get(key);
		return (null == number) ? -1 : number.intValue();
	}

	public long getLong(String key) {
		final Number number = (Number) this.map.get(key);
		return (null == number) ? -1 : number.longValue();
	}

	public HashMap<String, Object> getMap(String key) {
		return (HashMap<String, Object>) this.map.get(key);
	}

	public ArrayList<Object> getList(String key) {
		return (ArrayList<Object>) this.map.get(key);
	}

	public Object getObject(String key) {
		return this.map.get(key);
	}
	
	/**
	 * Decoding is blocking work, so construction on the UI thread is refused with
	 * IllegalThreadStateException.
	 */
	public JsonResponse(byte[] bytes)
	{
		if ( TaskRunner.isUiThread() )
		{
			throw new IllegalThreadStateException("AnyValueObject should not construct in UI thread!");
		}
		readFromBytes(bytes);
	}
	
	public JsonResponse(InputStream input) throws IOException
	{
		if ( TaskRunner.isUiThread() )
		{
			throw new IllegalThreadStateException("AnyValueObject should not construct in UI thread!");
		}
		final DataInputStream dis = (input instanceof DataInputStream ) ? (DataInputStream)input : new DataInputStream(input);
		readFromStream(dis);
	}
	

	/**
	 * The first byte is read and discarded. Anything other than a map at the top level is
	 * rejected.
	 */
	private void readFromStream(DataInputStream input) throws IOException {
		input.readByte();
		final int type = input.readByte();
		if (type != 8) {
			throw new IllegalArgumentException("not a map");
		}
		this.map = readMap(input);
	}

	private void readFromBytes(byte[] bytes) {
		final ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.get();
		final int type = buffer.get();
		if (type != 8) {
			throw new IllegalArgumentException("not a map");
		}
		this.map = readMapFromBuffer(buffer);
	}

	public HashMap<String, Object> map;
}
