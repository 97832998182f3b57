/*
 * Device stand-in for the native video library icu_video (Java side: com.tencent.IcuApp ICUMgrImpl, and GLJNILib and
 * NVIDIAinterface, which load nothing of their own). It has no codec, no media transport and draws nothing: it keeps
 * the state of one call per peer and passes the call's signalling through the app's delegate, as the engine does.
 *
 * Signalling: commands go out through IcuDelegate.Send (the app sends them over the IM connection, and the stand-in IM
 * server passes them to the peer) and come in through OnCmdRecv:
 *   0x81 request    body [service type: 0 video, 1 voice]     -> the peer's OnSessionRequest
 *   0x83 accepted   body [0]                                   -> onRunStateEx SUCCEED to the caller; the one
 *                   answering gets it once it has both accepted and started its session
 *   0x85 ended      body [refuse reason]  (refused, cancelled, hung up) -> onRunStateEx REFUSE to the caller while it
 *                   waits for an answer, CANCEL otherwise, with the reason as code
 *   0x87 av state   body [video?, paused?]                     -> the peer's OnAVStateChanged
 * The delegate is called from a thread of this library, never from inside a call from Java.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libicu_video.so icu_video.c -lpthread
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_CALLS 16
#define FPS_RING 64

enum { CMD_REQUEST = 0x81, CMD_ACCEPTED = 0x83, CMD_ENDED = 0x85, CMD_AVSTATE = 0x87 };
/* ICUMgrImpl.SessionEvent ordinals */
enum { EVENT_REFUSE = 1, EVENT_CANCEL = 2, EVENT_SUCCEED = 3 };
enum { IDLE, CALLING, RINGING, TALKING };
enum { EV_SEND, EV_REQUEST, EV_STATE, EV_AV };
#define STOPPED_BY_USER 3

/* the IcuSessionConfig fields the stand-in keeps */
static const char *cfg_names[] = { "mDeviceCapFps", "mCapFps", "mCapWidth", "mCapHeight", "mCapFormat", "mDispWidth",
	"mDispHeight", "mEncodeWidth", "mEncodeHeight", "mEncodeFps", "mEncodeGOP", "mEncodeBitrate", "mFlowLevel",
	"mEnvLevel", "mFecLevel" };
#define NCFG (int)(sizeof cfg_names / sizeof *cfg_names)
enum { C_DEVFPS, C_CAPFPS, C_CAPW, C_CAPH, C_CAPFMT, C_DISPW, C_DISPH, C_ENCW, C_ENCH, C_ENCFPS, C_GOP, C_BITRATE,
	C_FLOW, C_ENV, C_FEC };

typedef struct {
	long long peer;
	int state, service, seq, has_cfg, started;
	int cfg[NCFG];
	long long stamps[FPS_RING]; /* capture times, ms */
	int nstamps, capw, caph;
} call_t;

typedef struct ev {
	int kind, a, b;
	long long peer;
	unsigned char body[2];
	int len;
	struct ev *next;
} ev_t;

static JavaVM *g_vm;
static jobject g_delegate;
static jmethodID m_send, m_request, m_state, m_av;
static call_t calls[MAX_CALLS];
static int next_seq = 1;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static ev_t *q_head, *q_tail;
static int worker_started;

