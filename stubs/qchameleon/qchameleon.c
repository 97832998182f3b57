/*
 * Stand-in for the native protocol library qchameleon (Java side: com.tencent.qplus.conn CommonLib,
 * LoginLib, IMLib, QplusLib). It speaks a small framed protocol over TCP with the stand-in IM server
 * (stubs/imserver) and delivers what the server pushes to the static Java callbacks (IMLib.on*).
 *
 * Server address: the system property "qchameleon.server" or the environment variable
 * QCHAMELEON_SERVER ("host:port"), read by CommonLib.init; default 127.0.0.1:18000.
 *
 * Frame: 4-byte big-endian length, a header line "CMD id key=value ..." ended by '\n', then the
 * payload bytes. Values are UTF-8 with bytes outside [A-Za-z0-9._~,:@/+-] written as %XX. A
 * request has an id above 0 and gets "RE id code=..."; a push from the server has id 0.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libqchameleon.so
 *        qchameleon.c -lpthread
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define MAX_INST 1024
#define CLIENT_PAD 1411

typedef struct frame {
	char *hdr;             /* header line, NUL-terminated, without '\n' */
	unsigned char *payload;
	int plen;
	int idx;               /* instance, for queued pushes */
	struct frame *next;
} frame;

typedef struct {
	int used, ready;       /* slot in use; mutexes made */
	char uin[64];
	int linked;            /* a QPlus instance rides on this QQ instance */
	int fd, gen, dead_gen; /* connection, its generation, last generation that ended */
	int online, kicked, closing;
	pthread_mutex_t wmu;   /* writes */
	pthread_mutex_t rmu;   /* one request at a time */
	pthread_mutex_t mu;    /* reply slot */
	pthread_cond_t cv;
	int want, next_id;
	frame *reply;
	long long sent, recvd;
} inst_t;

static inst_t insts[MAX_INST];
static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *g_vm;
static jclass c_IMLib, c_RFP;
static jmethodID m_onReceiveMsg, m_onReceiveFile, m_onSendFileResult, m_onSystemMsg, m_onAVCmd,
	m_onBuddyStatusChange, m_onOnlineStatusChange;
static char g_host[256] = "127.0.0.1";
static int g_port = 18000;
static char g_uuid[128];

/* pushes waiting for the dispatcher thread, which calls Java; the reader never waits on Java */
static frame *q_head, *q_tail;
static pthread_mutex_t q_mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t q_cv = PTHREAD_COND_INITIALIZER;
static int q_started;

/* ---- small strings ---- */

typedef struct { char *s; size_t n, cap; } sb;

static void sb_add(sb *b, const char *t, size_t n) {
	if (b->n + n + 1 > b->cap) {
		b->cap = (b->n + n + 1) * 2 + 64;
		b->s = realloc(b->s, b->cap);
	}
	memcpy(b->s + b->n, t, n);
	b->n += n;
	b->s[b->n] = 0;
}

static void sb_str(sb *b, const char *t) { sb_add(b, t, strlen(t)); }

/* " key=value" with the value escaped */
static void sb_kv(sb *b, const char *k, const char *v) {
	static const char *hx = "0123456789ABCDEF";
	sb_str(b, " ");
	sb_str(b, k);
	sb_str(b, "=");
	for (const unsigned char *p = (const unsigned char *)(v ? v : ""); *p; p++) {
		if ((*p >= 'a' && *p <= 'z') || (*p >= 'A' && *p <= 'Z') || (*p >= '0' && *p <= '9') || strchr("._~,:@/+-", *p)) {
			char c = (char)*p;
			sb_add(b, &c, 1);
		} else {
			char e[3] = { '%', hx[*p >> 4], hx[*p & 15] };
			sb_add(b, e, 3);
		}
	}
}

static void sb_kvn(sb *b, const char *k, long long v) {
	char t[32];
	snprintf(t, sizeof t, "%lld", v);
	sb_kv(b, k, t);
}

static void sb_kvhex(sb *b, const unsigned char *d, int n, const char *k) {
	char *t = malloc((size_t)n * 2 + 1);
	for (int i = 0; i < n; i++)
		sprintf(t + 2 * i, "%02x", d[i]);
	t[2 * n] = 0;
	sb_kv(b, k, t);
	free(t);
}

static int hexval(int c) {
	return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
}

/* the decoded value of key in a header, malloc'd, or NULL */
static char *hget(const char *hdr, const char *key) {
	size_t kl = strlen(key);
	const char *p = strchr(hdr, ' ');
	while (p) {
		p++;
		if (!strncmp(p, key, kl) && p[kl] == '=') {
			const char *v = p + kl + 1, *e = strchr(v, ' ');
			size_t n = e ? (size_t)(e - v) : strlen(v), o = 0;
			char *r = malloc(n + 1);
			for (size_t i = 0; i < n; i++) {
				if (v[i] == '%' && i + 2 < n && hexval(v[i + 1]) >= 0 && hexval(v[i + 2]) >= 0) {
					r[o++] = (char)(hexval(v[i + 1]) * 16 + hexval(v[i + 2]));
					i += 2;
				} else {
					r[o++] = v[i];
				}
			}
			r[o] = 0;
			return r;
		}
		p = strchr(p, ' ');
	}
	return NULL;
}

static long long hnum(const char *hdr, const char *key, long long def) {
	char *v = hget(hdr, key);
	long long r = v && *v ? strtoll(v, NULL, 10) : def;
	free(v);
	return r;
}

static int unhex(const char *s, unsigned char *out) {
	int n = 0;
	for (; s[0] && s[1]; s += 2)
		out[n++] = (unsigned char)(hexval(s[0]) * 16 + hexval(s[1]));
	return n;
}

static void free_frame(frame *f) {
	if (f) {
		free(f->hdr);
		free(f->payload);
		free(f);
	}
}

/* ---- Java helpers ---- */

static char *jstr(JNIEnv *env, jstring s) {
	if (!s)
		return strdup("");
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = strdup(c ? c : "");
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static jbyteArray jbytes(JNIEnv *env, const void *d, int n) {
	jbyteArray a = (*env)->NewByteArray(env, n);
	if (a && n > 0)
		(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)d);
	return a;
}

/* a copy of a byte[] field or array, malloc'd; *n gets its length */
static unsigned char *barr(JNIEnv *env, jbyteArray a, int *n) {
	*n = a ? (*env)->GetArrayLength(env, a) : 0;
	unsigned char *r = malloc((size_t)*n + 1);
	if (*n > 0)
		(*env)->GetByteArrayRegion(env, a, 0, *n, (jbyte *)r);
	return r;
}

