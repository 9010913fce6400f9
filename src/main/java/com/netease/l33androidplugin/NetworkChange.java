package com.netease.l33androidplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives connectivity broadcasts and tells each listener the new network state (as
 * ToolClass.GetNetworkInfo reports it), the previous state, how many seconds that lasted, the
 * number of changes received so far and the time of receipt in seconds.
 */
public class NetworkChange extends BroadcastReceiver {
    public interface OnNetWorkChange {
        void onChange(int rs, int keepTime, int keepCount, int receiveTime, int state);
    }

    private static NetworkChange instance;
    private final List<OnNetWorkChange> listeners = new ArrayList<OnNetWorkChange>();
    private int lastState = ToolClass.NETWORK_TYPE_NONE;
    private long lastTime = System.currentTimeMillis() / 1000;
    private int count = 0;

    public static synchronized NetworkChange getInstance() {
        if (instance == null) {
            instance = new NetworkChange();
        }
        return instance;
    }

    public synchronized void setOnNetWorkChange(OnNetWorkChange listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void delOnNetWorkChange(OnNetWorkChange listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = ToolClass.GetNetworkInfo();
        long now = System.currentTimeMillis() / 1000;
        List<OnNetWorkChange> targets;
        int rs, keepTime, keepCount;
        synchronized (this) {
            rs = lastState;
            keepTime = (int) (now - lastTime);
            keepCount = ++count;
            lastState = state;
            lastTime = now;
            targets = new ArrayList<OnNetWorkChange>(listeners);
        }
        for (OnNetWorkChange listener : targets) {
            listener.onChange(rs, keepTime, keepCount, (int) now, state);
        }
    }
}
