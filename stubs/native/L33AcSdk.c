/*
 * Stand-in for libL33AcSdk, the anti-cheat SDK (not rebuilt here). SetupSDK accepts a non-empty
 * appId and appKey, makes a report id from the appId and a running count and lists what it was
 * given; extra parameters are kept until cleared.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_EXTRA 64

static char reportId[256];
static int setupCount;
static char *extra[MAX_EXTRA];
static int extraCount;

static void clearExtra(void) {
    for (int i = 0; i < extraCount; i++) free(extra[i]);
    extraCount = 0;
}

static jstring text(JNIEnv *env, const char *label, jstring value) {
    char line[512];
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    snprintf(line, sizeof line, "%s:%s", label, chars ? chars : "");
    if (chars) (*env)->ReleaseStringUTFChars(env, value, chars);
    return (*env)->NewStringUTF(env, line);
}

JNIEXPORT jint JNICALL Java_com_netease_l33androidplugin_AcSdk_SetupSDK(JNIEnv *env, jclass cls,
        jstring appId, jstring appKey, jstring appToken, jstring appConfig, jobject result) {
    int ok = appId && appKey && (*env)->GetStringUTFLength(env, appId) > 0
             && (*env)->GetStringUTFLength(env, appKey) > 0;
    int retCode = ok ? 0 : 1;
    const char *id = appId ? (*env)->GetStringUTFChars(env, appId, NULL) : NULL;
    snprintf(reportId, sizeof reportId, "%s-%d", id ? id : "", ++setupCount);
    if (id) (*env)->ReleaseStringUTFChars(env, appId, id);

    jstring messages[3];
    int count = 0;
    messages[count++] = text(env, "appId", appId);
    messages[count++] = text(env, "host", appToken);
    messages[count++] = text(env, "config", appConfig);
    jobjectArray array = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++) (*env)->SetObjectArrayElement(env, array, i, messages[i]);

    jclass resultClass = (*env)->GetObjectClass(env, result);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, resultClass, "RetCode", "I"), retCode);
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, resultClass, "ReportID", "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, reportId));
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, resultClass, "MessagesCount", "I"), count);
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, resultClass, "Messages", "[Ljava/lang/String;"), array);
    return retCode;
}

JNIEXPORT jstring JNICALL Java_com_netease_l33androidplugin_AcSdk_GetReportID(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, reportId);
}

JNIEXPORT jint JNICALL Java_com_netease_l33androidplugin_AcSdk_SetExtraParams(JNIEnv *env, jclass cls,
        jobjectArray params, jint length) {
    clearExtra();
    int available = params ? (*env)->GetArrayLength(env, params) : 0;
    for (int i = 0; i < length && i < available && i < MAX_EXTRA; i++) {
        jstring value = (*env)->GetObjectArrayElement(env, params, i);
        const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : "";
        extra[extraCount++] = strdup(chars);
        if (value) (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    return extraCount;
}

JNIEXPORT jint JNICALL Java_com_netease_l33androidplugin_AcSdk_ClearExtraParams(JNIEnv *env, jclass cls) {
    clearExtra();
    return 0;
}
