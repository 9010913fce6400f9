/*
 * Stand-in for libmneac, a licence check (not rebuilt here). It keeps the server's host and port;
 * with no licence server here, every key is refused, and the refusal is logged (tag "mneac").
 */
#include <jni.h>
#include <stdio.h>

static char host[256];
static char port[16];

JNIEXPORT void JNICALL Java_com_lh_mneac_CMNeac_setServerInfo(JNIEnv *env, jclass cls, jstring h, jstring p) {
    const char *chars = (*env)->GetStringUTFChars(env, h, NULL);
    snprintf(host, sizeof host, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, h, chars);
    chars = (*env)->GetStringUTFChars(env, p, NULL);
    snprintf(port, sizeof port, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, p, chars);
}

JNIEXPORT void JNICALL Java_com_lh_mneac_CMNeac_setVerifyLickey(JNIEnv *env, jclass cls, jstring key, jstring bundleId) {
    char line[512];
    const char *id = (*env)->GetStringUTFChars(env, bundleId, NULL);
    snprintf(line, sizeof line, "licence key for %s refused (server %s:%s)", id, host, port);
    (*env)->ReleaseStringUTFChars(env, bundleId, id);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID w = (*env)->GetStaticMethodID(env, log, "w", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, w, (*env)->NewStringUTF(env, "mneac"), (*env)->NewStringUTF(env, line));
}
