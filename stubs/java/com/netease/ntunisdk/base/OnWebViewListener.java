package com.netease.ntunisdk.base;

/**
 * Stand-in for the UniSDK's web view callback.
 */
public interface OnWebViewListener {
    void OnWebViewNativeCall(String action, String data);
}
