/*
 * Attaches and detaches the video layout on the Unity activity's UI thread. ShowFragment builds
 * the layout once. HideFragment starts teardown through the surface and the renderer, and the
 * renderer's Destory calls back into DestroyAllResFinish, which removes the view and clears the
 * field. Once that has run, a later ShowFragment builds a fresh layout.
 */
package com.netease.Player;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.l10.cc.CCWrapperBackGround;
import com.unity3d.player.UnityPlayer;

public class VideoFrameUtils {
    private VideoFrameLayout videoFrameLayout=null;
    private VideoFrameUtils videoFrameUtils =null;
    public void ShowFragment(final CCWrapperBackGround m_Player){
        // Stored so that the Runnable below can pass this instance to the renderer, which uses it
        // for the finishing callback.
        this.videoFrameUtils =this;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(videoFrameLayout==null){
                    // Expects the focused view's parent to be the UnityPlayer and that view's
                    // parent to be a FrameLayout; if not, this line or the next throws.
                    UnityPlayer unityPlayer=(UnityPlayer)UnityPlayer.currentActivity.getCurrentFocus().getParent();
                    final FrameLayout framelayout =(FrameLayout)unityPlayer.getParent();
                    videoFrameLayout =new VideoFrameLayout(UnityPlayer.currentActivity, m_Player, videoFrameUtils);
                    FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    // Index 0 places the video below the UnityPlayer in drawing order.
                    framelayout.addView(videoFrameLayout ,0, params);
                }
            }
        });
    }

    public void HideFragment(){
        if(videoFrameLayout!=null){
            videoFrameLayout.DestroyCCPlayer();
        }
    }

    public void DestroyAllResFinish(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(videoFrameLayout!=null){
                    ViewGroup viewGroup=(ViewGroup)videoFrameLayout.getParent();
                    viewGroup.removeView(videoFrameLayout);
                    videoFrameLayout =null;
                }
            }
        });
    }
}
