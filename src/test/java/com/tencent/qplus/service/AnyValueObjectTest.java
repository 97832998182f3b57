/*
 * Builds a binary reply by hand in the layout AnyValueObject is expected to parse and checks each
 * getter against it. The layout is a leading byte, then a type-8 map with an entry count, then
 * entries made of a length-prefixed key, a type byte and a value. The same bytes are parsed from
 * an array, from a stream, and from a stream that yields two bytes per read. Construction on the
 * test thread is expected to throw IllegalThreadStateException, so every real parse goes through
 * offUi. The second test also pins the exact exception type and message for a list where a map is
 * expected and for bad entry counts.
 */
package com.tencent.qplus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AnyValueObjectTest {

	/**
	 * JUnit creates a new instance for each test method, so sample() always appends to an empty
	 * buffer. Calling it twice in one test would concatenate two replies.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	/**
	 * Writes one length byte, then only the low byte of each char, so keys must be ASCII and
	 * shorter than 256. For example, "sub" becomes 03 's' 'u' 'b'.
	 */
	private void key(String key) throws IOException {
		out.writeByte(key.length());
		out.writeBytes(key);
	}

	/**
	 * Types 4, 5 and 6 differ only in the width of the length prefix: 1, 2 or 4 bytes, counting
	 * UTF-8 bytes, not chars. For example, "张三" is 6 UTF-8 bytes, so str(4, ...) writes 04 06
	 * followed by those six bytes.
	 */
	private void str(int type, String value) throws IOException {
		byte[] utf8 = value.getBytes("UTF-8");
		out.writeByte(type);
		if (type == 4) out.writeByte(utf8.length);
		else if (type == 5) out.writeShort(utf8.length);
		else out.writeInt(utf8.length);
		out.write(utf8);
	}

	/** Builds the reply the way the server writes it: header, then the map's entries. */
	private byte[] sample() throws IOException {
		// The leading 0 byte comes first, then type 8 with a count of 9, which must equal the
		// number of key(...) entries written below or the parse runs short or long.
		out.writeByte(0);
		out.writeByte(8);
		out.writeInt(9);
		// These three values have their high bit set. check expects 255, 65535 and 4294967295L, so
		// bytes, shorts and type-2 ints must be read unsigned; getLong("i") is used because the
		// value does not fit an int.
		key("b"); out.writeByte(0); out.writeByte(0xFF);
		key("s"); out.writeByte(1); out.writeShort(0xFFFF);
		key("i"); out.writeByte(2); out.writeInt(-1);
		key("l"); out.writeByte(3); out.writeLong(1234567890123L);
		key("n"); str(4, "张三");
		key("sig"); str(5, "签名");
		key("big"); str(6, "x");
		// A two-element list made of a type-4 string "a" and a type-0 byte 7, which check expects
		// to print as "[a, 7]".
		key("list"); out.writeByte(7); out.writeInt(2); str(4, "a"); out.writeByte(0); out.writeByte(7);
		// A nested map with one entry, u set to type-2 int 10001. check compares get("u") with
		// 10001L, so the parser must box type-2 values as Long, not Integer.
		key("sub"); out.writeByte(8); out.writeInt(1); key("u"); out.writeByte(2); out.writeInt(10001);
		return bytes.toByteArray();
	}

	/**
	 * Runs the work on a fresh single-thread executor and blocks for its result. An
	 * ExecutionException is unwrapped so callers see the parser's own exception; the cast assumes
	 * that cause is an Exception rather than an Error.
	 */
	private static <T> T offUi(Callable<T> work) throws Exception {
		try {
			return Executors.newSingleThreadExecutor().submit(work).get();
		} catch (ExecutionException e) {
			throw (Exception) e.getCause();
		}
	}

	private static void check(AnyValueObject avo) {
		assertEquals(255, avo.getInt("b"));
		assertEquals(65535, avo.getInt("s"));
		assertEquals(4294967295L, avo.getLong("i"));
		assertEquals(1234567890123L, avo.getLong("l"));
		assertEquals("张三", avo.getString("n"));
		assertEquals("签名", avo.getString("sig"));
		assertEquals("x", avo.getString("big"));
		assertEquals("[a, 7]", avo.getList("list").toString());
		assertEquals(10001L, avo.getMap("sub").get("u"));
		// A key that is not in the map is expected to give -1 rather than throwing.
		assertEquals(-1, avo.getInt("absent"));
	}

	@Test
	public void readsEveryValueTypeFromBytesAndFromAStream() throws Exception {
		final byte[] data = sample();
		check(offUi(new Callable<AnyValueObject>() {
			public AnyValueObject call() {
				return new AnyValueObject(data);
			}
		}));
		check(offUi(new Callable<AnyValueObject>() {
			public AnyValueObject call() throws IOException {
				return new AnyValueObject(new ByteArrayInputStream(data));
			}
		}));
		// a network stream hands the bytes over a few at a time
		check(offUi(new Callable<AnyValueObject>() {
			public AnyValueObject call() throws IOException {
				// Each read returns at most 2 bytes, so this parse only passes if AnyValueObject
				// keeps reading until every value is complete rather than trusting one read call.
				return new AnyValueObject(new ByteArrayInputStream(data) {
					@Override
					public synchronized int read(byte[] b, int off, int len) {
						return super.read(b, off, Math.min(len, 2));
					}
				});
			}
		}));
	}

	@Test
	public void refusesTheUiThreadANonMapAndAnInvalidSize() throws Exception {
		try {
			new AnyValueObject(sample());
			fail("constructed on the UI thread");
		} catch (IllegalThreadStateException expected) {
		}
		// The reply is a header byte, type 7 and a count of 0: a list at the top, where a map is
		// required.
		final byte[] list = { 0, 7, 0, 0, 0, 0 };
		// The map claims 100 entries but holds only one, key "a" with a byte value.
		final byte[] tooBig = { 0, 8, 0, 0, 0, 100, 1, 'a', 0, 1 };
		// The count bytes FF FF FF FF read as the signed int -1.
		final byte[] negative = { 0, 8, -1, -1, -1, -1 };
		String[] errors = new String[4];
		Callable<?>[] reads = {
				new Callable<Object>() { public Object call() { return new AnyValueObject(list); } },
				new Callable<Object>() { public Object call() throws IOException { return new AnyValueObject(new ByteArrayInputStream(list)); } },
				new Callable<Object>() { public Object call() { return new AnyValueObject(tooBig); } },
				new Callable<Object>() { public Object call() throws IOException { return new AnyValueObject(new ByteArrayInputStream(negative)); } } };
		for (int i = 0; i < reads.length; i++) {
			try {
				offUi(reads[i]);
			} catch (Exception e) {
				// Each failure is recorded by index instead of failing at once, so all four reads
				// run. A slot stays null if its read did not throw.
				errors[i] = e.getClass().getSimpleName() + ": " + e.getMessage();
			}
		}
		assertEquals("IllegalArgumentException: not a map", errors[0]);
		assertEquals("IllegalArgumentException: not a map", errors[1]);
		// The array form reports a count it cannot hold as IllegalArgumentException, while the
		// stream form at 131 reports a negative count as IOException; both messages quote the
		// count.
		assertEquals("IllegalArgumentException: invalid map size: 100", errors[2]);
		assertEquals("IOException: invalid map size: -1", errors[3]);
	}
}
