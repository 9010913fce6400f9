/*
 * Stand-in for libAudioEngine, the voice engine (not rebuilt here): it marks the mini tool started
 * or closed, keeps the audio format and answers control calls with an empty JNIRetObject.
 */
#include <jni.h>

static int started;
static int audioFormat;

static jobject retObject(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "com/netease/cc/voice/JNIRetObject");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

JNIEXPORT jint JNICALL Java_com_netease_cc_voice_CCVoiceEngine_StartCCMiniJNI(JNIEnv *env, jclass cls,
        jobject context, jboolean caseDefault, jstring dataDir) {
    started = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_cc_voice_CCVoiceEngine_CloseCCMiniJNI(JNIEnv *env, jclass cls) {
    if (!started) return -1;
    started = 0;
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_netease_cc_voice_CCVoiceEngine_ControlMiniJNI(JNIEnv *env, jclass cls,
        jstring data, jint pos) {
    return retObject(env);
}

JNIEXPORT jobject JNICALL Java_com_netease_cc_voice_CCVoiceEngine_GetJsonDataJNI(JNIEnv *env, jclass cls) {
    return retObject(env);
}

JNIEXPORT jint JNICALL Java_com_netease_cc_voice_CCVoiceEngine_SetAudioFormatJNI(JNIEnv *env, jclass cls, jint type) {
    audioFormat = type;
    return 0;
}