static long long now_ms(void) {
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return (long long)t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

/* with mu held */
static call_t *find(long long peer, int create) {
	call_t *free_slot = NULL;
	for (int i = 0; i < MAX_CALLS; i++) {
		if (calls[i].state != IDLE && calls[i].peer == peer)
			return &calls[i];
		if (calls[i].state == IDLE && !free_slot)
			free_slot = &calls[i];
	}
	if (!create || !free_slot)
		return NULL;
	memset(free_slot, 0, sizeof *free_slot);
	free_slot->peer = peer;
	free_slot->seq = next_seq++;
	return free_slot;
}

/* with mu held */
static void post(int kind, long long peer, int a, int b, const unsigned char *body, int len) {
	ev_t *e = calloc(1, sizeof *e);
	e->kind = kind;
	e->peer = peer;
	e->a = a;
	e->b = b;
	e->len = len;
	if (len)
		memcpy(e->body, body, (size_t)len);
	if (q_tail)
		q_tail->next = e;
	else
		q_head = e;
	q_tail = e;
	pthread_cond_signal(&cv);
}

static void send_cmd(call_t *c, int cmd, int b0, int b1, int len) {
	unsigned char body[2] = { (unsigned char)b0, (unsigned char)b1 };
	post(EV_SEND, c->peer, cmd, c->seq, body, len);
}

static void *worker(void *arg) {
	(void)arg;
	JNIEnv *env;
	if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, NULL) != JNI_OK)
		return NULL;
	for (;;) {
		pthread_mutex_lock(&mu);
		while (!q_head)
			pthread_cond_wait(&cv, &mu);
		ev_t *e = q_head;
		q_head = e->next;
		if (!q_head)
			q_tail = NULL;
		jobject d = g_delegate ? (*env)->NewLocalRef(env, g_delegate) : NULL;
		pthread_mutex_unlock(&mu);
		if (d) {
			if (e->kind == EV_SEND) {
				jbyteArray data = (*env)->NewByteArray(env, e->len);
				(*env)->SetByteArrayRegion(env, data, 0, e->len, (const jbyte *)e->body);
				(*env)->CallVoidMethod(env, d, m_send, (jshort)e->a, (jlong)e->peer, (jint)e->b, data);
				(*env)->DeleteLocalRef(env, data);
			} else if (e->kind == EV_REQUEST) {
				(*env)->CallVoidMethod(env, d, m_request, (jlong)e->peer, (jshort)e->a);
			} else if (e->kind == EV_STATE) {
				(*env)->CallVoidMethod(env, d, m_state, (jlong)e->peer, (jint)e->a, (jshort)e->b);
			} else {
				(*env)->CallVoidMethod(env, d, m_av, (jboolean)(e->a != 0), (jboolean)(e->b != 0));
			}
			if ((*env)->ExceptionCheck(env)) {
				(*env)->ExceptionDescribe(env);
				(*env)->ExceptionClear(env);
			}
			(*env)->DeleteLocalRef(env, d);
		}
		free(e);
	}
	return NULL;
}

static jint get_int(JNIEnv *env, jobject o, const char *name) {
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I");
	return f ? (*env)->GetIntField(env, o, f) : 0;
}

static void set_int(JNIEnv *env, jobject o, const char *name, jint v) {
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I");
	if (f)
		(*env)->SetIntField(env, o, f, v);
}

/* with mu held */
static void read_cfg(JNIEnv *env, call_t *c, jobject config) {
	if (!config)
		return;
	for (int i = 0; i < NCFG; i++)
		c->cfg[i] = get_int(env, config, cfg_names[i]);
	c->has_cfg = 1;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	(void)reserved;
	g_vm = vm;
	return JNI_VERSION_1_6;
}

/* ---- com.tencent.IcuApp.ICUMgrImpl ---- */

