/*
 * Device stand-in for the native audio library icu_audio (Java side: com.elrotec.androidapp.ICUAudioImpl). It records,
 * sends and plays no sound, so pausing and resuming have nothing to stop; it routes the call's sound to the speaker or
 * the earpiece through the AudioManager of the Context that Init gets, as the engine does.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libicu_audio.so icu_audio.c
 */
#include <jni.h>

static jobject g_context;

JNIEXPORT jboolean JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_Init(JNIEnv *env, jclass cls, jobject context, jint audioEngine) {
	(void)cls; (void)audioEngine;
	if (g_context)
		(*env)->DeleteGlobalRef(env, g_context);
	g_context = (*env)->NewGlobalRef(env, context);
	return g_context ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_Uninit(JNIEnv *env, jclass cls) {
	(void)cls;
	if (g_context)
		(*env)->DeleteGlobalRef(env, g_context);
	g_context = NULL;
}

JNIEXPORT jboolean JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_StartSession(JNIEnv *env, jclass cls, jlong peer) {
	(void)env; (void)cls; (void)peer;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_StopSession(JNIEnv *env, jclass cls, jlong peer) {
	(void)env; (void)cls; (void)peer;
}

JNIEXPORT jboolean JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_PauseListen(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_ResumeListen(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_PauseSend(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_ResumeSend(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
	return JNI_TRUE;
}

/* the handle that icu_video's Init takes */
JNIEXPORT jint JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_GetAudioReceiver(JNIEnv *env, jclass cls) {
	(void)env; (void)cls;
	return 1;
}

/* true: the speaker, false: the earpiece (AudioManager.setSpeakerphoneOn) */
JNIEXPORT jboolean JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_EnableSpeaker(JNIEnv *env, jclass cls, jboolean on) {
	(void)cls;
	if (!g_context)
		return JNI_FALSE;
	jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, g_context), "getSystemService",
		"(Ljava/lang/String;)Ljava/lang/Object;");
	jstring name = (*env)->NewStringUTF(env, "audio");
	jobject am = (*env)->CallObjectMethod(env, g_context, get, name);
	(*env)->DeleteLocalRef(env, name);
	if (!am || (*env)->ExceptionCheck(env))
		return JNI_FALSE;
	jmethodID set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, am), "setSpeakerphoneOn", "(Z)V");
	(*env)->CallVoidMethod(env, am, set, on);
	(*env)->DeleteLocalRef(env, am);
	return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_SetVolume(JNIEnv *env, jclass cls, jlong peer, jint volume) {
	(void)env; (void)cls; (void)peer; (void)volume;
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_ReceivedRTCPPacket(JNIEnv *env, jclass cls, jlong peer,
	jbyteArray data) {
	(void)env; (void)cls; (void)peer; (void)data;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_elrotec_androidapp_ICUAudioImpl_ReceivedRTPPacket(JNIEnv *env, jclass cls, jlong peer,
	jbyteArray data) {
	(void)env; (void)cls; (void)peer; (void)data;
	return 0;
}
