package com.netease.androidcrashhandler.javacrash;

/**
 * Stand-in for the crash kit's Java crash callback.
 */
public interface JavaCrashCallBack {
    void crashCallBack(Throwable ex);
}
