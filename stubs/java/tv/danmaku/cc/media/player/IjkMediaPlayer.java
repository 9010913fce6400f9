/*
 * Opening a path, URL or asset reads the whole source to its end before returning, so a URL blocks
 * the calling thread for the full download. A successful open resets position, sets the fixed size
 * and calls start. The eight-argument StartPlay stores strVbr and reports it as a one-item list
 * only after a successful open.
 */
package tv.danmaku.cc.media.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Stand-in for the video decoder (not rebuilt here). It keeps what it is given and reads it back;
 * StartPlay opens its source (a path, a URL or an asset) and fails with the error listener when it
 * can't. Nothing is decoded: the timeline is one millisecond a byte of the source, the video is
 * VIDEO_WIDTH x VIDEO_HEIGHT, and with raw decoding on, each start of playing hands the raw-decode
 * listener one blank YUV420 frame. Setters are logged under the tag "IjkMediaPlayer".
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    public static final int VIDEO_WIDTH = 16;
    public static final int VIDEO_HEIGHT = 8;

    private boolean playing;
    private boolean mediaCodec;
    private int textureId = -1;
    private int rawData;
    private long duration;
    private long position;
    private int videoWidth;
    private int videoHeight;
    private String vbr = "";
    private onGetVbrListListener vbrListener;
    private OnErrorListener errorListener;
    private OnRawDecodeListener rawListener;

    private void keep(String name, Object value) {
        Log.i(TAG, name + "=" + value);
    }

    public static String getPreferH264Decoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase("video/avc")) return info.getName();
            }
        }
        return null;
    }

    public void setOption(int category, String name, long value) { keep(name, value); }
    public void setAvFormatOption(String name, String value) { keep(name, value); }
    public void setMediaCodecEnabled(boolean enabled) { mediaCodec = enabled; keep("mediacodec", enabled); }
    public boolean isMediaCodec() { return mediaCodec; }
    public void setSurfaceTexture(SurfaceTexture texture) { keep("surfaceTexture", texture); }
    public void setTextureId(int id) { textureId = id; keep("textureId", id); }
    public int getTextureName() { return textureId; }
    public void updateTextureContent() { keep("updateTextureContent", textureId); }
    public void setMuted(int muted) { keep("muted", muted); }
    public void setVolume(float left, float right) { keep("volume", left + "," + right); }
    public void setSpeed(float speed) { keep("speed", speed); }
    public void setLoopLocalFileNumber(int number) { keep("loop", number); }
    public void setDecodeRawData(int enable) { rawData = enable; }
    public void setRawDecoderListener(OnRawDecodeListener listener) { rawListener = listener; }
    public void setOnReportStatics(Context context, onReportStatics listener) { }
    public void setOnGetVbrListListener(onGetVbrListListener listener) { vbrListener = listener; }
    public void setOnErrorListener(OnErrorListener listener) { errorListener = listener; }
    public String getCurrentPlayVbr() { return vbr; }
    public long getDuration() { return duration; }
    public long getCurrentPosition() { return position; }
    public void seekTo(long ms) { position = Math.max(0, Math.min(ms, duration)); }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }

    @Override
    public boolean isPlaying() { return playing; }

    public void start() {
        playing = true;
        deliverFrame();
    }

    public void pause() { playing = false; }
    public void stop() { playing = false; }
    public void stopPlay() { playing = false; }

    public void release() {
        playing = false;
        rawListener = null;
    }

    public int StartPlay(String url, String src, String urs, long gameUid, String sid, String strVbr,
                         String logExtraInfo, boolean isFree) {
        int result = StartPlay(url);
        if (result == 0) {
            vbr = strVbr;
            if (vbrListener != null) vbrListener.setVbrList(Arrays.asList(strVbr), src);
        }
        return result;
    }

    public int StartPlay(String path) {
        try (InputStream in = path.contains("://") ? new URL(path).openStream()
                : new FileInputStream(new File(path))) {
            return opened(in);
        } catch (IOException e) {
            return failed(e);
        }
    }

    public int StartPlayFromAssets(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            return opened(in);
        } catch (IOException e) {
            return failed(e);
        }
    }

    public int StartPlayFromAssets2(AssetManager assets, String name) {
        return StartPlayFromAssets(assets, name);
    }

    private int opened(InputStream in) throws IOException {
        long length = 0;
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) length += n;
        duration = length;
        position = 0;
        videoWidth = VIDEO_WIDTH;
        videoHeight = VIDEO_HEIGHT;
        start();
        return 0;
    }

    private int failed(IOException e) {
        Log.e(TAG, "open failed: " + e);
        playing = false;
        if (errorListener != null) errorListener.onError(this, -1004, 0);
        return -1004;
    }

    private void deliverFrame() {
        // No frame goes out before a source has opened, because videoWidth is zero until then.
        // With VIDEO_WIDTH 16 and VIDEO_HEIGHT 8 the planes are 128, 32 and 32 bytes, all zero as
        // allocated.
        if (rawData == 0 || rawListener == null || videoWidth == 0) return;
        int uvWidth = videoWidth / 2, uvHeight = videoHeight / 2;
        rawListener.onRawImageAvailable(ByteBuffer.allocateDirect(videoWidth * videoHeight), videoWidth,
                ByteBuffer.allocateDirect(uvWidth * uvHeight), uvWidth,
                ByteBuffer.allocateDirect(uvWidth * uvHeight), uvWidth, videoWidth, videoHeight, 0, 0);
    }
}
