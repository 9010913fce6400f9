/*
 * Declares the listener types that players accept; implementers need only isPlaying.
 */
package tv.danmaku.cc.media.player;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Stand-in for the media player interface and its listeners.
 */
public interface IMediaPlayer {
    interface onReportStatics {
        void reportHttpStatics(String url);
    }

    interface onGetVbrListListener {
        void setVbrList(List<String> vbrList, String strMediaServer);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnRawDecodeListener {
        void onRawImageAvailable(ByteBuffer ybuf, int yLineSize, ByteBuffer ubuf, int uvLineSize,
                                 ByteBuffer vbuf, int vLineSize, int width, int height, int pixFmt, int angleValue);
    }

    boolean isPlaying();
}
