// Stand-in for the IM server (stubs/imserver): logs accounts in, keeps their online status and routes messages
// between the clients connected through the stand-in qchameleon library; Http answers the client's HTTP api.
package stubs.imserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubs.json.Json;

/**
 * Start: java -cp target/stubs/classes stubs.imserver.ImServer [--data stubs/imserver/data.json]
 * [--host 127.0.0.1] [--im-port 18000] [--http-port 18080]. Port 0 picks a free port; the line
 * "imserver ready im=PORT http=PORT" on stdout names the ports in use.
 */
public final class ImServer {
	static final Charset GBK = Charset.forName("GBK");
	static final int CLIENT_PAD = 1411;
	static final int OFFLINE = 20, INVISIBLE = 40;

	final Store store;
	final SecureRandom random = new SecureRandom();
	final Map<Long, Session> online = new HashMap<>();
	final Map<String, Long> skeys = new HashMap<>();
	final Map<Long, List<Frame>> offline = new HashMap<>();
	/** captcha session id -> code, filled by login and read by the captcha image. */
	final Map<String, String> captchas = new HashMap<>();
	final Map<Integer, byte[][]> files = new HashMap<>();
	final Map<Integer, long[]> fileInfo = new HashMap<>();
	/** Uploads in pieces still going: file id to bytes stored. */
	final Map<Integer, Long> uploaded = new HashMap<>();
	/** The web channel (WebLogin): psessionid -> uin, and the poll2 items waiting for each account signed in there. */
	final Map<String, Long> webSessions = new HashMap<>();
	final Map<Long, List<Map<String, Object>>> webPolls = new HashMap<>();
	private int nextFile = 1, nextMsg = (int) (System.currentTimeMillis() / 1000 % 1000000) * 1000;
	private ServerSocket imSocket;
	private Thread acceptThread;
	private Http http;

	ImServer(Store store) {
		this.store = store;
	}

	public static ImServer start(Path data, String host, int imPort, int httpPort) throws IOException {
		ImServer s = new ImServer(Store.load(data));
		InetAddress addr = InetAddress.getByName(host);
		s.imSocket = new ServerSocket();
		s.imSocket.setReuseAddress(true);
		s.imSocket.bind(new InetSocketAddress(addr, imPort));
		s.http = new Http(s, new InetSocketAddress(addr, httpPort));
		s.acceptThread = new Thread(s::acceptLoop, "imserver-accept");
		s.acceptThread.setDaemon(true);
		s.acceptThread.start();
		return s;
	}

	public int imPort() {
		return imSocket.getLocalPort();
	}

	public int httpPort() {
		return http.port();
	}

	/** The status the account's client set at login or since (20 when it is not logged in). */
	public int status(long uin) {
		synchronized (store) {
			Session s = online.get(uin);
			return s == null ? OFFLINE : s.status;
		}
	}

	/** The account's signature as the server keeps it, and its sequence (one more for every change a client sent). */
	public String signature(long uin) {
		synchronized (store) {
			return store.accounts.get(uin).signature;
		}
	}

	public long signatureSeq(long uin) {
		synchronized (store) {
			return store.accounts.get(uin).sigSeq;
		}
	}

