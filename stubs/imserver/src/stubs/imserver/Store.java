// Stand-in for the IM server (stubs/imserver): the accounts, buddy lists, groups and discussions, read from data.json.
package stubs.imserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import stubs.json.Json;

/** Everything the server knows; callers hold the store's lock while they read or change it. */
final class Store {
	static final class Buddy {
		final long uin;
		int group;
		String remark = "";

		Buddy(long uin, int group) {
			this.uin = uin;
			this.group = group;
		}
	}

	static final class Account {
		long uin;
		String password, nick, signature = "", vcode, question, answer;
		int face, allow, failures;
		boolean captcha;
		long sigSeq = 1, groupSeq = 1, friendSeq = 1, remarkSeq = 1;
		Map<String, Object> profile = new LinkedHashMap<>();
		final TreeMap<Integer, String> buddyGroups = new TreeMap<>();
		final LinkedHashMap<Long, Buddy> buddies = new LinkedHashMap<>();
		List<Map<String, Object>> mibao = new ArrayList<>();
		final List<Long> apps = new ArrayList<>();
		/** Most recent first: {uin, type} with type 0 buddy, 1 group. */
		final LinkedList<long[]> recent = new LinkedList<>();
		/** Uins that asked to add this account and wait for an answer. */
		final LinkedHashSet<Long> requestsFrom = new LinkedHashSet<>();
		List<Map<String, Object>> notices = new ArrayList<>();

		String remarkOf(long buddy) {
			Buddy b = buddies.get(buddy);
			return b == null ? "" : b.remark;
		}

		void touchRecent(long peer, int type) {
			recent.removeIf(r -> r[0] == peer && r[1] == type);
			recent.addFirst(new long[] { peer, type });
			while (recent.size() > 50)
				recent.removeLast();
		}

		void addBuddy(long peer, int group, String remark) {
			Buddy b = buddies.get(peer);
			if (b == null) {
				b = new Buddy(peer, buddyGroups.containsKey(group) ? group : 0);
				buddies.put(peer, b);
				friendSeq++;
			}
			if (remark != null && !remark.isEmpty()) {
				b.remark = remark;
				remarkSeq++;
			}
		}
	}

	static final class Group {
		long uin, code, owner, seq = 1;
		String name, memo = "";
		int level, face, flag;
		/** member uin -> group card */
		final LinkedHashMap<Long, String> members = new LinkedHashMap<>();
	}

	static final class Discuss {
		long uin;
		String name;
		final LinkedHashSet<Long> members = new LinkedHashSet<>();
	}

	final Map<Long, Account> accounts = new LinkedHashMap<>();
	final Map<Long, Group> groups = new LinkedHashMap<>();
	final Map<Long, Discuss> discussions = new LinkedHashMap<>();
	long nextDiscussUin = 2000000001L;

	static Store load(Path file) throws IOException {
		Store st = new Store();
		Map<String, Object> root = Json.parseObject(Files.readString(file, StandardCharsets.UTF_8));
		for (Map<String, Object> a : list(root.get("accounts"))) {
			Account acc = new Account();
			acc.uin = num(a.get("uin"));
			acc.password = str(a.get("password"), "");
			acc.nick = str(a.get("nick"), String.valueOf(acc.uin));
			acc.signature = str(a.get("signature"), "");
			acc.face = (int) num(a.getOrDefault("face", 0L));
			acc.allow = (int) num(a.getOrDefault("allow", 1L));
			acc.captcha = Boolean.TRUE.equals(a.get("captcha"));
			acc.vcode = str(a.get("vcode"), null);
			acc.question = str(a.get("question"), null);
			acc.answer = str(a.get("answer"), null);
			if (a.get("profile") instanceof Map)
				acc.profile.putAll(map(a.get("profile")));
			acc.mibao = list(a.get("mibao"));
			acc.notices = list(a.get("notices"));
			acc.buddyGroups.put(0, "我的好友");
			for (Map<String, Object> g : list(a.get("buddyGroups")))
				acc.buddyGroups.put((int) num(g.get("id")), str(g.get("name"), ""));
			for (Map<String, Object> b : list(a.get("buddies"))) {
				Buddy bd = new Buddy(num(b.get("uin")), (int) num(b.getOrDefault("group", 0L)));
				bd.remark = str(b.get("remark"), "");
				acc.buddies.put(bd.uin, bd);
			}
			if (a.get("apps") instanceof List)
				for (Object o : (List<?>) a.get("apps"))
					acc.apps.add(num(o));
			for (Map<String, Object> r : list(a.get("recent")))
				acc.recent.add(new long[] { num(r.get("uin")), num(r.getOrDefault("type", 0L)) });
			st.accounts.put(acc.uin, acc);
		}
		for (Map<String, Object> g : list(root.get("groups"))) {
			Group grp = new Group();
			grp.uin = num(g.get("uin"));
			grp.code = num(g.getOrDefault("code", g.get("uin")));
			grp.name = str(g.get("name"), "");
			grp.memo = str(g.get("memo"), "");
			grp.owner = num(g.getOrDefault("owner", 0L));
			grp.level = (int) num(g.getOrDefault("level", 0L));
			grp.face = (int) num(g.getOrDefault("face", 0L));
			grp.flag = (int) num(g.getOrDefault("flag", 0L));
			for (Map<String, Object> m : list(g.get("members")))
				grp.members.put(num(m.get("uin")), str(m.get("card"), ""));
			st.groups.put(grp.uin, grp);
		}
		for (Map<String, Object> d : list(root.get("discussions"))) {
			Discuss dis = new Discuss();
			dis.uin = num(d.get("uin"));
			dis.name = str(d.get("name"), "");
			for (Object o : (List<?>) d.get("members"))
				dis.members.add(num(o));
			st.discussions.put(dis.uin, dis);
			st.nextDiscussUin = Math.max(st.nextDiscussUin, dis.uin + 1);
		}
		return st;
	}

	/** A group by its uin or by its code: the client names groups both ways. */
	Group group(long uinOrCode) {
		Group g = groups.get(uinOrCode);
		if (g != null)
			return g;
		for (Group x : groups.values())
			if (x.code == uinOrCode)
				return x;
		return null;
	}

	String nick(long uin) {
		Account a = accounts.get(uin);
		return a == null ? String.valueOf(uin) : a.nick;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Object o) {
		return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	static long num(Object o) {
		if (o instanceof Number)
			return ((Number) o).longValue();
		return Long.parseLong(String.valueOf(o).trim());
	}

	static String str(Object o, String def) {
		return o == null ? def : String.valueOf(o);
	}
}
