/*
 * Static bridge to the mneac native library: InitNeac asks LibUtil to load it, which has to happen
 * before either native setter runs, and SetVerifyLickey adds the app package name from Unity's
 * current activity.
 */
package com.lh.mneac;

import com.netease.l33androidplugin.LibUtil;
import com.unity3d.player.UnityPlayer;

public class CMNeac {
    public static void InitNeac() {
        LibUtil.LoadLibrary("mneac");
    }

    public static void SetServerInfo(String host, String port) {
        setServerInfo(host, port);
    }

    public static void SetVerifyLickey(String lickey) {
        String packagename = UnityPlayer.currentActivity.getApplicationContext().getPackageName();
        setVerifyLickey(lickey,packagename);
    }

    public static native void setServerInfo(String host, String port);
    public static native void setVerifyLickey(String licKey,String bundleID);
}
