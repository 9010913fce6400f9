/*
 * Unity-facing wrapper around a CCRecorder that configures and drives screen recording and reports
 * recorder events to the Unity object ScreenMonoObject as messages. Constructing an instance makes
 * it the static target of onActivityResultStatic and installs the event callback. Quality, cover,
 * watermark, region, LUT and keyframe settings are pushed before StartRecord, which adds the cover
 * and cache mode as JSON. Frames come either from a GL texture, using the EGL context captured by
 * InitOpenglContext, or from RGBA byte arrays pushed after SetRGBARecord; game audio is fed
 * separately after InitGameVoice.
 */
package com.netease.CTT1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.util.Log;

import com.netease.cc.screen_record.codec.CCRecorder;
import com.netease.cc.screen_record.codec.IRecordCallback;
import com.netease.l33androidplugin.LibUtil;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenShot{

    private String TAG = "ScreenShot";

    /**
     * Set to the most recently constructed instance; until one exists, onActivityResultStatic
     * drops the result.
     */
    private static ScreenShot screenShot;

    /**
     * Null until InitOpenglContext runs, and SetTextureRecord passes whatever value is held here.
     */
    private static EGLContext m_Context;

    private CCRecorder m_Recorder = CCRecorder.SharedCCRecorder();

    /**
     * A null path means StartRecord writes no cover_image entry.
     */
    private  String m_CoverPath = null;

    private  float  m_CoverScale = 1f;

    /**
     * -1 means no mode chosen, so StartRecord omits the mode key; only 0 or 1 replace it.
     */
    private  int m_CoverImageMode = -1;

    static {
        LibUtil.LoadLibrary("ScreenShot");
    }

    public static void onActivityResultStatic(int requestCode, int resultCode, Intent data)
    {
        if (screenShot != null) {
            screenShot.onActivityResult(requestCode, resultCode, data);
        }
    }
    private void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        m_Recorder.onActivityResult(UnityPlayer.currentActivity, requestCode, resultCode, data);
    }

    /**
     * eglGetCurrentContext returns the context current on the calling thread, so this has to run
     * on the thread rendering the game; elsewhere it stores EGL_NO_CONTEXT.
     */
    public static void InitOpenglContext(){
        m_Context = EGL14.eglGetCurrentContext();
    }
    /**
     * Each new instance replaces the static one, so the newest object receives activity results.
     */
    public ScreenShot(){
        screenShot = this;
        m_Recorder.SetRecordCallBack(new IRecordCallback() {
            @Override
            public void onStart() {
                UnityPlayer.UnitySendMessage("ScreenMonoObject", "OnStartRecord", "0");
            }

            @Override
            public void onStop() {
                UnityPlayer.UnitySendMessage("ScreenMonoObject", "OnStopRecord", "0");
            }

            @Override
            public void onError(int errorCode, String msg) {
                // If a put fails, the trace is printed and the partly filled JSON is still sent.
                JSONObject json = new JSONObject();
                try{
                    json.put("errorCode", errorCode);
                    json.put("msg", msg);

                }catch (JSONException e){
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage("ScreenMonoObject", "OnErrorRecord", json.toString());
            }

            @Override
            public void onEvent(int i, JSONObject jsonObject) {
                // Events are only logged and not forwarded to Unity.
                Log.i(TAG, "start: ");
            }
        });
    }
    public void Setup(){
        InitNDK();
    }


    public void SetNewPermissionPolicyEnable(boolean enable){
        CCRecorder.SetNewPermissionPolicyEnable(enable);
    }


    /**
     * Quality 0 to 3 picks a preset and ignores the other arguments; any other value, for example
     * -1, applies width, height, fps and bitrate one by one.
     */
    public void SetQuality(int quality, int width,int height,int fps,int bitrate){
        if (quality >= 0 && quality <= 3){
            m_Recorder.setQuality(quality);
        } else{
            m_Recorder.setWdith(width);
            m_Recorder.setHeight(height);
            m_Recorder.setFps(fps);
            m_Recorder.setBitrate(bitrate);
        }

    }

    public void EnableRecordAudio(boolean isEnable){
        m_Recorder.enableRecordAudio(isEnable);
    }

    /**
     * The path is stored even when null. Scale outside [0, 1] is logged, then clamped: 1.5 becomes
     * 1 and -0.2 becomes 0. A mode other than 0 or 1 leaves the previous mode in place.
     */
    public void SetCoverSetting(String path,float scale,int mode){
        this.m_CoverPath = path;
        if (scale < 0f || scale > 1f){
            Log.e(TAG, "SetCoverSetting: out of range");
        }

        if (scale < 0){
            scale = 0f;
        }
        scale = scale > 1f?1f:scale;

        this.m_CoverScale = scale;
        if(mode == 0 || mode == 1 ){
            m_CoverImageMode = mode;
        }

    }

    /**
     * With a null or empty path the recorder's built-in watermark is switched on; otherwise the
     * bitmap is decoded from assets or the file system and placed at x, y within maxWidth by
     * maxHeight. Disabling switches the built-in watermark off.
     */
    public void SetWaterMark(boolean enable,String path,boolean isFromAsset,int x,int y,int maxWidth,int maxHeight) throws IOException {
        Bitmap bmp;
        if(enable){
            if (path == null || path.isEmpty()){
                //系统默认
                m_Recorder.enableDrawCCWaterMark(true);
            } else{
                if(isFromAsset){
                    // The asset stream is closed after decoding; a missing asset throws
                    // IOException to the caller.
                    try (InputStream open = UnityPlayer.currentActivity.getResources().getAssets().open(path)) {
                        bmp = BitmapFactory.decodeStream(open);
                    }
                }else{
                    bmp = BitmapFactory.decodeFile(path);
                }
                m_Recorder.setExternalWaterMarkBitmap(bmp,x,y,maxWidth,maxHeight);
            }
        }else{
            m_Recorder.enableDrawCCWaterMark(false);
        }
    }

    public void SetRecordRect(boolean enable,float left,float top,float right,float bottom){
        if(enable){
            RectF rectF = new RectF(left,top,right,bottom);
            m_Recorder.SetRecordRect(rectF);
        }else{
            m_Recorder.SetRecordRect(null);
        }
    }

    /**
     * A negative strength is raised to 0; no upper bound is applied here.
     */
    public void SetLut(String path,boolean fromAssets,int strength) throws IOException{
        if(strength < 0){
            strength = 0;
        }

        Bitmap bmp;
        if(fromAssets){
            try (InputStream open = UnityPlayer.currentActivity.getResources().getAssets().open(path)) {
                bmp = BitmapFactory.decodeStream(open);
            }
        }else{
            bmp = BitmapFactory.decodeFile(path);
        }
        m_Recorder.setLut(bmp,strength);
    }


    public void SetIFrameInterval(float second){
        // Values outside 0.1 to 10 seconds are logged and then clamped: 0.05 becomes 0.1 and 12
        // becomes 10.
        if (second < 0.1 || second > 10f){
            Log.e(TAG, "SetIFrameInterval: out of range" );
        }
        if (second < 0.1f){
            second = 0.1f;
        }
        second = second > 10f ? 10f:second;
        m_Recorder.setIFrameInterval(second);
    }


    public native void InitNDK();

    /**
     * Settings are applied before the path and the start call. With recordMode 2 and a cover set,
     * extraInfo reads {"cache_record_mode":2,"cover_image":{"path":...,"scale":0.5,"mode":1}};
     * recordMode 0 adds no cache key. The method returns 0 whatever the recorder does.
     */
    public int StartRecord(String path, int recordMode){
        JSONObject extraInfo = new JSONObject();
        try{

            if(recordMode != 0){
                extraInfo.put("cache_record_mode",recordMode);
            }
            if(m_CoverPath != null){

                JSONObject coverJS = new JSONObject();

                coverJS.put("path",m_CoverPath);
                coverJS.put("scale",m_CoverScale);
                if(m_CoverImageMode == 0){
                    coverJS.put("mode",0);
                }else if (m_CoverImageMode == 1){
                    coverJS.put("mode",1);
                }
                extraInfo.put("cover_image",coverJS);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        m_Recorder.configRecorderSettings(extraInfo.toString());

        m_Recorder.setMoviePath(path);
        m_Recorder.startRecord(UnityPlayer.currentActivity);

        return 0;
    }

    /**
     * Unlike StartRecord, the recorder's status code is returned as is.
     */
    public  int PauseRecord(boolean pause){
        return m_Recorder.pauseRecord(pause);
    }

    public  int Stop(){
        return m_Recorder.stopRecord();
    }

    /**
     * The booleans are passed as 1 or 0 in the parameter array.
     */
    public  void SetTextureRecord(int tex, boolean isFlipV, boolean isPremulti, int transf){
        Object[] param = new Object[5];

        // The layout is: texture id, the EGL context captured by InitOpenglContext, flip flag,
        // premultiplied flag, then the transform.
        param[0] = tex;
        param[1] = m_Context;
        param[2] = isFlipV?1:0;
        param[3] = isPremulti?1:0;
        param[4] = transf;

        // texture encode mode
        m_Recorder.setParameter(256, param);
    }

    public  void SetRGBARecord(){
        // RGBA encode mode
        m_Recorder.setParameter(258, null);
    }

    public  void PushRGBAData(byte[] rgbaData){
        // The frame is copied into a new heap buffer. Flip sets the position to 0 and the limit to
        // rgbaData.length so the reader sees exactly these bytes.
        ByteBuffer buf = ByteBuffer.allocate(rgbaData.length);
        buf.put(rgbaData);
        ((Buffer) buf).flip();

        Object[] param = new Object[1];
        param[0] = buf;
        // RGBA frame data
        m_Recorder.setParameter(257,param);
    }

    /**
     * The recorder's result is returned directly.
     */
    public  int InitGameVoice(int sampleRate, int channelCount, int format, int frames, int channelLayout){
        return m_Recorder.initGameVoice(sampleRate, channelCount, format, frames, channelLayout);
    }

    public  void PushGameVoiceData(byte[] gameVoiceData, int length){
        m_Recorder.pushGameVoiceData(gameVoiceData, length);
    }

    public  void EnableAudioPlaybackCapture(boolean isEnable){
        m_Recorder.enableAudioPlaybackCapture(isEnable);
    }
}
