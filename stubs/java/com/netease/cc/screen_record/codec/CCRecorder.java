/*
 * Settings only go into a map and the log, and nothing is recorded. startRecord needs a non-empty
 * movie path first; without one the callback gets ERROR_NO_MOVIE_PATH and recording stays off.
 * pauseRecord only reports whether recording is on and changes nothing. stopRecord fires onStop
 * even when nothing was started.
 */
package com.netease.cc.screen_record.codec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the screen recorder (a device-side encoder, not rebuilt here). It keeps and logs
 * its settings under the tag "CCRecorder" and reports start, stop and errors to its callback.
 */
public class CCRecorder {
    private static final String TAG = "CCRecorder";
    public static final int ERROR_NOT_RECORDING = -1;
    public static final int ERROR_NO_MOVIE_PATH = -2;
    private static CCRecorder shared;
    private static boolean newPermissionPolicy;

    private final Map<String, Object> settings = new HashMap<String, Object>();
    private IRecordCallback callback;
    private String moviePath;
    private boolean recording;

    public static synchronized CCRecorder SharedCCRecorder() {
        if (shared == null) {
            shared = new CCRecorder();
        }
        return shared;
    }

    public static void SetNewPermissionPolicyEnable(boolean enable) {
        newPermissionPolicy = enable;
        Log.i(TAG, "SetNewPermissionPolicyEnable " + enable);
    }

    private void keep(String name, Object value) {
        settings.put(name, value);
        Log.i(TAG, name + "=" + value);
    }

    public void SetRecordCallBack(IRecordCallback callback) { this.callback = callback; }
    public void setQuality(int quality) { keep("quality", quality); }
    public void setWdith(int width) { keep("width", width); }
    public void setHeight(int height) { keep("height", height); }
    public void setFps(int fps) { keep("fps", fps); }
    public void setBitrate(int bitrate) { keep("bitrate", bitrate); }
    public void enableRecordAudio(boolean enable) { keep("recordAudio", enable); }
    public void enableDrawCCWaterMark(boolean enable) { keep("ccWaterMark", enable); }
    public void SetRecordRect(RectF rect) { keep("recordRect", rect); }
    public void setLut(Bitmap lut, int strength) { keep("lut", lut == null ? null : lut.getWidth() + "x" + lut.getHeight() + "@" + strength); }
    public void setIFrameInterval(float second) { keep("iFrameInterval", second); }
    public void configRecorderSettings(String json) { keep("extraInfo", json); }
    public void setMoviePath(String path) { moviePath = path; keep("moviePath", path); }
    public void enableAudioPlaybackCapture(boolean enable) { keep("audioPlaybackCapture", enable); }

    public void setExternalWaterMarkBitmap(Bitmap bmp, int x, int y, int maxWidth, int maxHeight) {
        keep("waterMark", bmp == null ? null : bmp.getWidth() + "x" + bmp.getHeight() + " at " + x + "," + y
                + " max " + maxWidth + "x" + maxHeight);
    }

    public void setParameter(int key, Object[] param) {
        keep("parameter" + key, param == null ? 0 : param.length);
    }

    public int initGameVoice(int sampleRate, int channelCount, int format, int frames, int channelLayout) {
        keep("gameVoice", sampleRate + "/" + channelCount + "/" + format + "/" + frames + "/" + channelLayout);
        return 0;
    }

    public void pushGameVoiceData(byte[] data, int length) {
        Log.i(TAG, "pushGameVoiceData " + length);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void startRecord(Activity activity) {
        if (moviePath == null || moviePath.isEmpty()) {
            if (callback != null) callback.onError(ERROR_NO_MOVIE_PATH, "no movie path");
            return;
        }
        recording = true;
        if (callback != null) callback.onStart();
    }

    public int pauseRecord(boolean pause) {
        return recording ? 0 : ERROR_NOT_RECORDING;
    }

    public int stopRecord() {
        recording = false;
        if (callback != null) callback.onStop();
        return 0;
    }
}
