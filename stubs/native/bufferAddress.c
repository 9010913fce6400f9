/*
 * Stand-in for libbufferAddress, which hands decoded video frames to Unity's renderer: each code
 * has a pending frame (the three planes copied in by sendDataToUnity) that swapData makes current;
 * destroy frees that code's frames.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAX_CODES 64

typedef struct {
    unsigned char *planes[3];
    jlong sizes[3];
} Frame;

static Frame pending[MAX_CODES];
static Frame current[MAX_CODES];

static void freeFrame(Frame *frame) {
    for (int i = 0; i < 3; i++) {
        free(frame->planes[i]);
        frame->planes[i] = NULL;
        frame->sizes[i] = 0;
    }
}

JNIEXPORT void JNICALL Java_com_example_addressbuffer_bufferAddress_sendDataToUnity(JNIEnv *env, jobject self,
        jobject y, jobject u, jobject v, jint stride, jint height, jint code) {
    jobject buffers[3] = {y, u, v};
    Frame *frame = &pending[code % MAX_CODES];
    for (int i = 0; i < 3; i++) {
        void *data = buffers[i] ? (*env)->GetDirectBufferAddress(env, buffers[i]) : NULL;
        jlong size = data ? (*env)->GetDirectBufferCapacity(env, buffers[i]) : 0;
        if (i == 0 && size > (jlong) stride * height) size = (jlong) stride * height;
        frame->planes[i] = realloc(frame->planes[i], size > 0 ? size : 1);
        if (size > 0) memcpy(frame->planes[i], data, size);
        frame->sizes[i] = size;
    }
}

JNIEXPORT void JNICALL Java_com_example_addressbuffer_bufferAddress_swapData(JNIEnv *env, jobject self, jint code) {
    Frame swap = current[code % MAX_CODES];
    current[code % MAX_CODES] = pending[code % MAX_CODES];
    pending[code % MAX_CODES] = swap;
}

JNIEXPORT void JNICALL Java_com_example_addressbuffer_bufferAddress_destroy(JNIEnv *env, jobject self, jint code) {
    freeFrame(&pending[code % MAX_CODES]);
    freeFrame(&current[code % MAX_CODES]);
}
