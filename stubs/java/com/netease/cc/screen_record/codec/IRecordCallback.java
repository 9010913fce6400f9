package com.netease.cc.screen_record.codec;

import org.json.JSONObject;

/**
 * Stand-in for the screen recorder's callback.
 */
public interface IRecordCallback {
    void onStart();

    void onStop();

    void onError(int code, String msg);

    void onEvent(int event, JSONObject info);
}
