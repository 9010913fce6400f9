package com.excelliance.lbsdk;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the optional privacy SDK, found by reflection; it logs the call.
 */
public class LebianSdk {
    public static void setPrivacyChecked(Application application) {
        Log.i("LebianSdk", "setPrivacyChecked " + application.getPackageName());
    }
}
