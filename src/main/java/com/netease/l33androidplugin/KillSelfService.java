/*
 * Waits on the main looper for the requested delay, then starts the named package's launch
 * activity if the package manager has one, and stops the service either way.
 */
package com.netease.l33androidplugin;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Relaunches the package named by the extra PackageName after Delayed milliseconds, then stops.
 */
public class KillSelfService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String packageName = intent.getStringExtra("PackageName");
        // Without the extra the delay is 0, so the relaunch runs on the next turn of the main
        // looper.
        long delayed = intent.getLongExtra("Delayed", 0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launch != null) {
                    // A service has no task of its own, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launch);
                }
                stopSelf();
            }
        }, delayed);
        // Not sticky: if the process dies before the delay ends, the system does not restart the
        // service, and the relaunch does not happen.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
