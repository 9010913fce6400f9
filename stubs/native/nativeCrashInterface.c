/*
 * Stand-in for libnativeCrashInterface (the game's native crash helper, not in this repository):
 * it keeps the log and dump paths, copies the files of the log path into the dump path, and keeps
 * a global reference to the AssetManager.
 */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

static char logPath[PATH_MAX];
static char dumpPath[PATH_MAX];
static jobject assetManager;

static void keep(JNIEnv *env, jstring text, char *out) {
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(out, PATH_MAX, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_netease_l33androidplugin_AppDumpMgr_SetLogFilePaths(
        JNIEnv *env, jclass cls, jstring filePath, jstring dumpDir) {
    keep(env, filePath, logPath);
    keep(env, dumpDir, dumpPath);
}

JNIEXPORT void JNICALL Java_com_netease_l33androidplugin_AppDumpMgr_TestCopyFromCpp(JNIEnv *env, jclass cls) {
    DIR *dir = opendir(logPath);
    struct dirent *entry;
    if (dir == NULL) return;
    while ((entry = readdir(dir)) != NULL) {
        char from[PATH_MAX], to[PATH_MAX], buffer[8192];
        struct stat st;
        size_t n;
        snprintf(from, sizeof from, "%s/%s", logPath, entry->d_name);
        if (stat(from, &st) != 0 || !S_ISREG(st.st_mode)) continue;
        snprintf(to, sizeof to, "%s/%s", dumpPath, entry->d_name);
        FILE *in = fopen(from, "rb");
        FILE *out = in ? fopen(to, "wb") : NULL;
        while (out && (n = fread(buffer, 1, sizeof buffer, in)) > 0) fwrite(buffer, 1, n, out);
        if (out) fclose(out);
        if (in) fclose(in);
    }
    closedir(dir);
}

JNIEXPORT void JNICALL Java_com_netease_l33androidplugin_NativeAssetLoader_InitAssetManager(
        JNIEnv *env, jclass cls, jobject javaAssetManager) {
    if (assetManager != NULL) (*env)->DeleteGlobalRef(env, assetManager);
    assetManager = (*env)->NewGlobalRef(env, javaAssetManager);
}