	public void stop() {
		try {
			imSocket.close();
			// the port is released once the accepting thread has left accept()
			acceptThread.join(5000);
		} catch (IOException | InterruptedException e) {
		}
		http.stop();
		synchronized (store) {
			for (Session s : new ArrayList<>(online.values()))
				s.close();
		}
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> o = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			o.put(args[i], args[i + 1]);
		ImServer s = start(Paths.get(o.getOrDefault("--data", "stubs/imserver/data.json")), o.getOrDefault("--host", "127.0.0.1"),
				Integer.parseInt(o.getOrDefault("--im-port", "18000")), Integer.parseInt(o.getOrDefault("--http-port", "18080")));
		System.out.println("imserver ready im=" + s.imPort() + " http=" + s.httpPort());
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!imSocket.isClosed()) {
			try {
				Socket c = imSocket.accept();
				c.setTcpNoDelay(true);
				Session s = new Session(c);
				Thread t = new Thread(s, "imserver-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** One connection of the stand-in qchameleon library. */
	final class Session implements Runnable {
		final Socket socket;
		private final DataOutputStream out;
		long uin;
		int status = OFFLINE;
		boolean ready;
		String skey, psessionId;
		final byte[][] keys = new byte[2][];
		final Map<Long, Integer> masks = new HashMap<>();
		/** A login waiting for a verify code ("captcha") or a security answer ("mibao"). */
		String pending, vsession;
		long pendingUin;
		int pendingStatus;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		void send(Frame f) {
			synchronized (out) {
				try {
					f.write(out);
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
				while (true) {
					Frame q = Frame.read(in);
					Frame r;
					synchronized (store) {
						r = handle(this, q);
					}
					if (r != null)
						send(r);
				}
			} catch (IOException e) {
				// connection ended
			} finally {
				synchronized (store) {
					if (uin != 0 && online.get(uin) == this) {
						online.remove(uin);
						status = OFFLINE;
						announce(uin);
					}
				}
				close();
			}
		}
	}

	// ---- the protocol ----

	private Frame handle(Session s, Frame q) {
		Frame r = new Frame("RE", q.id);
		if (!q.cmd.equals("LOGIN") && !q.cmd.equals("PING") && (s.uin == 0 || online.get(s.uin) != s))
			return q.id == 0 ? null : r.put("code", 1);
		Store.Account me = store.accounts.get(s.uin);
		switch (q.cmd) {
		case "PING":
			return null;
		case "LOGIN":
			return login(s, q, r);
		case "LOGOUT":
			online.remove(s.uin);
			s.status = OFFLINE;
			announce(s.uin);
			return r.put("code", 0);
		case "READY":
			s.ready = true;
			List<Frame> queued = offline.remove(s.uin);
			if (queued != null)
				for (Frame f : queued)
					s.send(f);
			for (Map<String, Object> n : me.notices)
				s.send(new Frame("SYS", 0).put("code", Store.num(n.getOrDefault("type", 1L))).put("from", 0)
						.payload(Json.write(n).getBytes(StandardCharsets.UTF_8)));
			me.notices = new ArrayList<>();
			return q.id == 0 ? null : r.put("code", 0);
		case "STATUS": {
			int st = (int) q.num("status", -1);
			if (st != 10 && st != 20 && st != 30 && st != 40 && st != 50 && st != 60 && st != 70)
				return r.put("code", 1);
			s.status = st;
			announce(s.uin);
			return r.put("code", 0);
		}
		case "BSTAT": {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (long u : me.buddies.keySet()) {
				int st = visible(u);
				byte[] rec = new byte[13];
				for (int k = 0; k < 4; k++)
					rec[k] = (byte) (u >> (24 - 8 * k));
				rec[5] = (byte) (st >> 8);
				rec[6] = (byte) st;
				int cl = st == OFFLINE ? 0 : CLIENT_PAD;
				rec[7] = (byte) (cl >> 8);
				rec[8] = (byte) cl;
				b.write(rec, 0, 13);
			}
			return r.put("code", 0).payload(b.toByteArray());
		}
		case "SKEY":
			s.skey = "@" + token(9, true);
			skeys.put(s.skey, s.uin);
			return r.put("code", 0).put("skey", s.skey);
		case "KEY": {
			int t = (int) q.num("type", 0);
			byte[] k = t == 0 || t == 1 ? s.keys[t] : bytes(16);
			return r.put("code", 0).payload(k);
		}
		case "MSG":
			return r.put("code", sendMessage(s.uin, (int) q.num("type", 0), q.num("to", 0), q.num("name", 0), (int) q.num("prio", 0), q.payload));
		case "DMSG": {
			Store.Discuss d = store.discussions.get(q.num("conf", 0));
			if (d == null || !d.members.contains(s.uin))
				return r.put("code", 1);
			int id = ++nextMsg;
			for (long m : d.members)
				if (m != s.uin)
					deliver(m, recv(3, 0, m, s.uin, id, d.uin, d.uin, q.payload));
			return r.put("code", 0);
		}
		case "DLIST": {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (Store.Discuss d : store.discussions.values())
				if (d.members.contains(s.uin))
					Proto.bytes(b, 2, Proto.msg(Proto.varint(1, d.uin), Proto.bytes(2, d.name.getBytes(GBK))));
			return r.put("code", b.size() == 0 ? 80 : 0).payload(b.toByteArray());
		}
		case "DINFO": {
			Store.Discuss d = store.discussions.get(Proto.readVarint(q.payload, 2));
			if (d == null || !d.members.contains(s.uin))
				return r.put("code", 1);
			ByteArrayOutputStream m = new ByteArrayOutputStream();
			Proto.varint(m, 1, d.uin);
			Proto.bytes(m, 3, d.name.getBytes(GBK));
			for (long u : d.members)
				Proto.bytes(m, 5, Proto.msg(Proto.varint(1, u), Proto.varint(2, visible(u)), Proto.bytes(3, store.nick(u).getBytes(GBK))));
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			Proto.bytes(b, 3, m.toByteArray());
			return r.put("code", 0).payload(b.toByteArray());
		}
		case "DCREATE": {
			Store.Discuss d = new Store.Discuss();
			d.uin = store.nextDiscussUin++;
			d.name = new String(Frame.unhex(q.get("name", "")), GBK);
			d.members.add(s.uin);
			for (String u : q.get("members", "").split(","))
				if (!u.isEmpty() && store.accounts.containsKey(Long.parseLong(u)))
					d.members.add(Long.parseLong(u));
			store.discussions.put(d.uin, d);
			return r.put("code", 0).put("conf", d.uin).put("name", d.name);
		}
		case "DMEMBERS": {
			Store.Discuss d = store.discussions.get(q.num("conf", 0));
			if (d == null || !d.members.contains(s.uin))
				return r.put("code", 1);
			boolean add = q.num("op", 1) == 1;
			for (String u : q.get("members", "").split(","))
				if (!u.isEmpty() && (!add || store.accounts.containsKey(Long.parseLong(u)))) {
					if (add)
						d.members.add(Long.parseLong(u));
					else
						d.members.remove(Long.parseLong(u));
				}
			return r.put("code", 0);
		}
		case "DQUIT": {
			Store.Discuss d = store.discussions.get(q.num("conf", 0));
			if (d == null || !d.members.remove(s.uin))
				return r.put("code", 1);
			if (d.members.isEmpty())
				store.discussions.remove(d.uin);
			return r.put("code", 0);
		}
		case "DRENAME": {
			Store.Discuss d = store.discussions.get(q.num("conf", 0));
			if (d == null || !d.members.contains(s.uin))
				return r.put("code", 1);
			d.name = new String(Frame.unhex(q.get("name", "")), GBK);
			return r.put("code", 0);
		}
		case "MASK": {
			String[] g = q.get("groups", "").split(","), m = q.get("masks", "").split(",");
			for (int k = 0; k < g.length && k < m.length; k++)
				if (!g[k].isEmpty()) {
					Store.Group grp = store.group(Long.parseLong(g[k]));
					if (grp != null)
						s.masks.put(grp.uin, Integer.parseInt(m[k]));
				}
			return r.put("code", 0);
		}
		case "AV": {
			long to = q.num("to", 0);
			Session t = online.get(to);
			if (t == null || !t.ready)
				return r.put("code", 1);
			t.send(new Frame("AVCMD", 0).put("a", q.num("a", 0)).put("b", q.num("b", 0)).put("from", s.uin).payload(q.payload));
			return r.put("code", 0);
		}
		case "FSIG":
			return r.put("code", 0).put("sig", Frame.hex(bytes(16))).put("key", Frame.hex(s.keys[0]));
		case "FILE": {
			long to = q.num("to", 0);
			if (!store.accounts.containsKey(to))
				return r.put("code", 1);
			int id = nextFile++;
			byte[] name = Frame.unhex(q.get("name", ""));
			long len = q.num("len", q.payload.length);
			files.put(id, new byte[][] { name, q.payload.length > 0 ? q.payload : new byte[(int) len] });
			fileInfo.put(id, new long[] { s.uin, to, q.num("type", 0) });
			if (q.payload.length < len) { // the client posts it in pieces (Http /ftn_up/); offered once all are there
				uploaded.put(id, 0L);
				return r.put("code", 0).put("session", id).put("url", "http://files.chat.example/ftn_up/" + id + "/").put("pack", 16384);
			}
			offer(id);
			return r.put("code", 0).put("session", id).put("url", fileUrl(id, name));
		}
		case "FACCEPT": {
			int id = (int) q.num("session", 0);
			if (id == 0 && q.get("path", "").startsWith("/file/")) // an offline picture, by the path its upload gave
				id = Integer.parseInt(q.get("path", "").split("/")[2]);
			byte[][] f = files.get(id);
			return f == null ? r.put("code", 1) : r.put("code", 0).put("url", fileUrl(id, f[0]));
		}
		case "FDONE":
		case "FREFUSE":
			return r.put("code", files.containsKey((int) q.num("session", 0)) ? 0 : 1);
		case "QPLUS":
			return r.put("code", 0);
		case "APPS": {
			String op = q.get("op", "list");
			for (String a : q.get("ids", "").split(","))
				if (!a.isEmpty()) {
					Long id = Long.parseLong(a);
					if (op.equals("add") && !me.apps.contains(id))
						me.apps.add(id);
					if (op.equals("remove"))
						me.apps.remove(id);
				}
			StringBuilder ids = new StringBuilder();
			for (Long a : me.apps)
				ids.append(ids.length() == 0 ? "" : ",").append(a);
			return r.put("code", 0).put("ids", ids);
		}
		default:
			return r.put("code", 1);
		}
	}

	private Frame login(Session s, Frame q, Frame r) {
		long uin;
		try {
			uin = Long.parseLong(q.get("uin", "").trim());
		} catch (NumberFormatException e) {
			return r.put("resultCode", 8);
		}
		Store.Account a = store.accounts.get(uin);
		if (a == null)
			return r.put("resultCode", 8);
		int type = (int) q.num("pwtype", 1);
		String pw = q.get("pw", "");
		int status = (int) q.num("status", 10);
		if (type == 2) {
			// "code,session": the session comes from the captcha image's getqqsession cookie
			int comma = pw.indexOf(',');
			if (!"captcha".equals(s.pending) || s.pendingUin != uin || comma < 0)
				return r.put("resultCode", 1);
			String code = captchas.get(s.vsession);
			if (!pw.substring(comma + 1).trim().equals(s.vsession) || code == null || !code.equalsIgnoreCase(pw.substring(0, comma).trim())) {
				captchas.remove(s.vsession);
				s.pending = null;
				return r.put("resultCode", 14);
			}
			captchas.remove(s.vsession);
			a.failures = 0;
			return afterPassword(s, a, s.pendingStatus, true, r);
		}
		if (type == 3) {
			// "id,answer" for one of the account's security methods
			if (!"mibao".equals(s.pending) || s.pendingUin != uin)
				return r.put("resultCode", 1);
			String[] p = pw.split(",", 2);
			for (Map<String, Object> m : a.mibao)
				if (p.length == 2 && String.valueOf(Store.num(m.get("type"))).equals(p[0].trim())
						&& Store.str(m.get("answer"), "").equalsIgnoreCase(p[1].trim()))
					return success(s, a, status, r);
			return r.put("resultCode", 15).putAll(mibaoFields(a)).put("pw.defID", p[0].trim());
		}
		if (!pw.equals(a.password) && !pw.equalsIgnoreCase(md5(a.password))) {
			a.failures++;
			return r.put("resultCode", 13);
		}
		return afterPassword(s, a, status, false, r);
	}

	private Frame afterPassword(Session s, Store.Account a, int status, boolean captchaPassed, Frame r) {
		s.pendingUin = a.uin;
		s.pendingStatus = status;
		if (!captchaPassed && (a.captcha || a.failures >= 3)) {
			s.pending = "captcha";
			s.vsession = token(16, false);
			captchas.put(s.vsession, a.vcode != null ? a.vcode : String.format("%04d", random.nextInt(10000)));
			return r.put("resultCode", 6).put("verificodeUrl", "http://captcha.example/getimage?uin=" + a.uin + "&vc=" + s.vsession);
		}
		if (!a.mibao.isEmpty()) {
			s.pending = "mibao";
			return r.put("resultCode", 7).putAll(mibaoFields(a));
		}
		return success(s, a, status, r);
	}

	private Map<String, String> mibaoFields(Store.Account a) {
		Map<String, String> f = new LinkedHashMap<>();
		StringBuilder ids = new StringBuilder(), valid = new StringBuilder();
		for (Map<String, Object> m : a.mibao) {
			int t = (int) Store.num(m.get("type"));
			ids.append(Frame.hex(new byte[] { (byte) t }));
			valid.append("00"); // 0: the method may be used (1 greys the dialog's confirm out)
			for (Map.Entry<String, Object> e : m.entrySet())
				if (!e.getKey().equals("type") && !e.getKey().equals("answer"))
					f.put("pw." + e.getKey(), e.getKey().equals("cardInfo") ? Frame.hex(String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8))
							: String.valueOf(e.getValue()));
		}
		f.put("pw.IDs", ids.toString());
		f.put("pw.isValid", valid.toString());
		f.putIfAbsent("pw.defID", String.valueOf(Store.num(a.mibao.get(0).get("type"))));
		f.put("pw.validTime", "300");
		f.put("pw.serverTime", String.valueOf(System.currentTimeMillis() / 1000));
		return f;
	}

	private Frame success(Session s, Store.Account a, int status, Frame r) {
		s.pending = null;
		a.failures = 0;
		Session old = online.get(a.uin);
		if (old != null && old != s) {
			old.send(new Frame("KICK", 0).put("reason", 1));
			old.close();
		}
		s.uin = a.uin;
		s.status = status == 20 || status == 30 || status == 40 || status == 50 || status == 60 || status == 70 ? status : 10;
		s.skey = "@" + token(9, true);
		s.psessionId = token(32, false);
		s.keys[0] = token(16, true).getBytes(StandardCharsets.US_ASCII); // also the group file key (FSIG), which the client carries as 16 characters of text
		s.keys[1] = bytes(56);
		skeys.put(s.skey, a.uin);
		online.put(a.uin, s);
		announce(a.uin);
		String ip = s.socket.getInetAddress().getHostAddress();
		return r.put("resultCode", 0).put("skey", s.skey).put("psessionId", s.psessionId).put("sessionKey", Frame.hex(s.keys[0]))
				.put("idUin", a.uin).put("UINId", a.uin).put("clientWanIp", ip).put("clientWanPort", s.socket.getPort());
	}

	/** Routes one message from a client; returns the result code the client gets. */
	int sendMessage(long from, int type, long to, long guin, int serviceType, byte[] body) {
		int id = ++nextMsg;
		switch (type) {
		case 0: {
			if (!store.accounts.containsKey(to))
				return 1;
			deliver(to, recv(0, 0, to, from, id, 0, 0, body));
			store.accounts.get(from).touchRecent(to, 0);
			store.accounts.get(to).touchRecent(from, 0);
			return 0;
		}
		case 1: {
			Store.Group g = store.group(to);
			if (g == null || !g.members.containsKey(from))
				return 1;
			for (long m : g.members.keySet()) {
				if (m == from)
					continue;
				Session t = online.get(m);
				if (t != null && t.masks.getOrDefault(g.uin, 0) != 0)
					continue;
				deliver(m, recv(1, 0, m, from, id, g.code, g.uin, body));
				store.accounts.get(m).touchRecent(g.uin, 1);
			}
			store.accounts.get(from).touchRecent(g.uin, 1);
			return 0;
		}
		case 10:
		case 11:
			if (!store.accounts.containsKey(to))
				return 1;
			deliver(to, recv(11, serviceType, to, from, id, 0, guin, body));
			return 0;
		default:
			return 1;
		}
	}

	/** A message push; the fields are those GroupMaskApi.onReceiveMsg reads. */
	Frame recv(int type, int sub, long to, long from, int id, long seq, long guin, byte[] body) {
		return new Frame("RECV", 0).put("type", type).put("sub", sub).put("to", to).put("from", from).put("id", id)
				.put("time", System.currentTimeMillis() / 1000).put("seq", seq).put("guin", guin).payload(body);
	}

	/** Offers a stored file to its receiver. */
	private void offer(int id) {
		byte[][] f = files.get(id);
		long[] i = fileInfo.get(id);
		deliver(i[1], new Frame("RFILE", 0).put("type", i[2]).put("session", id).put("conn", 1).put("from", i[0])
				.put("name", Frame.hex(f[0])).put("len", f[1].length).put("time", System.currentTimeMillis() / 1000)
				.put("url", fileUrl(id, f[0])));
	}

	/**
	 * Stores a piece of an upload at offset at (a piece past a gap is dropped); returns how many bytes are stored
	 * from the start, -1 for no such upload. The complete file is offered to its receiver.
	 */
	long upload(int id, long at, byte[] piece) {
		byte[][] f = files.get(id);
		Long done = uploaded.get(id);
		if (f == null || done == null)
			return -1;
		if (at <= done && at + piece.length <= f[1].length) {
			System.arraycopy(piece, 0, f[1], (int) at, piece.length);
			done = Math.max(done, at + piece.length);
			uploaded.put(id, done);
		}
		if (done == f[1].length) {
			uploaded.remove(id);
			offer(id);
		}
		return done;
	}

	/** Sends to the account's client once it is ready (and to its web channel), else keeps it as an offline message. */
	void deliver(long to, Frame f) {
		boolean web = WebLogin.push(this, to, f);
		Session t = online.get(to);
		if (t != null && t.ready) {
			t.send(f);
			return;
		}
		if (web)
			return;
		List<Frame> q = offline.computeIfAbsent(to, k -> new ArrayList<>());
		if (q.size() < 500)
			q.add(f);
	}

	/** The status others see: invisible and absent accounts look offline. */
	int visible(long uin) {
		Session s = online.get(uin);
		return s == null || s.status == INVISIBLE ? OFFLINE : s.status;
	}

	/** Tells every online client that has this account as a buddy its status. */
	void announce(long uin) {
		int st = visible(uin);
		for (Session t : new ArrayList<>(online.values())) {
			Store.Account a = store.accounts.get(t.uin);
			if (t.uin != uin && a != null && a.buddies.containsKey(uin))
				t.send(new Frame("BUDDY", 0).put("uin", uin).put("status", st).put("client", st == OFFLINE ? 0 : CLIENT_PAD));
		}
	}

	/** A system message to the account (a notice as in data.json: type, title, msgcontent, ...), now or at its next login. */
	public void notice(long to, Map<String, Object> notice) {
		synchronized (store) {
			deliver(to, new Frame("SYS", 0).put("code", Store.num(notice.getOrDefault("type", 1L))).put("from", 0)
					.payload(Json.write(notice).getBytes(StandardCharsets.UTF_8)));
		}
	}

	/** A buddy-add notice (message type 2); index picks the client's text. */
	void notifyBuddyAdd(long to, long from, int index, String reason) {
		deliver(to, recv(2, 0, to, from, ++nextMsg, index, 0, reason == null ? new byte[0] : reason.getBytes(GBK)));
	}

	Long uinBySkey(String skey) {
		return skey == null ? null : skeys.get(skey);
	}

	static String fileUrl(int id, byte[] name) {
		return "http://files.chat.example/file/" + id + "/" + Frame.escape(new String(name, StandardCharsets.UTF_8));
	}

	String token(int n, boolean letters) {
		String abc = letters ? "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789" : "0123456789abcdef";
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < n; k++)
			b.append(abc.charAt(random.nextInt(abc.length())));
		return b.toString();
	}

	byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	static String md5(String s) {
		try {
			return Frame.hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
