// Stand-in for the IM server (stubs/imserver): one frame of the protocol spoken with the stand-in qchameleon library.
package stubs.imserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A frame is a 4-byte big-endian length, then a header line "CMD id key=value ..." ended by '\n',
 * then the payload bytes. Values are UTF-8 with every byte outside [A-Za-z0-9._~,:@/+-] written
 * as %XX. Requests carry an id above 0 and get a reply "RE id code=..."; pushes carry id 0.
 */
final class Frame {
	static final int MAX = 64 << 20;

	final String cmd;
	final int id;
	final Map<String, String> f = new LinkedHashMap<>();
	byte[] payload = new byte[0];

	Frame(String cmd, int id) {
		this.cmd = cmd;
		this.id = id;
	}

	Frame put(String k, Object v) {
		f.put(k, String.valueOf(v));
		return this;
	}

	Frame putAll(Map<String, String> m) {
		f.putAll(m);
		return this;
	}

	Frame payload(byte[] p) {
		payload = p == null ? new byte[0] : p;
		return this;
	}

	String get(String k, String def) {
		String v = f.get(k);
		return v == null ? def : v;
	}

	long num(String k, long def) {
		String v = f.get(k);
		if (v == null || v.isEmpty())
			return def;
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Frame read(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len <= 0 || len > MAX)
			throw new IOException("bad frame length " + len);
		byte[] b = new byte[len];
		in.readFully(b);
		int nl = 0;
		while (nl < len && b[nl] != '\n')
			nl++;
		String[] t = new String(b, 0, nl, StandardCharsets.US_ASCII).split(" ");
		Frame fr = new Frame(t[0], t.length > 1 ? Integer.parseInt(t[1]) : 0);
		for (int k = 2; k < t.length; k++) {
			int eq = t[k].indexOf('=');
			if (eq > 0)
				fr.f.put(t[k].substring(0, eq), unescape(t[k].substring(eq + 1)));
		}
		fr.payload = java.util.Arrays.copyOfRange(b, Math.min(nl + 1, len), len);
		return fr;
	}

	void write(DataOutputStream out) throws IOException {
		StringBuilder h = new StringBuilder(cmd).append(' ').append(id);
		for (Map.Entry<String, String> e : f.entrySet())
			h.append(' ').append(e.getKey()).append('=').append(escape(e.getValue()));
		h.append('\n');
		byte[] hb = h.toString().getBytes(StandardCharsets.US_ASCII);
		out.writeInt(hb.length + payload.length);
		out.write(hb);
		out.write(payload);
		out.flush();
	}

	static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (byte x : s.getBytes(StandardCharsets.UTF_8)) {
			int c = x & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "._~,:@/+-".indexOf(c) >= 0)
				b.append((char) c);
			else
				b.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
		}
		return b.toString();
	}

	static String unescape(String s) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '%' && k + 2 < s.length()) {
				o.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
				k += 2;
			} else {
				o.write(c);
			}
		}
		return new String(o.toByteArray(), StandardCharsets.UTF_8);
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
		return s.toString();
	}

	static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int k = 0; k < b.length; k++)
			b[k] = (byte) Integer.parseInt(s.substring(2 * k, 2 * k + 2), 16);
		return b;
	}
}
