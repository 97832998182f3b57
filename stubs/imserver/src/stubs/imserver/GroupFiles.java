// Stand-in for the group file servers (groupfileN.example) that qplus/service GroupImageSender uploads a group
// picture to: its binary frames posted over HTTP, answered in the frames it reads. The pictures go to the IM
// stand-in's files, where Http's get_group_pic serves them to the group's members.
package stubs.imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * A frame is a 21-byte header (5, two bytes, the frame's length, the command 0x60 redirect, 0x62 file command or
 * 0x64 block at 5-6, seq, uin at 9, seven zeros), the body and the byte 3. A body is the signature (the file
 * command and blocks put the file id first) and a part encrypted, as IMLib.encryptMsg does, with the key the IM
 * server gave the sender's session (FSIG). The redirect names this server itself as the upload server.
 */
final class GroupFiles {
	private static final int BLOCK = 1024;
	private final ImServer im;
	/** Uploads still going: file id to the picture's name and the blocks so far. */
	private final Map<Integer, Object[]> open = new HashMap<>();

	GroupFiles(ImServer im) {
		this.im = im;
	}

	static boolean handles(byte[] body) {
		return body.length >= 22 && body[0] == 5 && body[body.length - 1] == 3;
	}

	void serve(HttpExchange ex, byte[] frame) throws IOException {
		ByteBuffer in = ByteBuffer.wrap(frame);
		int cmd = frame[6] & 0xFF;
		long uin = in.getInt(9) & 0xFFFFFFFFL;
		in.position(21);
		int fileId = cmd == 0x60 ? 0 : in.getInt();
		in.position(in.position() + 2 + in.getShort());
		byte[] key;
		synchronized (im.store) {
			ImServer.Session s = im.online.get(uin);
			key = s == null ? null : s.keys[0];
		}
		byte[] sealed = new byte[frame.length - 1 - in.position()];
		in.get(sealed);
		DataInputStream plain = new DataInputStream(new java.io.ByteArrayInputStream(xtea(sealed, key, false)));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		if (cmd == 0x60) { // one upload server: this one
			byte[] ip = ex.getLocalAddress().getAddress().getAddress();
			out.write(new byte[] { 0, 0, 0, 0, 0, 1, ip[3], ip[2], ip[1], ip[0] });
			out.writeShort(ex.getLocalAddress().getPort());
		} else if (cmd == 0x62) { // 1100, group code, length, file hash, name hash (16), name
			plain.skipBytes(2 + 4 + 4 + 16 + 16);
			byte[] name = new byte[plain.readShort()];
			plain.readFully(name);
			synchronized (im.store) {
				fileId = im.files.size() + 1000;
				while (im.files.containsKey(fileId) || open.containsKey(fileId))
					fileId++;
				open.put(fileId, new Object[] { name, new ByteArrayOutputStream() });
			}
			out.writeInt(fileId);
			out.writeShort(0);
			out.writeShort(BLOCK);
			out.writeShort(0);
		} else { // a block: last-block flag, index, length, data
			boolean last = plain.readShort() == 1;
			plain.readShort();
			byte[] data = new byte[plain.readShort()];
			plain.readFully(data);
			int code = 1;
			synchronized (im.store) {
				Object[] up = open.get(fileId);
				if (up != null) {
					((ByteArrayOutputStream) up[1]).write(data);
					code = 0;
					if (last)
						im.files.put(fileId, new byte[][] { (byte[]) open.remove(fileId)[0], ((ByteArrayOutputStream) up[1]).toByteArray() });
				}
			}
			out.writeInt(fileId);
			out.writeShort(code);
			out.writeShort(0);
		}
		byte[] body = xtea(b.toByteArray(), key, true);
		ByteBuffer reply = ByteBuffer.allocate(22 + body.length);
		reply.put((byte) 5).put((byte) 0).put((byte) 0x80).putShort((short) (22 + body.length)).put((byte) 0).put((byte) cmd)
				.put(frame, 7, 2).putInt((int) uin).put(new byte[8]).put(body).put((byte) 3);
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, reply.capacity());
		try (OutputStream o = ex.getResponseBody()) {
			o.write(reply.array());
		}
	}

	/** XTEA in CBC mode with a zero IV and PKCS#7 padding, the key's first 16 bytes (zero-filled): IMLib's cipher. */
	static byte[] xtea(byte[] data, byte[] key, boolean enc) {
		ByteBuffer kb = ByteBuffer.wrap(java.util.Arrays.copyOf(key == null ? new byte[0] : key, 16));
		int[] k = { kb.getInt(), kb.getInt(), kb.getInt(), kb.getInt() };
		int n = enc ? data.length + 8 - data.length % 8 : data.length - data.length % 8;
		byte[] buf = java.util.Arrays.copyOf(data, n);
		if (enc)
			java.util.Arrays.fill(buf, data.length, n, (byte) (n - data.length));
		ByteBuffer b = ByteBuffer.wrap(buf);
		long prev = 0;
		for (int i = 0; i < n; i += 8) {
			long block = b.getLong(i);
			int v0, v1, delta = 0x9E3779B9, sum = enc ? 0 : delta * 32;
			long x = enc ? block ^ prev : block;
			v0 = (int) (x >>> 32);
			v1 = (int) x;
			for (int r = 0; r < 32; r++) {
				if (enc) {
					v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
					sum += delta;
					v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
				} else {
					v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
					sum -= delta;
					v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
				}
			}
			long y = ((long) v0 << 32) | (v1 & 0xFFFFFFFFL);
			b.putLong(i, enc ? y : y ^ prev);
			prev = enc ? y : block;
		}
		return enc ? buf : java.util.Arrays.copyOf(buf, n - (n > 0 ? buf[n - 1] : 0));
	}
}
