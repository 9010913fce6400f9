/*
 * Static facade in which each method forwards its arguments unchanged to the matching BoosterCore
 * call, covering launch-source detection, boosting checks (synchronous, or through a callback with
 * a Handler), install detection, starting a boost and navigating to a download.
 */
package com.melviza.booster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import booster.api.CheckCallback;
import booster.core.BoosterCore;

public class GUBooster {
    public static boolean isLaunchedFromBooster(Intent intent) {
        return BoosterCore.isLaunchedFrom(intent);
    }

    public static int checkBoosting(Context context, String pkgName) {
        return BoosterCore.checkBoosting(context, pkgName);
    }

    /**
     * The callback and handler are handed to BoosterCore as given; this overload returns nothing
     * itself.
     */
    public static void checkBoosting(Context context, String pkgName, CheckCallback callback, Handler handler) {
        BoosterCore.checkBoosting(context, pkgName, callback, handler);
    }

    public static boolean isBoosterInstalled(Context context) {
        return BoosterCore.isInstalled(context);
    }

    public static boolean boost(Activity activity, String pkgName) {
        return BoosterCore.boost(activity, pkgName);
    }

    public static boolean navigateDownloadBooster(Activity activity, int requestCode) {
        return BoosterCore.navigateDownload(activity, requestCode);
    }
}
