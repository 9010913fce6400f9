package com.netease.l33androidplugin;

import android.content.Context;

/**
 * The voice helper that MainActivity creates; it keeps the application context.
 */
public class Voice {
    private final Context context;

    public Voice(Context context) {
        this.context = context;
    }
}
