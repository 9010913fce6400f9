/*
 * Android log wrapper whose output is gated by a process-wide debug flag, which is off until
 * setDebug(true) is called. Tags are the fixed prefix, optionally followed by a method name.
 */
package com.netease.ntunisdk.webview;

import android.text.TextUtils;
import android.util.Log;

public class L {
    private static boolean isDebug = false;
    private static final String LOG_TAG = "UniP#";

    public static void setDebug(boolean isDebug) {
        L.isDebug = isDebug;
    }

    // with tag suffix
    public static void d(String methodName, String format, Object... args) {
        // createMsg sits inside the if, so formatting is only done when debugging is on.
        if(isDebug) Log.d(LOG_TAG+methodName, createMsg(format, args));
    }
    public static void w(String methodName, String format, Object... args) {
        if(isDebug) Log.w(LOG_TAG+methodName, createMsg(format, args));
    }
    public static void e(String methodName, String format, Object... args) {
        if(isDebug) Log.e(LOG_TAG+methodName, createMsg(format, args));
    }
    public static void d(String methodName, String msg) {
        // Null or empty messages are dropped before the flag is checked.
        if(TextUtils.isEmpty(msg)) return;
        if(isDebug) Log.d(LOG_TAG + methodName, msg);
    }
    public static void w(String methodName, String msg) {
        if(TextUtils.isEmpty(msg)) return;
        if(isDebug) Log.w(LOG_TAG + methodName, msg);
    }
    public static void e(String methodName, String msg) {
        if(TextUtils.isEmpty(msg)) return;
        if(isDebug) Log.e(LOG_TAG + methodName, msg);
    }

    // without tag suffix
    public static void d(String msg) {
        if(TextUtils.isEmpty(msg)) return;
        if(isDebug) Log.d(LOG_TAG, msg);
    }
    public static void w(String msg) {
        if(TextUtils.isEmpty(msg)) return;
        if(isDebug) Log.w(LOG_TAG, msg);
    }
    public static void e(String msg) {
        if(TextUtils.isEmpty(msg)) return;
        if(isDebug) Log.e(LOG_TAG, msg);
    }
    // logged regardless of debug flag
    public static void e(String methodName, String msg, Throwable tr) {
        Log.e(LOG_TAG+methodName, msg, tr);
    }

    private static String createMsg(String format, Object... args) {
        // Formatting happens only when arguments are given, so a format string containing % with
        // an empty argument array is logged verbatim instead of going through String.format.
        return args.length == 0 ? format : String.format(format, args);
    }
}
