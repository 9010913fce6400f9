/*
 * Declares the native entry points of the L33AcSdk library, which is loaded once when the class
 * initializes; Result groups a return code, a report ID and a message array with its count.
 */
package com.netease.l33androidplugin;

public class AcSdk {

    public class Result {
        public int RetCode;
        public String ReportID;
        public int MessagesCount;
        public String[] Messages;
    }

    public static native int SetupSDK(String appId, String appKey, String appToken, String appConfigPath, Result result);
    // Returns report ID
    public static native String GetReportID();

    public static native int SetExtraParams(String[] params, int length);
    public static native int ClearExtraParams();

    static {
        // Tries a patched copy of the library first, then the bundled one.
        LibUtil.LoadLibrary("L33AcSdk");
    }
}
