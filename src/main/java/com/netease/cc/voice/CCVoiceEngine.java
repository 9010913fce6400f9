/*
 * Wraps a native audio engine in static Java methods. The static initializer loads three native
 * libraries, and each public wrapper forwards to its matching native method. Each wrapper catches
 * UnsatisfiedLinkError, logs it, and returns a fixed fallback: -2 for start and close, -1 for the
 * format call, and a new JNIRetObject for the control and JSON calls. Before starting, a data
 * directory is resolved and Bluetooth permissions are checked.
 */
package com.netease.cc.voice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.netease.cc.org.webrtc.voiceengine.WebRtcAudioRouting;
import com.netease.cc.org.webrtc.voiceengine.music.CCMiniMusicPlayer;

import java.io.File;

public class CCVoiceEngine {

    public static final int PERMISSION_READ_PHONE_STATE = 1;

    static {
        // Each library loads in its own try block, so one failed load does not stop the others.
        // The error is only logged, so the class still initializes and later native calls fail
        // inside the wrappers.
        try {
            System.loadLibrary("AudioCore");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("native code library failed to load AudioCore\n" + e);
        }
        try {
            System.loadLibrary("AudioCCReName");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("native code library failed to load AudioCC\n" + e);
        }
        try {
            System.loadLibrary("AudioEngine");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("native code library failed to load AudioEngine\n" + e);
        }
    }

    /**
     * 启动小工具
     *
     * @param context
     * @param case_default 传给底层的启动参数
     * @return 底层返回值，出错时为-2
     */
    public static final int StartCCMini(Context context,
                                        boolean case_default) {
        try {
            String dataDir = "";
            try {
                // getExternalFilesDir can return null, and any throwable here is swallowed, so the
                // native start still runs with an empty path.
                File dir = context.getExternalFilesDir("ccmini");
                if (dir != null) {
                    dataDir = dir.getAbsolutePath();
                }
            } catch (Throwable e) {
            }

            // 检查蓝牙权限
            CheckPermissions(context);

            // Reached only when the SDK is below M or both Bluetooth permissions are granted;
            // otherwise CheckPermissions throws and the catch below returns -2.
            return StartCCMiniJNI(context, case_default, dataDir);
        } catch (UnsatisfiedLinkError | Exception e) {
            System.err.println("StartCCMini\n" + e);
        }
        return -2;
    }

    /**
     * 关闭小工具
     *
     * @return 底层返回值，出错时为-2
     */
    public static final int CloseCCMini() {
        try {
            return CloseCCMiniJNI();
        } catch (UnsatisfiedLinkError e) {
            System.err.println("CloseCCMini\n" + e);
        }
        return -2;
    }

    /**
     * 调用底层控制接口
     *
     * @param data data
     * @param type type
     * @return 底层返回对象，出错时为空对象
     */
    public static final JNIRetObject ControlMini(String data, int type) {
        try {
            return ControlMiniJNI(data, type);
        } catch (UnsatisfiedLinkError e) {
            System.err.println("ControlMini\n" + e);
        }
        // A new object is returned instead of null, so callers can read the result without a null
        // check.
        return new JNIRetObject();
    }

    /**
     * 获取底层json数据
     *
     * @return 底层返回对象，出错时为空对象
     */
    public static final JNIRetObject GetJsonData() {
        try {
            return GetJsonDataJNI();
        } catch (UnsatisfiedLinkError e) {
            System.err.println("GetJsonData\n" + e);
        }
        return new JNIRetObject();
    }

    /**
     * 设置音频格式
     *
     * @param type 格式类型
     * @return 底层返回值，出错时为-1
     */
    public static final int SetAudioFormat(int type) {
        try {
            return SetAudioFormatJNI(type);
        } catch (UnsatisfiedLinkError e) {
            System.err.println("SetAudioFormat\n" + e);
        }
        // The failure value here is -1, unlike the -2 returned by the start and close wrappers.
        return -1;
    }

    // 缺少蓝牙权限时抛出异常
    private static void CheckPermissions(Context context) throws Exception {
        // Runtime permission checks exist only from API 23 (M), so on older versions the check is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH)
                    != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN)
                    != PackageManager.PERMISSION_GRANTED) {
                System.err.println("bluetooth permission error");
                throw new Exception("bluetooth permission error");
            }
        }
    }

    /**
     * 授权接口
     *
     * @param permissionType 权限类型
     * @param enable         是否启用权限
     */
    public static final void EnablePermissions(int permissionType, boolean enable) {
        // Only PERMISSION_READ_PHONE_STATE is handled, and any other type is silently ignored. For
        // example, EnablePermissions(1, false) sets both phoneStatePermission flags to false.
        switch (permissionType){
            case PERMISSION_READ_PHONE_STATE:
                WebRtcAudioRouting.phoneStatePermission = enable;
                CCMiniMusicPlayer.phoneStatePermission = enable;
                break;
        }
    }

    /**
     * These are the native entry points; calling them directly skips the wrappers'
     * UnsatisfiedLinkError handling.
     */
    public static final native int SetAudioFormatJNI(int type);

    public static final native JNIRetObject GetJsonDataJNI();

    public static final native JNIRetObject ControlMiniJNI(String data,
                                                           int type);

    public static final native int CloseCCMiniJNI();

    public static final native int StartCCMiniJNI(Context context,
                                                  boolean case_default,
                                                  String dataDir);
}
