// Stand-in for the IM server (stubs/imserver): a standalone check of the server and the stand-in qchameleon library.
package stubs.imserver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the server, then drives libqchameleon through the classes com.tencent.qplus.conn.*
 * (CommonLib, LoginLib, IMLib, LoginUser, DiscussPacket, ImCallback) found on the classpath, by
 * reflection: the app's own, or outside Android a scratch copy of them whose CommonLib keeps only
 * loadLibrary, init(InitParams), getJNIInstance and the natives. Run:
 * java -Djava.library.path=target/native -cp target/stubs/classes:CONN_CLASSES stubs.imserver.Check [data.json]
 * Prints each step and ends with "check passed", or fails with the first difference.
 */
public final class Check {
	private static final String CONN = "com.tencent.qplus.conn.";
	/** the ImCallback calls: method name followed by its arguments */
	private static final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

	public static void main(String[] args) throws Exception {
		ImServer server = ImServer.start(Paths.get(args.length > 0 ? args[0] : "stubs/imserver/data.json"), "127.0.0.1", 0, 0);
		System.setProperty("qchameleon.server", "127.0.0.1:" + server.imPort());
		Class<?> cb = Class.forName(CONN + "ImCallback");
		Class.forName(CONN + "IMLib").getField("facade").set(null, Proxy.newProxyInstance(cb.getClassLoader(), new Class<?>[] { cb }, (p, m, a) -> {
			Object[] c = new Object[(a == null ? 0 : a.length) + 1];
			c[0] = m.getName();
			if (a != null)
				System.arraycopy(a, 0, c, 1, a.length);
			if (!m.getName().equals("fetchVfwebqq"))
				calls.add(c);
			return null;
		}));

		Object a = login("10001", "123456", 1, 10);
		int ia = (Integer) get(a, "JNIInstance");
		expect("login 10001", 0, get(a, "resultCode"));
		expect("skey issued", true, String.valueOf(get(a, "skey")).startsWith("@"));
		Object b = login("10002", "654321", 1, 10);
		int ib = (Integer) get(b, "JNIInstance");
		expect("login 10002", 0, get(b, "resultCode"));
		call("LoginLib", "onLoginFinish", ia);
		call("LoginLib", "onLoginFinish", ib);
		expect("10001 sees 10002 come online", "onBuddyStatusChange", next("onBuddyStatusChange", ia)[0]);

		byte[] records = (byte[]) call("LoginLib", "getBuddyStatus", ib, 2);
		expect("10002's buddy status records", 26, records.length);
		expect("10001 is online (status 10 at bytes 5-6)", 10, ((records[5] & 255) << 8) | (records[6] & 255));
		expect("client pad (1411 at bytes 7-8)", 1411, ((records[7] & 255) << 8) | (records[8] & 255));

		byte[] body = Http.body("[\"你好，李四\",[\"face\",14]]");
		expect("send buddy message", 0, call("IMLib", "sendMsg", ia, 0, "10002", body, "0", 0));
		Object[] m = next("onReceiveMsg", ib);
		expect("type 0", 0, m[2]);
		expect("toUin", 10002L, m[6]);
		expect("fromUin", 10001L, m[7]);
		expect("body passed through", true, Arrays.equals(body, (byte[]) m[12]));

		expect("send group message", 0, call("IMLib", "sendMsg", ib, 1, "200001", body, "0", 0));
		m = next("onReceiveMsg", ia);
		expect("group type 1 from 10002", Arrays.asList(1, 10002L, 300001L, 200001L), Arrays.asList(m[2], m[7], m[10], m[11]));

		expect("offline message kept", 0, call("IMLib", "sendMsg", ia, 0, "10005", body, "0", 0));
		Object e = login("10005", "pass5", 1, 10);
		int ie = (Integer) get(e, "JNIInstance");
		call("LoginLib", "onLoginFinish", ie);
		expect("offline message delivered after login", 10001L, next("onReceiveMsg", ie)[7]);

		expect("wrong password refused", 13, get(login("10004", "nope", 1, 10), "resultCode"));
		call("LoginLib", "logout", call("CommonLib", "getJNIInstance", "10004"));
		Object d = login("10004", "pass4", 1, 10);
		expect("security question asked", 7, get(d, "resultCode"));
		Object pw = get(d, "pwInfo");
		expect("methods offered", "[6, 2]", Arrays.toString((byte[]) get(pw, "IDs")));
		set(d, "password", "6,135790");
		set(d, "passwordType", 3);
		call("LoginLib", "login", get(d, "JNIInstance"), d);
		expect("login with the answer", 0, get(d, "resultCode"));

		Object c = login("10003", "abc123", 1, 10);
		expect("verify code asked", 6, get(c, "resultCode"));
		HttpURLConnection img = (HttpURLConnection) new URL(String.valueOf(get(c, "verificodeUrl")).replace("captcha.example",
				"127.0.0.1:" + server.httpPort())).openConnection();
		expect("code picture", "image/png", img.getContentType());
		String cookie = img.getHeaderField("Set-Cookie");
		img.getInputStream().readAllBytes();
		set(c, "password", "2468," + cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';')));
		set(c, "passwordType", 2);
		set(c, "loginStep", 3);
		call("LoginLib", "login", get(c, "JNIInstance"), c);
		expect("login with the code", 0, get(c, "resultCode"));

		Map<String, Object> list = post(server, "/api/cguf", get(a, "skey"), "{\"gseq\":-1,\"fseq\":-1}");
		Map<?, ?> res = (Map<?, ?>) list.get("result");
		expect("buddy list retcode", 0, ((Number) list.get("retcode")).intValue());
		expect("buddy groups", "[{i=0, n=我的好友}, {i=1, n=同事}, {i=2, n=家人}]", String.valueOf(((Map<?, ?>) ((List<?>) res.get("cts")).get(0)).get("gl")));
		expect("buddies", "[{u=10002, c=1}, {u=10003, c=1}, {u=10004, c=2}, {u=10005, c=0}]", String.valueOf(res.get("fs")));
		expect("buddy nick", "李四", ((Map<?, ?>) ((List<?>) res.get("infos")).get(0)).get("n"));

		Object packet = Class.forName(CONN + "DiscussPacket").getConstructor().newInstance();
		expect("discussion list", 0, call("IMLib", "getDGroupList", ia, packet));
		expect("discussion 900001 listed", true, new String((byte[]) get(packet, "protobytes"), "GBK").contains("周末聚餐"));

		int second = (Integer) method("CommonLib", "createJNIInstance").invoke(null, "10002");
		Object b2 = Class.forName(CONN + "LoginUser").getConstructor().newInstance();
		set(b2, "userUin", "10002");
		set(b2, "password", "654321");
		set(b2, "passwordType", 1);
		set(b2, "status", 10);
		call("LoginLib", "login", second, b2);
		expect("second login of 10002", 0, get(b2, "resultCode"));
		Object[] kick = next("onOnlineStatusChange", ib);
		expect("first 10002 kicked (20, 1)", Arrays.asList(20, 1), Arrays.asList(kick[2], kick[3]));

		expect("10001 sees the new 10002 online", 10, next("onBuddyStatusChange", ia)[3]);
		call("LoginLib", "logout", second);
		Object[] st = next("onBuddyStatusChange", ia);
		expect("10001 sees 10002 go offline", Arrays.asList("10002", 20), Arrays.asList(st[2], st[3]));
		server.stop();
		System.out.println("check passed");
		System.exit(0);
	}

	private static Object login(String uin, String password, int type, int status) throws Exception {
		Object u = Class.forName(CONN + "LoginUser").getConstructor().newInstance();
		set(u, "userUin", uin);
		set(u, "password", password);
		set(u, "passwordType", type);
		set(u, "status", status);
		set(u, "JNIInstance", call("CommonLib", "getJNIInstance", uin));
		call("LoginLib", "login", get(u, "JNIInstance"), u);
		return u;
	}

	/** the next ImCallback call of that name for that instance (other calls are dropped) */
	private static Object[] next(String name, int instance) throws InterruptedException {
		while (true) {
			Object[] c = calls.poll(10, TimeUnit.SECONDS);
			if (c == null)
				throw new AssertionError("no " + name + " for instance " + instance);
			if (c[0].equals(name) && (name.equals("onReceivePush") || Integer.valueOf(instance).equals(c[1])))
				return c;
		}
	}

	private static void expect(String what, Object want, Object got) {
		if (!String.valueOf(want).equals(String.valueOf(got)))
			throw new AssertionError(what + ": expected " + want + " but got " + got);
		System.out.println("ok  " + what);
	}

	private static Method method(String cls, String name) throws ClassNotFoundException {
		for (Method m : Class.forName(CONN + cls).getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m;
			}
		throw new IllegalArgumentException(name);
	}

	private static Object call(String cls, String name, Object... args) throws Exception {
		return method(cls, name).invoke(null, args);
	}

	private static Object get(Object o, String f) throws Exception {
		return o.getClass().getField(f).get(o);
	}

	private static void set(Object o, String f, Object v) throws Exception {
		Field field = o.getClass().getField(f);
		field.set(o, v);
	}

	/** a POST as BaseInfoFacade makes it ("r=" JSON, headers uin/skey, rt: bin), read back as a map */
	private static Map<String, Object> post(ImServer s, String path, Object skey, String r) throws IOException {
		HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:" + s.httpPort() + path).openConnection();
		h.setDoOutput(true);
		h.setRequestProperty("uin", "o0000010001");
		h.setRequestProperty("skey", String.valueOf(skey));
		h.setRequestProperty("rt", "bin");
		h.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = h.getOutputStream()) {
			o.write(("r=" + URLEncoder.encode(r, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = h.getInputStream()) {
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(in.readAllBytes()));
			d.readByte();
			if (d.readByte() != 8)
				throw new IOException("not a map");
			return readMap(d);
		}
	}

	// the reading side of service/AnyValueObject, for the check

	private static Map<String, Object> readMap(DataInputStream d) throws IOException {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int n = d.readInt(); n > 0; n--) {
			byte[] k = new byte[d.readByte()];
			d.readFully(k);
			m.put(new String(k, StandardCharsets.UTF_8), readValue(d));
		}
		return m;
	}

	private static Object readValue(DataInputStream d) throws IOException {
		int t = d.readByte();
		switch (t) {
		case 0: return d.readByte() & 0xff;
		case 1: return d.readShort() & 0xffff;
		case 2: return d.readInt() & 0xffffffffL;
		case 3: return d.readLong();
		case 4: case 5: case 6: {
			byte[] s = new byte[t == 4 ? d.readByte() & 0xff : t == 5 ? d.readShort() & 0xffff : d.readInt()];
			d.readFully(s);
			return new String(s, StandardCharsets.UTF_8);
		}
		case 7: {
			List<Object> l = new ArrayList<>();
			for (int n = d.readInt(); n > 0; n--)
				l.add(readValue(d));
			return l;
		}
		case 8:
			return readMap(d);
		default:
			throw new IOException("type " + t);
		}
	}
}
