/*
 * Holds four mutable static path strings, each empty until a caller assigns it.
 */
package com.netease.l33androidplugin;

public class ConstUtil {

    public static String mStrWorkDir= "";
    public static String mStrSDCardDir = "";
    public static String mStrCacheDir = "";
    public static String mStrApkPath = "";

}