static jfieldID fid(JNIEnv *env, jobject o, const char *name, const char *sig) {
	jclass c = (*env)->GetObjectClass(env, o);
	jfieldID f = (*env)->GetFieldID(env, c, name, sig);
	if (!f)
		(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, c);
	return f;
}

static char *get_str(JNIEnv *env, jobject o, const char *name) {
	jfieldID f = fid(env, o, name, "Ljava/lang/String;");
	if (!f)
		return strdup("");
	jstring s = (jstring)(*env)->GetObjectField(env, o, f);
	char *r = jstr(env, s);
	if (s)
		(*env)->DeleteLocalRef(env, s);
	return r;
}

static int get_int(JNIEnv *env, jobject o, const char *name) {
	jfieldID f = fid(env, o, name, "I");
	return f ? (*env)->GetIntField(env, o, f) : 0;
}

static long long get_long(JNIEnv *env, jobject o, const char *name) {
	jfieldID f = fid(env, o, name, "J");
	return f ? (*env)->GetLongField(env, o, f) : 0;
}

static unsigned char *get_bytes(JNIEnv *env, jobject o, const char *name, int *n) {
	jfieldID f = fid(env, o, name, "[B");
	jbyteArray a = f ? (jbyteArray)(*env)->GetObjectField(env, o, f) : NULL;
	unsigned char *r = barr(env, a, n);
	if (a)
		(*env)->DeleteLocalRef(env, a);
	return r;
}

/* sets the field of that name, whatever its type among String, int, long, boolean, byte, byte[] (hex) */
static void set_field(JNIEnv *env, jobject o, const char *name, const char *v) {
	jfieldID f;
	if ((f = fid(env, o, name, "Ljava/lang/String;"))) {
		jstring s = (*env)->NewStringUTF(env, v);
		(*env)->SetObjectField(env, o, f, s);
		(*env)->DeleteLocalRef(env, s);
	} else if ((f = fid(env, o, name, "I"))) {
		(*env)->SetIntField(env, o, f, (jint)strtol(v, NULL, 10));
	} else if ((f = fid(env, o, name, "J"))) {
		(*env)->SetLongField(env, o, f, (jlong)strtoll(v, NULL, 10));
	} else if ((f = fid(env, o, name, "Z"))) {
		(*env)->SetBooleanField(env, o, f, (jboolean)(*v == '1' || *v == 't'));
	} else if ((f = fid(env, o, name, "B"))) {
		(*env)->SetByteField(env, o, f, (jbyte)strtol(v, NULL, 10));
	} else if ((f = fid(env, o, name, "[B"))) {
		unsigned char *b = malloc(strlen(v) / 2 + 1);
		int n = unhex(v, b);
		jbyteArray a = jbytes(env, b, n);
		(*env)->SetObjectField(env, o, f, a);
		(*env)->DeleteLocalRef(env, a);
		free(b);
	}
}

static void set_str(JNIEnv *env, jobject o, const char *name, const char *v) { set_field(env, o, name, v ? v : ""); }

static void set_num(JNIEnv *env, jobject o, const char *name, long long v) {
	char t[32];
	snprintf(t, sizeof t, "%lld", v);
	set_field(env, o, name, t);
}

/* ---- connections ---- */

static inst_t *get_inst(int idx) {
	if (idx <= 0 || idx >= MAX_INST || !insts[idx].used)
		return NULL;
	return &insts[idx];
}

static int write_all(int fd, const void *d, size_t n) {
	const char *p = d;
	while (n > 0) {
		ssize_t w = send(fd, p, n, MSG_NOSIGNAL);
		if (w < 0 && errno == EINTR)
			continue;
		if (w <= 0)
			return -1;
		p += w;
		n -= (size_t)w;
	}
	return 0;
}

static int read_all(int fd, void *d, size_t n) {
	char *p = d;
	while (n > 0) {
		ssize_t r = recv(fd, p, n, 0);
		if (r < 0 && errno == EINTR)
			continue;
		if (r <= 0)
			return -1;
		p += r;
		n -= (size_t)r;
	}
	return 0;
}

static int send_frame(inst_t *in, const char *hdr, const void *payload, int plen) {
	unsigned char len[4];
	size_t hl = strlen(hdr);
	uint32_t total = (uint32_t)(hl + 1 + (size_t)plen);
	len[0] = (unsigned char)(total >> 24);
	len[1] = (unsigned char)(total >> 16);
	len[2] = (unsigned char)(total >> 8);
	len[3] = (unsigned char)total;
	pthread_mutex_lock(&in->wmu);
	int rc = -1;
	if (in->fd >= 0 && !write_all(in->fd, len, 4) && !write_all(in->fd, hdr, hl) && !write_all(in->fd, "\n", 1) &&
	    (plen == 0 || !write_all(in->fd, payload, (size_t)plen))) {
		rc = 0;
		in->sent += 5 + (long long)total - 1;
	}
	pthread_mutex_unlock(&in->wmu);
	return rc;
}

static frame *read_frame(int fd, inst_t *in) {
	unsigned char len[4];
	if (read_all(fd, len, 4))
		return NULL;
	uint32_t n = ((uint32_t)len[0] << 24) | ((uint32_t)len[1] << 16) | ((uint32_t)len[2] << 8) | len[3];
	if (n == 0 || n > (64u << 20))
		return NULL;
	unsigned char *b = malloc(n + 1);
	if (read_all(fd, b, n)) {
		free(b);
		return NULL;
	}
	in->recvd += 4 + (long long)n;
	uint32_t nl = 0;
	while (nl < n && b[nl] != '\n')
		nl++;
	frame *f = calloc(1, sizeof *f);
	f->hdr = malloc(nl + 1);
	memcpy(f->hdr, b, nl);
	f->hdr[nl] = 0;
	f->plen = nl < n ? (int)(n - nl - 1) : 0;
	f->payload = malloc((size_t)f->plen + 1);
	if (f->plen)
		memcpy(f->payload, b + nl + 1, (size_t)f->plen);
	free(b);
	return f;
}

static void enqueue(frame *f) {
	pthread_mutex_lock(&q_mu);
	f->next = NULL;
	if (q_tail)
		q_tail->next = f;
	else
		q_head = f;
	q_tail = f;
	pthread_cond_signal(&q_cv);
	pthread_mutex_unlock(&q_mu);
}

