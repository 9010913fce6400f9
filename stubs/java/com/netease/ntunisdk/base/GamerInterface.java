/*
 * A key that is not in the property map gives null from getPropStr. The web view listener is
 * stored, but nothing here calls it.
 */
package com.netease.ntunisdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UniSDK (sign-in, payment and tracking services), which is not rebuilt here.
 * Properties live in a map; every handler and custom event is logged under the tag "UniSDK".
 */
public class GamerInterface {
    public static final String TAG = "UniSDK";
    private final Map<String, String> props = new HashMap<String, String>();
    private OnWebViewListener webViewListener;

    private void log(String text) {
        Log.i(TAG, text);
    }

    public String getPropStr(String key) {
        return props.get(key);
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public void setWebViewListener(OnWebViewListener listener, int mode) {
        webViewListener = listener;
        log("setWebViewListener " + mode);
    }

    public void ntTrackCustomEvent(String event, String json) {
        log("ntTrackCustomEvent " + event + " " + json);
    }

    public void handleOnStart() { log("handleOnStart"); }
    public void handleOnResume() { log("handleOnResume"); }
    public void handleOnPause() { log("handleOnPause"); }
    public void handleOnStop() { log("handleOnStop"); }
    public void handleOnRestart() { log("handleOnRestart"); }
    public void handleOnBackPressed() { log("handleOnBackPressed"); }
    public void handleOnNewIntent(Intent intent) { log("handleOnNewIntent " + intent); }
    public void handleOnSaveInstanceState(Bundle outState) { log("handleOnSaveInstanceState"); }
    public void handleOnWindowFocusChanged(boolean hasFocus) { log("handleOnWindowFocusChanged " + hasFocus); }
    public void handleOnConfigurationChanged(Configuration newConfig) { log("handleOnConfigurationChanged"); }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        log("handleOnActivityResult " + requestCode + " " + resultCode);
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("handleOnRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}
