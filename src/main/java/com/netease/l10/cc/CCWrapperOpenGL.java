/*
 * OpenGL variant. With hardware decoding it creates its own external texture through
 * InitExtTexture, has the decoder fill it through a SurfaceTexture, and on each UpdateVideoTexture
 * draws it with RenderScene into the Unity texture. With software decoding the player writes into
 * the Unity texture directly. SetUnityTexture supplies that target id and, in software mode, must
 * follow InitPlayer because it calls m_Player. Stop and ClearPlayer delete the external texture
 * and release the player.
 */
package com.netease.l10.cc;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import tv.danmaku.cc.media.player.IjkMediaPlayer;

public class CCWrapperOpenGL extends CCWrapper {
	
	private int m_SurfaceTextureID = -1;		//SurfaceTxuture的TEXTURE_EXTERNAL_OES的id。
	private int m_UnityTextureID = -1;
	private SurfaceTexture m_SurfaceTexture = null;
	public CCWrapperOpenGL(){
	}
	private boolean m_FirstGetH264 = true;
	private String m_H264Decoder = null;
	protected String GetPreferH264Decoder(){
		if (m_FirstGetH264){
			m_H264Decoder = IjkMediaPlayer.getPreferH264Decoder();
			m_FirstGetH264 = false;
		}
		return m_H264Decoder;
	}
	
	/**
	 * Deletes the external texture only while a player exists, then lets super.Stop release the
	 * player. Resetting the id to -1 makes the next InitPlayer create a new texture.
	 */
	public void Stop()
    {   	
    	if (m_Player != null)
    	{
    		if (m_SurfaceTextureID != -1)
    		{
    			int[] texturesDelete =new int[1];
    		    texturesDelete[0]=m_SurfaceTextureID;
    		    GLES20.glDeleteTextures(1, texturesDelete, 0);
    		    m_SurfaceTextureID = -1;
    		}
    		
    	}

        super.Stop();
    }
	public void InitPlayer(){
		if (m_Player == null)
		{
			m_Player = new IjkMediaPlayer();
			// Turns enable-accurate-seek off (value 0) before any stream is opened.
			m_Player.setOption(4, "enable-accurate-seek", 0L);
			if (GetHardwareDecode())
			{
				// A texture is created only when none exists; an older SurfaceTexture is released
				// before a new one replaces it.
				if (m_SurfaceTextureID == -1)
				{
					m_SurfaceTextureID = super.InitExtTexture();
					if (m_SurfaceTexture != null) m_SurfaceTexture.release();
					m_SurfaceTexture = new SurfaceTexture(m_SurfaceTextureID);
					m_Player.setMediaCodecEnabled(true);
					m_Player.setSurfaceTexture(m_SurfaceTexture);
				}
			}else
			{
				m_Player.setMediaCodecEnabled(false);
			}
			AddListener();
		}
	}
	
	public int GetCurrentTexture() {
		if (m_Player != null)
			return m_Player.getTextureName();
		return -1;
	}
	public boolean Load(){
    	if (m_Player == null)
    	{
			InitPlayer();
    	}

		Play();
		return true;
    }

	public void UpdateVideoTexture() {
		if (GetHardwareDecode())
		{
			// m_SurfaceTexture is set only once InitPlayer has run.
			if (m_SurfaceTexture == null) return;
			// The depth-test state is saved, turned off for the draw, and turned back on only if
			// it was on before, so the GL state is left as it was found.
			boolean depthTest[] = new boolean[1];
	        GLES20.glGetBooleanv(GLES20.GL_DEPTH_TEST, depthTest, 0);//获取之前的标志
	        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			m_SurfaceTexture.updateTexImage();
			float transformMatrix[] = new float[16];
			m_SurfaceTexture.getTransformMatrix(transformMatrix);
			// Passes the frame's transform matrix, the external texture id and the Unity texture
			// id to EasyMovieTexture's RenderScene.
			super.RenderScene(transformMatrix, m_SurfaceTextureID, m_UnityTextureID);
			if(depthTest[0])
		    {
		        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		    }
		}else
		{
			if (m_Player == null) return;
			m_Player.updateTextureContent();
		}
	}

	//for OpenGL
	public void SetUnityTexture(int unityTextureName){
		// The hardware path also registers the id with EasyMovieTexture; the software path needs
		// m_Player to exist already.
		if (GetHardwareDecode())
		{
			super.SetUnityTexture(unityTextureName);
			m_UnityTextureID = unityTextureName;
		}else
		{
			m_UnityTextureID = unityTextureName;
			m_Player.setTextureId(unityTextureName);
		}
	}
	
	public int GetVideoWidth(){
		if (m_Player == null)
			return 0;
		return m_Player.getVideoWidth();
	}
	public int GetVideoHeight(){
		if (m_Player == null)
			return 0;
		return m_Player.getVideoHeight();
	}
	public void UnLoad(){
		super.UnLoad();
	}
	/**
	 * ClearPlayer runs first, so the texture and player are freed before the manager id is set and
	 * the base Destroy runs.
	 */
	public void Destroy(){
        ClearPlayer();
        super.SetManagerID(m_iNativeMgrID);
        super.Destroy();
    }
	/**
	 * Unlike Stop, this deletes the texture even when no player exists, and it calls stop rather
	 * than stopPlay.
	 */
	public void ClearPlayer()
    {
        if (m_SurfaceTextureID != -1)
        {
            int[] texturesDelete =new int[1];
            texturesDelete[0]=m_SurfaceTextureID;
            GLES20.glDeleteTextures(1, texturesDelete, 0);
            m_SurfaceTextureID = -1;
        }

        if (m_Player != null)
        {
            if (m_Player.isPlaying()) {
                m_Player.stop();
            }
            m_Player.release();
            m_Player = null;
        }
    }
	/**
	 * Acts only in hardware mode; with no player the width and height passed are both 0.
	 */
	public void SetWindowSize()
    {
		if (GetHardwareDecode())
        {
        	super.SetWindowSize(GetVideoWidth(), GetVideoHeight(),m_UnityTextureID, true);
        }
    }

}
