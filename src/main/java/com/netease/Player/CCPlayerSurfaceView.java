/*
 * Holds a GL surface that remembers its renderer, so teardown can run that renderer's cleanup on
 * the GL thread.
 */
package com.netease.Player;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class CCPlayerSurfaceView extends GLSurfaceView {
    public CCPlayerSurfaceView(Context context) {
        super(context);
    }
    private VideoRender m_VideoRender;

    @Override
    public void setRenderer(Renderer renderer)
    {
        // Only a VideoRender may be passed here, because any other Renderer throws
        // ClassCastException before the base class sees it.
        m_VideoRender =(VideoRender)renderer;
        super.setRenderer(renderer);
    }

    public void Destory(){
        // The cleanup is queued rather than called directly so that its GL delete calls run on the
        // render thread, where the context is current.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(m_VideoRender!=null)
                m_VideoRender.Destory();
            }
        });
    }
}