static frame *synth(int idx, const char *hdr) {
	frame *f = calloc(1, sizeof *f);
	f->hdr = strdup(hdr);
	f->payload = malloc(1);
	f->idx = idx;
	return f;
}

typedef struct { int idx, gen, fd; } rarg;

static void *receiver(void *p) {
	rarg a = *(rarg *)p;
	free(p);
	inst_t *in = &insts[a.idx];
	frame *f;
	while ((f = read_frame(a.fd, in))) {
		char cmd[16] = { 0 };
		int id = 0;
		sscanf(f->hdr, "%15s %d", cmd, &id);
		if (!strcmp(cmd, "RE")) {
			pthread_mutex_lock(&in->mu);
			if (in->gen == a.gen && id == in->want && !in->reply) {
				in->reply = f;
				f = NULL;
				pthread_cond_broadcast(&in->cv);
			}
			pthread_mutex_unlock(&in->mu);
			free_frame(f);
			continue;
		}
		if (!strcmp(cmd, "KICK"))
			in->kicked = 1;
		f->idx = a.idx;
		enqueue(f);
	}
	pthread_mutex_lock(&in->wmu);
	if (in->fd == a.fd)
		in->fd = -1;
	pthread_mutex_unlock(&in->wmu);
	close(a.fd);
	pthread_mutex_lock(&in->mu);
	int lost = in->gen == a.gen && in->online && !in->closing && !in->kicked;
	if (in->gen == a.gen)
		in->online = 0;
	in->dead_gen = a.gen;
	pthread_cond_broadcast(&in->cv);
	pthread_mutex_unlock(&in->mu);
	if (lost)
		enqueue(synth(a.idx, "LOST 0 reason=2"));
	return NULL;
}

static void call_done(JNIEnv *env) {
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* calls the Java callback for one push */
static void dispatch(JNIEnv *env, frame *f) {
	char cmd[16] = { 0 };
	sscanf(f->hdr, "%15s", cmd);
	int idx = f->idx;
	jbyteArray data = jbytes(env, f->payload, f->plen);
	if (!strcmp(cmd, "RECV")) {
		(*env)->CallStaticVoidMethod(env, c_IMLib, m_onReceiveMsg, idx, (jint)hnum(f->hdr, "type", 0), (jint)hnum(f->hdr, "sub", 0),
			(jlong)hnum(f->hdr, "to", 0), (jlong)hnum(f->hdr, "from", 0), (jint)hnum(f->hdr, "id", 0),
			(jint)hnum(f->hdr, "time", 0), (jlong)hnum(f->hdr, "seq", 0), (jlong)hnum(f->hdr, "guin", 0), data);
	} else if (!strcmp(cmd, "BUDDY")) {
		char *u = hget(f->hdr, "uin");
		jstring s = (*env)->NewStringUTF(env, u ? u : "");
		(*env)->CallStaticVoidMethod(env, c_IMLib, m_onBuddyStatusChange, idx, s, (jint)hnum(f->hdr, "status", 20),
			(jint)hnum(f->hdr, "client", 0));
		(*env)->DeleteLocalRef(env, s);
		free(u);
	} else if (!strcmp(cmd, "KICK") || !strcmp(cmd, "LOST")) {
		(*env)->CallStaticVoidMethod(env, c_IMLib, m_onOnlineStatusChange, idx, 20, (jint)hnum(f->hdr, "reason", 2));
	} else if (!strcmp(cmd, "SYS")) {
		(*env)->CallStaticVoidMethod(env, c_IMLib, m_onSystemMsg, idx, (jint)hnum(f->hdr, "code", 1), (jlong)hnum(f->hdr, "from", 0), data);
	} else if (!strcmp(cmd, "AVCMD")) {
		(*env)->CallStaticVoidMethod(env, c_IMLib, m_onAVCmd, idx, (jint)hnum(f->hdr, "a", 0), (jint)hnum(f->hdr, "b", 0),
			(jlong)hnum(f->hdr, "from", 0), data);
	} else if (!strcmp(cmd, "RFILE")) {
		jobject p = (*env)->NewObject(env, c_RFP, (*env)->GetMethodID(env, c_RFP, "<init>", "()V"));
		if (p) {
			char *name = hget(f->hdr, "name"), *url = hget(f->hdr, "url");
			set_num(env, p, "type", hnum(f->hdr, "type", 0));
			set_num(env, p, "sessionId", hnum(f->hdr, "session", 0));
			set_num(env, p, "connType", hnum(f->hdr, "conn", 1));
			set_num(env, p, "peerUin", hnum(f->hdr, "from", 0));
			set_str(env, p, "filenameBuf", name);
			set_num(env, p, "fileLen", hnum(f->hdr, "len", 0));
			set_num(env, p, "sendTime", hnum(f->hdr, "time", 0));
			set_num(env, p, "cmdType", 0);
			set_str(env, p, "url", url);
			free(name);
			free(url);
			(*env)->CallStaticVoidMethod(env, c_IMLib, m_onReceiveFile, idx, p);
			(*env)->DeleteLocalRef(env, p);
		}
	} else if (!strcmp(cmd, "SENT")) {
		char *id = hget(f->hdr, "session");
		jbyteArray fileId = jbytes(env, id, (int)strlen(id ? id : ""));
		(*env)->CallStaticVoidMethod(env, c_IMLib, m_onSendFileResult, idx, (jlong)hnum(f->hdr, "internal", 0),
			(jlong)hnum(f->hdr, "session", 0), fileId, (jlong)hnum(f->hdr, "len", 0), (jint)hnum(f->hdr, "code", 0));
		(*env)->DeleteLocalRef(env, fileId);
		free(id);
	}
	call_done(env);
	if (data)
		(*env)->DeleteLocalRef(env, data);
}

static void *dispatcher(void *unused) {
	(void)unused;
	JNIEnv *env;
	if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, NULL) != JNI_OK)
		return NULL;
	for (;;) {
		pthread_mutex_lock(&q_mu);
		while (!q_head)
			pthread_cond_wait(&q_cv, &q_mu);
		frame *f = q_head;
		q_head = f->next;
		if (!q_head)
			q_tail = NULL;
		pthread_mutex_unlock(&q_mu);
		(*env)->PushLocalFrame(env, 32);
		dispatch(env, f);
		(*env)->PopLocalFrame(env, NULL);
		free_frame(f);
	}
	return NULL;
}

