/*
 * Builds a full-size frame that holds one GLES 3 surface, whose VideoRender draws the given
 * player. DestroyCCPlayer hands teardown on to that surface.
 */
package com.netease.Player;

import android.content.Context;
import android.widget.FrameLayout;

import com.netease.l10.cc.CCWrapperBackGround;

public class VideoFrameLayout extends FrameLayout {
    private  CCPlayerSurfaceView m_GlSurfaceView;
    public VideoFrameLayout(Context context, CCWrapperBackGround m_Player, VideoFrameUtils videoFrameUtils) {
        super(context);
        m_GlSurfaceView =new CCPlayerSurfaceView(context);
        // GLSurfaceView needs the client version set before setRenderer, and the renderer's
        // shaders are written for version 300 es.
        m_GlSurfaceView.setEGLContextClientVersion(3);
        m_GlSurfaceView.setRenderer(new VideoRender(m_Player,videoFrameUtils));
        addView(m_GlSurfaceView);
    }
    public void DestroyCCPlayer(){
        if(m_GlSurfaceView!=null){
            m_GlSurfaceView.Destory();
        }
    }
}
