package com.netease.androidcrashhandler.callback;

/**
 * Stand-in for the crash kit's event callback.
 */
public interface NTEventOccurCallBack {
    void onNTEventOccurCallBack(int eventType, String message);
}
