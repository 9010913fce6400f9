/*
 * Stand-in for libScreenShot, the recorder's native helper (a device part, not rebuilt here).
 */
#include <jni.h>

static int initialised;

JNIEXPORT void JNICALL Java_com_netease_CTT1_ScreenShot_InitNDK(JNIEnv *env, jobject self) {
    initialised = 1;
}