static int connect_inst(inst_t *in, int idx) {
	if (in->fd >= 0)
		return 0;
	char port[16];
	snprintf(port, sizeof port, "%d", g_port);
	struct addrinfo hints, *res, *ai;
	memset(&hints, 0, sizeof hints);
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(g_host, port, &hints, &res))
		return -1;
	int fd = -1;
	for (ai = res; ai; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		if (!connect(fd, ai->ai_addr, ai->ai_addrlen))
			break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	if (fd < 0)
		return -1;
	int one = 1;
	setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
	pthread_mutex_lock(&in->mu);
	in->gen++;
	in->kicked = in->closing = in->online = 0;
	pthread_mutex_unlock(&in->mu);
	pthread_mutex_lock(&in->wmu);
	in->fd = fd;
	pthread_mutex_unlock(&in->wmu);
	rarg *a = malloc(sizeof *a);
	a->idx = idx;
	a->gen = in->gen;
	a->fd = fd;
	pthread_t t;
	if (pthread_create(&t, NULL, receiver, a)) {
		free(a);
		return -1;
	}
	pthread_detach(t);
	return 0;
}

static void close_inst(inst_t *in) {
	pthread_mutex_lock(&in->mu);
	in->closing = 1;
	in->online = 0;
	pthread_mutex_unlock(&in->mu);
	/* the reader closes the socket; the instance may connect again at once */
	pthread_mutex_lock(&in->wmu);
	if (in->fd >= 0)
		shutdown(in->fd, SHUT_RDWR);
	in->fd = -1;
	pthread_mutex_unlock(&in->wmu);
}

/* sends "cmd id<fields>" and waits for the reply; NULL when there is no connection or no answer */
static frame *request(int idx, const char *cmd, const char *fields, const void *payload, int plen, int timeout) {
	inst_t *in = get_inst(idx);
	if (in && in->linked)
		in = get_inst(in->linked);
	if (!in || in->fd < 0)
		return NULL;
	pthread_mutex_lock(&in->rmu);
	pthread_mutex_lock(&in->mu);
	int id = ++in->next_id, gen = in->gen;
	in->want = id;
	free_frame(in->reply);
	in->reply = NULL;
	pthread_mutex_unlock(&in->mu);
	sb h = { 0 };
	char head[48];
	snprintf(head, sizeof head, "%s %d", cmd, id);
	sb_str(&h, head);
	if (fields)
		sb_str(&h, fields);
	frame *r = NULL;
	if (!send_frame(in, h.s, payload, plen)) {
		struct timespec ts;
		clock_gettime(CLOCK_REALTIME, &ts);
		ts.tv_sec += timeout;
		pthread_mutex_lock(&in->mu);
		while (!in->reply && in->dead_gen != gen)
			if (pthread_cond_timedwait(&in->cv, &in->mu, &ts) == ETIMEDOUT)
				break;
		r = in->reply;
		in->reply = NULL;
		in->want = 0;
		pthread_mutex_unlock(&in->mu);
	}
	free(h.s);
	pthread_mutex_unlock(&in->rmu);
	return r;
}

/* request and result code; -1 without an answer */
static int request_code(int idx, const char *cmd, sb *fields, const void *payload, int plen) {
	frame *r = request(idx, cmd, fields ? fields->s : NULL, payload, plen, 15);
	int code = r ? (int)hnum(r->hdr, "code", -1) : -1;
	free_frame(r);
	if (fields)
		free(fields->s);
	return code;
}

static int alloc_inst(JNIEnv *env, jstring uin) {
	char *u = jstr(env, uin);
	int idx = -1;
	pthread_mutex_lock(&g_mu);
	for (int i = 1; i < MAX_INST; i++)
		if (!insts[i].used) {
			inst_t *in = &insts[i];
			if (!in->ready) {
				pthread_mutex_init(&in->wmu, NULL);
				pthread_mutex_init(&in->rmu, NULL);
				pthread_mutex_init(&in->mu, NULL);
				pthread_cond_init(&in->cv, NULL);
				in->ready = 1;
			}
			in->used = 1;
			in->fd = -1;
			in->linked = in->online = in->kicked = in->closing = 0;
			in->sent = in->recvd = 0;
			snprintf(in->uin, sizeof in->uin, "%s", u);
			idx = i;
			break;
		}
	pthread_mutex_unlock(&g_mu);
	free(u);
	return idx;
}

