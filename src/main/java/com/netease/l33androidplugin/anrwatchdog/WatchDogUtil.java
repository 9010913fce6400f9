/*
 * A daemon thread posts a flag-setting runnable to the main handler and checks one interval later
 * whether it has run. If the flag is still false, the main thread has been blocked for at least 5
 * s, and GetAllThread is called with the path given to Init. Init should come before StartWatch,
 * or GetAllThread receives null. StartWatch and StopWatch share the instance lock, so at most one
 * watch thread is started.
 */
package com.netease.l33androidplugin.anrwatchdog;

import android.os.Handler;
import android.os.Looper;

import com.netease.l33androidplugin.ToolClass;

/**
 * Watches the main looper: every 5 s a tick is posted to it; when the previous tick has not run
 * by the next check, the thread dump is written to the log path, once for that hang.
 */
public class WatchDogUtil {
    private static final long INTERVAL_MS = 5000;
    private static WatchDogUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String logPath;
    private Thread watchThread;
    /**
     * Written by the main thread and read by the watch thread, hence volatile.
     */
    private volatile boolean tickDone = true;

    public static synchronized WatchDogUtil GetInstance() {
        if (instance == null) {
            instance = new WatchDogUtil();
        }
        return instance;
    }

    public void Init(String logPath) {
        this.logPath = logPath;
    }

    public synchronized void StartWatch() {
        if (watchThread != null) return;
        // Starts true, so the first loop posts a tick instead of reporting a tick that an earlier
        // thread left pending.
        tickDone = true;
        watchThread = new Thread("anr-watchdog") {
            @Override
            public void run() {
                boolean reported = false;
                while (!isInterrupted()) {
                    // Example: a tick is posted at 0 s and runs, so another is posted at 5 s; the
                    // main thread then blocks from 6 s to 17 s. The check at 10 s finds false and
                    // reports, the check at 15 s stays quiet, and at 20 s the flag is true again
                    // and reporting is re-armed.
                    if (tickDone) {
                        reported = false;
                        tickDone = false;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tickDone = true;
                            }
                        });
                    } else if (!reported) {
                        ToolClass.GetAllThread(logPath);
                        reported = true;
                    }
                    try {
                        Thread.sleep(INTERVAL_MS);
                    } catch (InterruptedException e) {
                        // StopWatch's interrupt usually arrives during sleep; returning here ends
                        // the thread.
                        return;
                    }
                }
            }
        };
        watchThread.setDaemon(true);
        watchThread.start();
    }

    public synchronized void StopWatch() {
        if (watchThread != null) {
            watchThread.interrupt();
            // Cleared at once, so StartWatch can start a new thread before the old one has exited.
            watchThread = null;
        }
    }
}
