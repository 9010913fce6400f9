package com.netease.ntunisdk.base;

/**
 * Stand-in for the UniSDK manager: it hands out the one GamerInterface stand-in.
 */
public class SdkMgr {
    private static GamerInterface inst;

    public static synchronized GamerInterface getInst() {
        if (inst == null) {
            inst = new GamerInterface();
        }
        return inst;
    }

    static synchronized void destroy() {
        inst = null;
    }
}
