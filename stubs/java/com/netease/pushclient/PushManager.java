package com.netease.pushclient;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the push client. No push service is here: register answers onFailed, and the
 * other calls are logged under the tag "PushManager".
 */
public class PushManager {
    private static final String TAG = "PushManager";

    public interface NgPushCallback {
        void onSuccess(String token);

        void onFailed(String rspCode, int reasonCode, String reason);
    }

    public static void register(Activity activity, NgPushCallback callback) {
        Log.i(TAG, "register");
        callback.onFailed("-1", -1, "no push service");
    }

    public static void autoClickReport(Activity activity, Intent intent) {
        Log.i(TAG, "autoClickReport " + intent);
    }

    public static void bindAccount(String account, boolean canPushSelfWorld, boolean isForce) {
        Log.i(TAG, "bindAccount " + account + " " + canPushSelfWorld + " " + isForce);
    }
}
