package com.netease.ntunisdk.base;

import android.util.Log;

/**
 * Stand-in for the UniSDK's Unity bridge; getInst gives the same stand-in as SdkMgr.getInst.
 */
public class SdkU3d {
    public static void init() {
        Log.i(GamerInterface.TAG, "SdkU3d.init");
    }

    public static GamerInterface getInst()
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        return SdkMgr.getInst();
    }

    public static void destroyInst() {
        Log.i(GamerInterface.TAG, "SdkU3d.destroyInst");
        SdkMgr.destroy();
    }
}