/* ---- CommonLib ---- */

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_CommonLib_init(JNIEnv *env, jclass cls, jobject params) {
	(void)cls;
	(*env)->GetJavaVM(env, &g_vm);
	if (params) {
		char *u = get_str(env, params, "uuid");
		snprintf(g_uuid, sizeof g_uuid, "%s", u);
		free(u);
	}
	char *addr = NULL;
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID gp = sys ? (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
	if (gp) {
		jstring k = (*env)->NewStringUTF(env, "qchameleon.server");
		jstring v = (jstring)(*env)->CallStaticObjectMethod(env, sys, gp, k);
		if (v)
			addr = jstr(env, v);
	}
	call_done(env);
	if ((!addr || !*addr) && getenv("QCHAMELEON_SERVER")) {
		free(addr);
		addr = strdup(getenv("QCHAMELEON_SERVER"));
	}
	if (addr && *addr) {
		char *colon = strrchr(addr, ':');
		if (colon) {
			*colon = 0;
			g_port = atoi(colon + 1);
		}
		if (*addr)
			snprintf(g_host, sizeof g_host, "%s", addr);
	}
	free(addr);
	/* classes are kept for the dispatcher thread, where FindClass would use the system loader */
	jclass im = (*env)->FindClass(env, "com/tencent/qplus/conn/IMLib");
	jclass rfp = (*env)->FindClass(env, "com/tencent/qplus/conn/ReceiveFileParams");
	if (!im || !rfp) {
		call_done(env);
		return -1;
	}
	if (c_IMLib)
		(*env)->DeleteGlobalRef(env, c_IMLib);
	if (c_RFP)
		(*env)->DeleteGlobalRef(env, c_RFP);
	c_IMLib = (*env)->NewGlobalRef(env, im);
	c_RFP = (*env)->NewGlobalRef(env, rfp);
	m_onReceiveMsg = (*env)->GetStaticMethodID(env, c_IMLib, "onReceiveMsg", "(IIIJJIIJJ[B)V");
	m_onReceiveFile = (*env)->GetStaticMethodID(env, c_IMLib, "onReceiveFile", "(ILcom/tencent/qplus/conn/ReceiveFileParams;)V");
	m_onSendFileResult = (*env)->GetStaticMethodID(env, c_IMLib, "onSendFileResult", "(IJJ[BJI)V");
	m_onSystemMsg = (*env)->GetStaticMethodID(env, c_IMLib, "onSystemMsg", "(IIJ[B)V");
	m_onAVCmd = (*env)->GetStaticMethodID(env, c_IMLib, "onAVCmd", "(IIIJ[B)V");
	m_onBuddyStatusChange = (*env)->GetStaticMethodID(env, c_IMLib, "onBuddyStatusChange", "(ILjava/lang/String;II)V");
	m_onOnlineStatusChange = (*env)->GetStaticMethodID(env, c_IMLib, "onOnlineStatusChange", "(III)V");
	call_done(env);
	pthread_mutex_lock(&q_mu);
	if (!q_started) {
		pthread_t t;
		q_started = !pthread_create(&t, NULL, dispatcher, NULL);
		if (q_started)
			pthread_detach(t);
	}
	pthread_mutex_unlock(&q_mu);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_CommonLib_createJNIInstance(JNIEnv *env, jclass cls, jstring uin) {
	(void)cls;
	return alloc_inst(env, uin);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_CommonLib_createQplusJNIInstance(JNIEnv *env, jclass cls, jstring appId) {
	(void)cls;
	return alloc_inst(env, appId);
}

JNIEXPORT void JNICALL Java_com_tencent_qplus_conn_CommonLib_releaseJNIInstance(JNIEnv *env, jclass cls, jint idx) {
	(void)env;
	(void)cls;
	inst_t *in = get_inst(idx);
	if (in) {
		close_inst(in);
		in->used = 0;
	}
}

JNIEXPORT jlong JNICALL Java_com_tencent_qplus_conn_CommonLib_getSendFlow(JNIEnv *env, jclass cls, jint idx) {
	(void)env;
	(void)cls;
	inst_t *in = get_inst(idx);
	return in ? in->sent : 0;
}

JNIEXPORT jlong JNICALL Java_com_tencent_qplus_conn_CommonLib_getRecvFlow(JNIEnv *env, jclass cls, jint idx) {
	(void)env;
	(void)cls;
	inst_t *in = get_inst(idx);
	return in ? in->recvd : 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_CommonLib_notifyNetWorkChange(JNIEnv *env, jclass cls, jint idx, jint netType, jint apn) {
	(void)env;
	(void)cls;
	(void)netType;
	(void)apn;
	return get_inst(idx) ? 0 : -1;
}

/* the heartbeat: a dead connection shows up as a lost connection through the reader */
JNIEXPORT void JNICALL Java_com_tencent_qplus_conn_CommonLib_sendTimer(JNIEnv *env, jclass cls, jint idx) {
	(void)env;
	(void)cls;
	inst_t *in = get_inst(idx);
	if (in && !in->linked && in->online && send_frame(in, "PING 0", NULL, 0)) {
		pthread_mutex_lock(&in->wmu);
		if (in->fd >= 0)
			shutdown(in->fd, SHUT_RDWR);
		pthread_mutex_unlock(&in->wmu);
	}
}

/* ---- LoginLib ---- */

JNIEXPORT void JNICALL Java_com_tencent_qplus_conn_LoginLib_login(JNIEnv *env, jclass cls, jint idx, jobject user) {
	(void)cls;
	inst_t *in = get_inst(idx);
	if (!in) {
		set_num(env, user, "resultCode", 1);
		return;
	}
	if (connect_inst(in, idx)) {
		set_num(env, user, "resultCode", 2);
		return;
	}
	char *uin = get_str(env, user, "userUin"), *pw = get_str(env, user, "password");
	sb f = { 0 };
	sb_kv(&f, "uin", uin);
	sb_kv(&f, "pw", pw);
	sb_kvn(&f, "pwtype", get_int(env, user, "passwordType"));
	sb_kvn(&f, "step", get_int(env, user, "loginStep"));
	sb_kvn(&f, "status", get_int(env, user, "status"));
	sb_kv(&f, "uuid", g_uuid);
	sb_kvn(&f, "client", CLIENT_PAD);
	free(uin);
	free(pw);
	frame *r = request(idx, "LOGIN", f.s, NULL, 0, 30);
	free(f.s);
	if (!r) {
		set_num(env, user, "resultCode", 3);
		return;
	}
	/* every reply field names a LoginUser field, "pw.X" a PWSafeProtectInfo field */
	jobject pwinfo = NULL;
	const char *p = strchr(r->hdr, ' ');
	p = p ? strchr(p + 1, ' ') : NULL;
	while (p) {
		const char *k = p + 1, *eq = strchr(k, '='), *next = strchr(k, ' ');
		p = next;
		if (!eq || (next && eq > next))
			continue;
		char key[64];
		snprintf(key, sizeof key, "%.*s", (int)(eq - k), k);
		char *v = hget(r->hdr, key);
		if (!strncmp(key, "pw.", 3)) {
			if (!pwinfo) {
				jclass c = (*env)->FindClass(env, "com/tencent/qplus/conn/PWSafeProtectInfo");
				pwinfo = c ? (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V")) : NULL;
				call_done(env);
			}
			if (pwinfo)
				set_field(env, pwinfo, key + 3, v);
		} else if (strcmp(key, "code")) {
			set_field(env, user, key, v);
		}
		free(v);
	}
	if (pwinfo) {
		jfieldID pf = fid(env, user, "pwInfo", "Lcom/tencent/qplus/conn/PWSafeProtectInfo;");
		if (pf)
			(*env)->SetObjectField(env, user, pf, pwinfo);
	}
	if (hnum(r->hdr, "resultCode", -1) == 0)
		in->online = 1;
	free_frame(r);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_LoginLib_changeStatus(JNIEnv *env, jclass cls, jint idx, jint status) {
	(void)env;
	(void)cls;
	sb f = { 0 };
	sb_kvn(&f, "status", status);
	return request_code(idx, "STATUS", &f, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_LoginLib_logout(JNIEnv *env, jclass cls, jint idx) {
	(void)env;
	(void)cls;
	inst_t *in = get_inst(idx);
	if (!in)
		return -1;
	if (!in->linked) {
		frame *r = in->online ? request(idx, "LOGOUT", NULL, NULL, 0, 5) : NULL;
		free_frame(r);
		close_inst(in);
	}
	return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_qplus_conn_LoginLib_getBuddyStatus(JNIEnv *env, jclass cls, jint idx, jint ts) {
	(void)cls;
	(void)ts;
	frame *r = request(idx, "BSTAT", NULL, NULL, 0, 15);
	jbyteArray a = r && hnum(r->hdr, "code", -1) == 0 ? jbytes(env, r->payload, r->plen) : NULL;
	free_frame(r);
	return a;
}

JNIEXPORT jstring JNICALL Java_com_tencent_qplus_conn_LoginLib_extendskey(JNIEnv *env, jclass cls, jint idx, jstring msg) {
	(void)cls;
	(void)msg;
	frame *r = request(idx, "SKEY", NULL, NULL, 0, 15);
	char *k = r && hnum(r->hdr, "code", -1) == 0 ? hget(r->hdr, "skey") : NULL;
	jstring s = (*env)->NewStringUTF(env, k ? k : "-1");
	free(k);
	free_frame(r);
	return s;
}

/* the client has its lists: the server may now deliver what it kept */
JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_LoginLib_onLoginFinish(JNIEnv *env, jclass cls, jint idx) {
	(void)env;
	(void)cls;
	return request_code(idx, "READY", NULL, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_LoginLib_qplusLogin(JNIEnv *env, jclass cls, jint idx, jint qqIdx) {
	(void)env;
	(void)cls;
	inst_t *in = get_inst(idx);
	if (!in || !get_inst(qqIdx))
		return -1;
	in->linked = qqIdx;
	return request_code(idx, "QPLUS", NULL, NULL, 0);
}

/* ---- QplusLib ---- */

static jlongArray apps(JNIEnv *env, jint idx, const char *op, jlongArray ids, int *code) {
	sb f = { 0 }, list = { 0 };
	sb_str(&list, "");
	int n = ids ? (*env)->GetArrayLength(env, ids) : 0;
	for (int i = 0; i < n; i++) {
		jlong v;
		char t[32];
		(*env)->GetLongArrayRegion(env, ids, i, 1, &v);
		snprintf(t, sizeof t, "%s%lld", i ? "," : "", (long long)v);
		sb_str(&list, t);
	}
	sb_kv(&f, "op", op);
	sb_kv(&f, "ids", list.s);
	free(list.s);
	frame *r = request(idx, "APPS", f.s, NULL, 0, 15);
	free(f.s);
	*code = r ? (int)hnum(r->hdr, "code", -1) : -1;
	jlongArray out = NULL;
	if (r && *code == 0) {
		char *s = hget(r->hdr, "ids");
		int cnt = 0;
		jlong vals[512];
		if (!s)
			s = strdup("");
		for (char *t = strtok(s, ","); t && cnt < 512; t = strtok(NULL, ","))
			vals[cnt++] = (jlong)strtoll(t, NULL, 10);
		out = (*env)->NewLongArray(env, cnt);
		if (out && cnt)
			(*env)->SetLongArrayRegion(env, out, 0, cnt, vals);
		free(s);
	}
	free_frame(r);
	return out;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_qplus_conn_QplusLib_addApp(JNIEnv *env, jclass cls, jint idx, jlongArray ids) {
	(void)cls;
	int code;
	apps(env, idx, "add", ids, &code);
	return code == 0;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_qplus_conn_QplusLib_removeApp(JNIEnv *env, jclass cls, jint idx, jlongArray ids) {
	(void)cls;
	int code;
	apps(env, idx, "remove", ids, &code);
	return code == 0;
}

JNIEXPORT jlongArray JNICALL Java_com_tencent_qplus_conn_QplusLib_getAppList(JNIEnv *env, jclass cls, jint idx) {
	(void)cls;
	int code;
	return apps(env, idx, "list", NULL, &code);
}

/* ---- IMLib ---- */

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_sendMsg(JNIEnv *env, jclass cls, jint idx, jint type, jstring peer,
	jbyteArray content, jstring peerName, jint prio) {
	(void)cls;
	char *to = jstr(env, peer), *name = jstr(env, peerName);
	int n;
	unsigned char *body = barr(env, content, &n);
	sb f = { 0 };
	sb_kvn(&f, "type", type);
	sb_kv(&f, "to", to);
	sb_kv(&f, "name", name);
	sb_kvn(&f, "prio", prio);
	int code = request_code(idx, "MSG", &f, body, n);
	free(to);
	free(name);
	free(body);
	return code;
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_sendDGroupMsg(JNIEnv *env, jclass cls, jint idx, jobject pkt) {
	(void)cls;
	char *conf = get_str(env, pkt, "confuin");
	int n;
	unsigned char *body = get_bytes(env, pkt, "msgstr", &n);
	int len = get_int(env, pkt, "msglen");
	sb f = { 0 };
	sb_kv(&f, "conf", conf);
	int code = request_code(idx, "DMSG", &f, body, len > 0 && len < n ? len : n);
	set_num(env, pkt, "resultcode", code);
	free(conf);
	free(body);
	return code;
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_sendUnicodeMsg(JNIEnv *env, jclass cls, jint idx, jobject pkt) {
	return Java_com_tencent_qplus_conn_IMLib_sendDGroupMsg(env, cls, idx, pkt);
}

/* protobuf request in, protobuf reply out (packet.protobytes) */
static jint proto_call(JNIEnv *env, jint idx, jobject pkt, const char *cmd) {
	int n;
	unsigned char *req = get_bytes(env, pkt, "protobytes", &n);
	frame *r = request(idx, cmd, NULL, req, n, 15);
	free(req);
	int code = r ? (int)hnum(r->hdr, "code", -1) : -1;
	if (r) {
		jbyteArray a = jbytes(env, r->payload, r->plen);
		jfieldID f = fid(env, pkt, "protobytes", "[B");
		if (f)
			(*env)->SetObjectField(env, pkt, f, a);
		(*env)->DeleteLocalRef(env, a);
	}
	set_num(env, pkt, "resultcode", code);
	free_frame(r);
	return code;
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_getDGroupList(JNIEnv *env, jclass cls, jint idx, jobject pkt) {
	(void)cls;
	return proto_call(env, idx, pkt, "DLIST");
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_getSingleDGroupInfo(JNIEnv *env, jclass cls, jint idx, jobject pkt) {
	(void)cls;
	return proto_call(env, idx, pkt, "DINFO");
}

static void add_uinlist(JNIEnv *env, jobject pkt, sb *f) {
	sb list = { 0 };
	sb_str(&list, "");
	jfieldID fl = fid(env, pkt, "uinlist", "[Ljava/lang/String;");
	jobjectArray arr = fl ? (jobjectArray)(*env)->GetObjectField(env, pkt, fl) : NULL;
	int n = arr ? (*env)->GetArrayLength(env, arr) : 0;
	for (int i = 0; i < n; i++) {
		jstring s = (jstring)(*env)->GetObjectArrayElement(env, arr, i);
		char *u = jstr(env, s);
		if (*u) {
			if (list.n)
				sb_str(&list, ",");
			sb_str(&list, u);
		}
		free(u);
		if (s)
			(*env)->DeleteLocalRef(env, s);
	}
	sb_kv(f, "members", list.s);
	free(list.s);
}

static void add_name(JNIEnv *env, jobject pkt, sb *f) {
	int n;
	unsigned char *name = get_bytes(env, pkt, "strnamebytes", &n);
	int len = get_int(env, pkt, "confnamelen");
	sb_kvhex(f, name, len > 0 && len < n ? len : n, "name");
	free(name);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_createDGroup(JNIEnv *env, jclass cls, jint idx, jobject pkt) {
	(void)cls;
	sb f = { 0 };
	sb_kvn(&f, "type", get_int(env, pkt, "conftype"));
	char *g = get_str(env, pkt, "groupuin");
	sb_kv(&f, "group", g);
	free(g);
	add_name(env, pkt, &f);
	add_uinlist(env, pkt, &f);
	frame *r = request(idx, "DCREATE", f.s, NULL, 0, 15);
	free(f.s);
	int code = r ? (int)hnum(r->hdr, "code", -1) : -1;
	if (code == 0) {
		char *conf = hget(r->hdr, "conf"), *name = hget(r->hdr, "name");
		set_str(env, pkt, "confuin", conf);
		set_str(env, pkt, "confnamestr", name);
		free(conf);
		free(name);
	}
	set_num(env, pkt, "resultcode", code);
	free_frame(r);
	return code;
}

static jint conf_call(JNIEnv *env, jint idx, jobject pkt, const char *cmd, int members, int name) {
	sb f = { 0 };
	char *conf = get_str(env, pkt, "confuin");
	sb_kv(&f, "conf", conf);
	free(conf);
	if (members) {
		sb_kvn(&f, "op", get_int(env, pkt, "opttype"));
		add_uinlist(env, pkt, &f);
	}
	if (name)
		add_name(env, pkt, &f);
	int code = request_code(idx, cmd, &f, NULL, 0);
	set_num(env, pkt, "resultcode", code);
	return code;
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_delAndAddMember(JNIEnv *env, jclass cls, jint idx, jobject pkt) {
	(void)cls;
	return conf_call(env, idx, pkt, "DMEMBERS", 1, 0);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_quitDGroup(JNIEnv *env, jclass cls, jint idx, jobject pkt) {
	(void)cls;
	return conf_call(env, idx, pkt, "DQUIT", 0, 0);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_modifyDGroupInfo(JNIEnv *env, jclass cls, jint idx, jobject pkt) {
	(void)cls;
	return conf_call(env, idx, pkt, "DRENAME", 0, 1);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_sendGroupMask(JNIEnv *env, jclass cls, jint idx, jstring groupId,
	jstring code, jint mask) {
	(void)cls;
	(void)code;
	char *g = jstr(env, groupId);
	sb f = { 0 };
	sb_kv(&f, "groups", g);
	sb_kvn(&f, "masks", mask);
	free(g);
	return request_code(idx, "MASK", &f, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_sendMultiGroupMask(JNIEnv *env, jclass cls, jint idx, jobjectArray groupIds,
	jobjectArray codes, jintArray masks) {
	(void)cls;
	(void)codes;
	sb g = { 0 }, m = { 0 }, f = { 0 };
	sb_str(&g, "");
	sb_str(&m, "");
	int n = groupIds ? (*env)->GetArrayLength(env, groupIds) : 0;
	int mn = masks ? (*env)->GetArrayLength(env, masks) : 0;
	for (int i = 0; i < n && i < mn; i++) {
		jstring s = (jstring)(*env)->GetObjectArrayElement(env, groupIds, i);
		char *u = jstr(env, s), t[16];
		jint v;
		(*env)->GetIntArrayRegion(env, masks, i, 1, &v);
		if (i) {
			sb_str(&g, ",");
			sb_str(&m, ",");
		}
		sb_str(&g, u);
		snprintf(t, sizeof t, "%d", (int)v);
		sb_str(&m, t);
		free(u);
		if (s)
			(*env)->DeleteLocalRef(env, s);
	}
	sb_kv(&f, "groups", g.s);
	sb_kv(&f, "masks", m.s);
	free(g.s);
	free(m.s);
	return request_code(idx, "MASK", &f, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_sendAVCmd(JNIEnv *env, jclass cls, jint idx, jint a, jint b, jlong uin,
	jbyteArray content) {
	(void)cls;
	int n;
	unsigned char *body = barr(env, content, &n);
	sb f = { 0 };
	sb_kvn(&f, "a", a);
	sb_kvn(&f, "b", b);
	sb_kvn(&f, "to", (long long)uin);
	int code = request_code(idx, "AV", &f, body, n);
	free(body);
	return code;
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_qplus_conn_IMLib_getBusinessKey(JNIEnv *env, jclass cls, jint idx, jint type) {
	(void)cls;
	sb f = { 0 };
	sb_kvn(&f, "type", type);
	frame *r = request(idx, "KEY", f.s, NULL, 0, 15);
	free(f.s);
	jbyteArray a = r && hnum(r->hdr, "code", -1) == 0 ? jbytes(env, r->payload, r->plen) : NULL;
	free_frame(r);
	return a;
}

/* XTEA in CBC mode with a zero IV and PKCS#7 padding; the key is the first 16 bytes (zero-filled) */
static void xtea(uint32_t v[2], const uint32_t k[4], int enc) {
	uint32_t v0 = v[0], v1 = v[1], delta = 0x9E3779B9u, sum = enc ? 0 : delta * 32;
	for (int i = 0; i < 32; i++) {
		if (enc) {
			v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
			sum += delta;
			v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
		} else {
			v1 -= (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
			sum -= delta;
			v0 -= (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
		}
	}
	v[0] = v0;
	v[1] = v1;
}

static uint32_t be32(const unsigned char *p) { return ((uint32_t)p[0] << 24) | ((uint32_t)p[1] << 16) | ((uint32_t)p[2] << 8) | p[3]; }

static void put32(unsigned char *p, uint32_t v) {
	p[0] = (unsigned char)(v >> 24);
	p[1] = (unsigned char)(v >> 16);
	p[2] = (unsigned char)(v >> 8);
	p[3] = (unsigned char)v;
}

static jbyteArray xtea_cbc(JNIEnv *env, jbyteArray input, jbyteArray key, int enc) {
	int n, kn;
	unsigned char *in = barr(env, input, &n), *kb = barr(env, key, &kn), kk[16] = { 0 };
	memcpy(kk, kb, kn < 16 ? (size_t)kn : 16);
	uint32_t k[4] = { be32(kk), be32(kk + 4), be32(kk + 8), be32(kk + 12) };
	jbyteArray result = NULL;
	if (enc) {
		int pad = 8 - n % 8, total = n + pad;
		unsigned char *out = malloc((size_t)total), prev[8] = { 0 };
		memcpy(out, in, (size_t)n);
		memset(out + n, pad, (size_t)pad);
		for (int i = 0; i < total; i += 8) {
			for (int j = 0; j < 8; j++)
				out[i + j] ^= prev[j];
			uint32_t v[2] = { be32(out + i), be32(out + i + 4) };
			xtea(v, k, 1);
			put32(out + i, v[0]);
			put32(out + i + 4, v[1]);
			memcpy(prev, out + i, 8);
		}
		result = jbytes(env, out, total);
		free(out);
	} else if (n > 0 && n % 8 == 0) {
		unsigned char *out = malloc((size_t)n), prev[8] = { 0 };
		for (int i = 0; i < n; i += 8) {
			uint32_t v[2] = { be32(in + i), be32(in + i + 4) };
			xtea(v, k, 0);
			put32(out + i, v[0]);
			put32(out + i + 4, v[1]);
			for (int j = 0; j < 8; j++)
				out[i + j] ^= prev[j];
			memcpy(prev, in + i, 8);
		}
		int pad = out[n - 1];
		if (pad >= 1 && pad <= 8)
			result = jbytes(env, out, n - pad);
		free(out);
	}
	free(in);
	free(kb);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_qplus_conn_IMLib_encryptMsg(JNIEnv *env, jclass cls, jbyteArray input, jbyteArray key) {
	(void)cls;
	return xtea_cbc(env, input, key, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_qplus_conn_IMLib_decryptMsg(JNIEnv *env, jclass cls, jbyteArray input, jbyteArray key) {
	(void)cls;
	return xtea_cbc(env, input, key, 0);
}

/*
 * cmdType 3 asks for the picture signature and key (params.signature, params.key). Otherwise the size of the
 * file at localPath goes to the server, which answers the url and packSize its pieces are posted to and offers
 * it to peerUin once they are all there; the result is the return code.
 */
JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_sendFile(JNIEnv *env, jclass cls, jint idx, jobject params) {
	(void)cls;
	if (get_int(env, params, "cmdType") == 3) {
		frame *r = request(idx, "FSIG", NULL, NULL, 0, 15);
		int code = r ? (int)hnum(r->hdr, "code", -1) : -1;
		if (code == 0) {
			char *sig = hget(r->hdr, "sig"), *key = hget(r->hdr, "key");
			set_field(env, params, "signature", sig);
			set_field(env, params, "key", key);
			free(sig);
			free(key);
		}
		free_frame(r);
		set_num(env, params, "resultcode", code);
		return code;
	}
	char *path = get_str(env, params, "localPath"), *to = get_str(env, params, "peerUin");
	int nn, mn;
	unsigned char *name = get_bytes(env, params, "filenameBuf", &nn), *md5 = get_bytes(env, params, "md5", &mn);
	FILE *fp = fopen(path, "rb");
	int code = -1;
	if (fp) {
		fseek(fp, 0, SEEK_END);
		long len = ftell(fp);
		fclose(fp);
		if (len >= 0) {
			/* only the size goes here: the client posts the file's pieces to the url, packSize bytes each */
			sb f = { 0 };
			sb_kv(&f, "to", to);
			sb_kvn(&f, "type", get_int(env, params, "type"));
			sb_kvn(&f, "len", len);
			sb_kvhex(&f, name, nn, "name");
			sb_kvhex(&f, md5, mn, "md5");
			frame *r = request(idx, "FILE", f.s, NULL, 0, 60);
			free(f.s);
			code = r ? (int)hnum(r->hdr, "code", -1) : -1;
			long long session = r ? hnum(r->hdr, "session", 0) : 0;
			if (code == 0) {
				char *url = hget(r->hdr, "url");
				set_num(env, params, "sessionId", session);
				set_str(env, params, "url", url);
				set_num(env, params, "packSize", hnum(r->hdr, "pack", 0));
				free(url);
			}
			free_frame(r);
			/* no onSendFileResult here: the client takes that callback as an offline file or text notice */
		}
	}
	set_num(env, params, "resultcode", code);
	free(path);
	free(to);
	free(name);
	free(md5);
	return code;
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_releaseHandle(JNIEnv *env, jclass cls, jint idx, jint channel) {
	(void)env;
	(void)cls;
	(void)channel;
	return get_inst(idx) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_commitFileTransferResult(JNIEnv *env, jclass cls, jint idx, jint session,
	jint err, jint ableConn) {
	(void)env;
	(void)cls;
	(void)ableConn;
	sb f = { 0 };
	sb_kvn(&f, "session", session);
	sb_kvn(&f, "err", err);
	return request_code(idx, "FDONE", &f, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_acceptRecvFile(JNIEnv *env, jclass cls, jint idx, jobject cmd) {
	(void)cls;
	sb f = { 0 };
	sb_kvn(&f, "session", get_int(env, cmd, "sessionId"));
	char *path = get_str(env, cmd, "filePath"); /* an offline picture has no session: its path names it */
	sb_kv(&f, "path", path);
	free(path);
	frame *r = request(idx, "FACCEPT", f.s, NULL, 0, 15);
	free(f.s);
	int code = r ? (int)hnum(r->hdr, "code", -1) : -1;
	if (code == 0) {
		char *url = hget(r->hdr, "url");
		set_str(env, cmd, "url", url);
		free(url);
	}
	free_frame(r);
	return code;
}

JNIEXPORT jint JNICALL Java_com_tencent_qplus_conn_IMLib_refuseRecvFile(JNIEnv *env, jclass cls, jint idx, jobject cmd) {
	(void)cls;
	sb f = { 0 };
	sb_kvn(&f, "session", get_int(env, cmd, "sessionId"));
	return request_code(idx, "FREFUSE", &f, NULL, 0);
}
