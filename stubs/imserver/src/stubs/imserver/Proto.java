// Stand-in for the IM server (stubs/imserver): the few protobuf encodings the discussion calls exchange.
package stubs.imserver;

import java.io.ByteArrayOutputStream;

/**
 * Requests (ConfSubProto.Request): 1 subCmd varint, 2 conf uin varint. Replies (the DiscussProto
 * that GroupMaskApi parses with ConfSubRespProto): 2 repeated DiscussEntry {1 uin varint, 2 name bytes GBK},
 * 3 detail DiscussDetail {1 uin, 3 name bytes GBK, 5 repeated DiscussMember {1 uin, 2 flag varint: the
 * member's online status, 3 nick bytes GBK}}.
 */
final class Proto {
	static void varint(ByteArrayOutputStream o, int field, long v) {
		raw(o, (long) field << 3);
		raw(o, v);
	}

	static void bytes(ByteArrayOutputStream o, int field, byte[] b) {
		raw(o, ((long) field << 3) | 2);
		raw(o, b.length);
		o.write(b, 0, b.length);
	}

	static byte[] varint(int field, long v) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		varint(o, field, v);
		return o.toByteArray();
	}

	static byte[] bytes(int field, byte[] b) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		bytes(o, field, b);
		return o.toByteArray();
	}

	static byte[] msg(byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : parts)
			o.write(p, 0, p.length);
		return o.toByteArray();
	}

	private static void raw(ByteArrayOutputStream o, long v) {
		while ((v & ~0x7fL) != 0) {
			o.write((int) ((v & 0x7f) | 0x80));
			v >>>= 7;
		}
		o.write((int) v);
	}

	/** The value of a varint field in a message, or -1. */
	static long readVarint(byte[] b, int field) {
		int[] pos = { 0 };
		while (pos[0] < b.length) {
			long key = read(b, pos);
			int wire = (int) (key & 7);
			if (wire == 0) {
				long v = read(b, pos);
				if ((key >>> 3) == field)
					return v;
			} else if (wire == 2) {
				pos[0] += (int) read(b, pos);
			} else if (wire == 1) {
				pos[0] += 8;
			} else if (wire == 5) {
				pos[0] += 4;
			} else {
				break;
			}
		}
		return -1;
	}

	private static long read(byte[] b, int[] pos) {
		long v = 0;
		for (int shift = 0; pos[0] < b.length; shift += 7) {
			int c = b[pos[0]++] & 0xff;
			v |= (long) (c & 0x7f) << shift;
			if (c < 0x80)
				break;
		}
		return v;
	}
}