JNIEXPORT jboolean JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_Init(JNIEnv *env, jclass cls, jobject config, jobject delegate,
	jint audioReceiver) {
	(void)cls; (void)config; (void)audioReceiver;
	jclass dc = (*env)->GetObjectClass(env, delegate);
	m_send = (*env)->GetMethodID(env, dc, "Send", "(SJI[B)V");
	m_request = (*env)->GetMethodID(env, dc, "OnSessionRequest", "(JS)V");
	m_state = (*env)->GetMethodID(env, dc, "onRunStateEx", "(JIS)V");
	m_av = (*env)->GetMethodID(env, dc, "OnAVStateChanged", "(ZZ)V");
	if (!m_send || !m_request || !m_state || !m_av)
		return JNI_FALSE;
	pthread_mutex_lock(&mu);
	if (g_delegate)
		(*env)->DeleteGlobalRef(env, g_delegate);
	g_delegate = (*env)->NewGlobalRef(env, delegate);
	if (!worker_started) {
		pthread_t t;
		worker_started = pthread_create(&t, NULL, worker, NULL) == 0;
		if (worker_started)
			pthread_detach(t);
	}
	pthread_mutex_unlock(&mu);
	return worker_started ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_Uninit(JNIEnv *env, jclass cls) {
	(void)cls;
	pthread_mutex_lock(&mu);
	memset(calls, 0, sizeof calls);
	if (g_delegate)
		(*env)->DeleteGlobalRef(env, g_delegate);
	g_delegate = NULL;
	pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_Start(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetDisplayView(JNIEnv *env, jclass cls, jlong peer, jobject view) {
	(void)env; (void)cls; (void)peer; (void)view;
}

/* calling: the request goes out; answering (calling false): the settings of the call that rang are kept */
JNIEXPORT jboolean JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_StartSession(JNIEnv *env, jclass cls, jlong peer, jshort appType,
	jobject config, jboolean calling, jlong option) {
	(void)cls; (void)appType;
	pthread_mutex_lock(&mu);
	call_t *c = find(peer, calling);
	if (c) {
		read_cfg(env, c, config);
		if (calling) {
			c->state = CALLING;
			c->service = option == 1 ? 1 : 0;
			send_cmd(c, CMD_REQUEST, c->service, 0, 1);
		} else if (c->state == TALKING && !c->started) {
			post(EV_STATE, peer, EVENT_SUCCEED, 0, NULL, 0);
		}
		c->started = 1;
	}
	pthread_mutex_unlock(&mu);
	return c ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_StopSession(JNIEnv *env, jclass cls, jlong peer) {
	(void)env; (void)cls;
	pthread_mutex_lock(&mu);
	call_t *c = find(peer, 0);
	if (c) {
		send_cmd(c, CMD_ENDED, STOPPED_BY_USER, 0, 1);
		c->state = IDLE;
	}
	pthread_mutex_unlock(&mu);
}

JNIEXPORT jboolean JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_AcceptSession(JNIEnv *env, jclass cls, jlong peer) {
	(void)env; (void)cls;
	pthread_mutex_lock(&mu);
	call_t *c = find(peer, 0);
	int ok = c && c->state == RINGING;
	if (ok) {
		c->state = TALKING;
		send_cmd(c, CMD_ACCEPTED, 0, 0, 1);
		if (c->started)
			post(EV_STATE, peer, EVENT_SUCCEED, 0, NULL, 0);
	}
	pthread_mutex_unlock(&mu);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_RefuseSession(JNIEnv *env, jclass cls, jlong peer, jshort reason) {
	(void)env; (void)cls;
	pthread_mutex_lock(&mu);
	call_t *c = find(peer, 0);
	if (c) {
		send_cmd(c, CMD_ENDED, reason, 0, 1);
		c->state = IDLE;
	}
	pthread_mutex_unlock(&mu);
	return c ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetCameraParam(JNIEnv *env, jclass cls, jint deviceId, jintArray formats,
	jintArray sizes) {
	(void)env; (void)cls; (void)deviceId; (void)formats; (void)sizes;
}

/* a camera frame; the stand-in only counts it for the video state */
JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_Capture(JNIEnv *env, jclass cls, jlong peer, jbyteArray data, jlong format,
	jlong width, jlong height) {
	(void)env; (void)cls; (void)data; (void)format;
	pthread_mutex_lock(&mu);
	call_t *c = find(peer, 0);
	if (c) {
		c->stamps[c->nstamps++ % FPS_RING] = now_ms();
		c->capw = (int)width;
		c->caph = (int)height;
	}
	pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_OnCmdRecv(JNIEnv *env, jclass cls, jlong peer, jint sessionId, jshort cmd,
	jbyteArray data, jint appType) {
	(void)cls; (void)sessionId; (void)appType;
	unsigned char body[2] = { 0, 0 };
	if (data)
		(*env)->GetByteArrayRegion(env, data, 0, (*env)->GetArrayLength(env, data) < 2 ? (*env)->GetArrayLength(env, data) : 2,
			(jbyte *)body);
	pthread_mutex_lock(&mu);
	int c8 = cmd & 0xff;
	call_t *c = find(peer, c8 == CMD_REQUEST);
	if (c && c8 == CMD_REQUEST && c->state == IDLE) {
		c->state = RINGING;
		c->service = body[0];
		post(EV_REQUEST, peer, body[0], 0, NULL, 0);
	} else if (c && c8 == CMD_ACCEPTED && c->state == CALLING) {
		c->state = TALKING;
		post(EV_STATE, peer, EVENT_SUCCEED, 0, NULL, 0);
	} else if (c && c8 == CMD_ENDED) {
		post(EV_STATE, peer, c->state == CALLING ? EVENT_REFUSE : EVENT_CANCEL, body[0], NULL, 0);
		c->state = IDLE;
	} else if (c && c8 == CMD_AVSTATE && c->state == TALKING) {
		post(EV_AV, peer, body[0], body[1], NULL, 0);
	}
	pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetSessionConfig(JNIEnv *env, jclass cls, jlong peer, jobject config) {
	(void)cls;
	pthread_mutex_lock(&mu);
	call_t *c = find(peer, 0);
	if (c)
		read_cfg(env, c, config);
	pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_ResetResolution(JNIEnv *env, jclass cls, jlong peer, jlong width,
	jlong height) {
	(void)env; (void)cls;
	pthread_mutex_lock(&mu);
	call_t *c = find(peer, 0);
	if (c) {
		c->cfg[C_CAPW] = c->cfg[C_ENCW] = (int)width;
		c->cfg[C_CAPH] = c->cfg[C_ENCH] = (int)height;
	}
	pthread_mutex_unlock(&mu);
}

/* the device's OpenGL ES: 2.0 */
JNIEXPORT jint JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_GetDeviceGLESVersion(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
	return 2;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_GetSessionConfig(JNIEnv *env, jclass cls, jlong peer, jobject config) {
	(void)cls;
	pthread_mutex_lock(&mu);
	call_t *c = find(peer, 0);
	int ok = c && c->has_cfg && config;
	if (ok)
		for (int i = 0; i < NCFG; i++)
			set_int(env, config, cfg_names[i], c->cfg[i]);
	pthread_mutex_unlock(&mu);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* what the stand-in knows of the call: the capture (frames in the last second, size) and the settings */
JNIEXPORT jboolean JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_GetVideoState(JNIEnv *env, jclass cls, jlong peer, jobject stats) {
	(void)cls;
	pthread_mutex_lock(&mu);
	call_t *c = find(peer, 0);
	if (c && stats) {
		long long t = now_ms();
		int fps = 0;
		for (int i = 0; i < FPS_RING && i < c->nstamps; i++)
			fps += t - c->stamps[i] < 1000;
		set_int(env, stats, "mRealCapFps", fps);
		set_int(env, stats, "mCapWidth", c->capw ? c->capw : c->cfg[C_CAPW]);
		set_int(env, stats, "mCapHeight", c->caph ? c->caph : c->cfg[C_CAPH]);
		set_int(env, stats, "mCapFormat", c->cfg[C_CAPFMT]);
		set_int(env, stats, "videoWidth", c->cfg[C_ENCW]);
		set_int(env, stats, "videoHeight", c->cfg[C_ENCH]);
		set_int(env, stats, "mEncFps", c->cfg[C_ENCFPS]);
		set_int(env, stats, "mFlowLevel", c->cfg[C_FLOW]);
		set_int(env, stats, "mEnvLevel", c->cfg[C_ENV]);
		set_int(env, stats, "mFecLevel", c->cfg[C_FEC]);
	}
	pthread_mutex_unlock(&mu);
	return c ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SendAudioPacket(JNIEnv *env, jclass cls, jlong peer, jbyteArray data) {
	(void)env; (void)cls; (void)peer; (void)data;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SendAudioRTCPPacket(JNIEnv *env, jclass cls, jlong peer, jbyteArray data) {
	(void)env; (void)cls; (void)peer; (void)data;
}

/* the handle that icu_audio's Init takes */
JNIEXPORT jint JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_GetAudioSender(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
	return 1;
}

/* the local picture (video) or sound (audio) paused or going again: the peer is told */
JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_AVStateChanged(JNIEnv *env, jclass cls, jlong peer, jboolean video,
	jboolean paused) {
	(void)env; (void)cls;
	pthread_mutex_lock(&mu);
	call_t *c = find(peer, 0);
	if (c && c->state == TALKING)
		send_cmd(c, CMD_AVSTATE, video, paused, 2);
	pthread_mutex_unlock(&mu);
}

JNIEXPORT jboolean JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_IsStartActivity(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetTestConfig(JNIEnv *env, jclass cls, jlong peer, jobject option) {
	(void)env; (void)cls; (void)peer; (void)option;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetIcuSessionKey(JNIEnv *env, jclass cls, jbyteArray key) {
	(void)env; (void)cls; (void)key;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetIcuSignatureKey(JNIEnv *env, jclass cls, jbyteArray key) {
	(void)env; (void)cls; (void)key;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetIcuC2CKey(JNIEnv *env, jclass cls, jlong peer, jbyteArray key) {
	(void)env; (void)cls; (void)peer; (void)key;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetIcuLoginInetIp(JNIEnv *env, jclass cls, jint addr) {
	(void)env; (void)cls; (void)addr;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetIcuLoginInetPort(JNIEnv *env, jclass cls, jshort port) {
	(void)env; (void)cls; (void)port;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetIcuLoginNetProtocol(JNIEnv *env, jclass cls, jint protocol) {
	(void)env; (void)cls; (void)protocol;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_ICUMgrImpl_SetIcuLoginConnType(JNIEnv *env, jclass cls, jint type) {
	(void)env; (void)cls; (void)type;
}

/* ---- com.tencent.IcuApp.GLJNILib: the peer's picture; the stand-in receives none and draws nothing ---- */

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_GLJNILib_Init(JNIEnv *env, jclass cls, jint version) {
	(void)env; (void)cls; (void)version;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_GLJNILib_Uninit(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_GLJNILib_render(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
}

JNIEXPORT void JNICALL Java_com_tencent_IcuApp_GLJNILib_setParam(JNIEnv *env, jclass cls, jfloat xDiff, jfloat yDiff, jfloat scale) {
	(void)env; (void)cls; (void)xDiff; (void)yDiff; (void)scale;
}

/* ---- com.tencent.IcuApp.NVIDIAinterface: this device has no NVIDIA hardware codec ---- */

JNIEXPORT jint JNICALL Java_com_tencent_IcuApp_NVIDIAinterface_init(JNIEnv *env, jclass cls, jint width, jint height) {
	(void)env; (void)cls; (void)width; (void)height;
	return -1;
}

JNIEXPORT jint JNICALL Java_com_tencent_IcuApp_NVIDIAinterface_process(JNIEnv *env, jclass cls, jbyteArray src, jint width,
	jint height, jint stride, jint format) {
	(void)env; (void)cls; (void)src; (void)width; (void)height; (void)stride; (void)format;
	return -1;
}

JNIEXPORT jint JNICALL Java_com_tencent_IcuApp_NVIDIAinterface_check(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_IcuApp_NVIDIAinterface_uninit(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
	return 0;
}
