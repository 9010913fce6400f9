/*
 * Loads the nativeCrashInterface library when the class initializes and declares a native call
 * that takes the app's AssetManager.
 */
package com.netease.l33androidplugin;

import android.content.res.AssetManager;

public class NativeAssetLoader{
    static {
        LibUtil.LoadLibrary("nativeCrashInterface");
    }
    public static native void InitAssetManager(AssetManager javaAssetManager);
}
