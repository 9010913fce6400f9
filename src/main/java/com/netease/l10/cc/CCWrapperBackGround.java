/*
 * Background variant that feeds the player a texture id supplied from outside. With hardware
 * decoding the player renders through a SurfaceTexture built on that id; otherwise the player is
 * given the id directly, and a VideoFrameUtils fragment displays the result. SetSurfaceTextureID
 * has to come before Load, because the id is read only when the player is created.
 * ShowPlayerBackGround stores the CCPlayerUtilsInterface that GetScaleAndOffset later consults.
 */
package com.netease.l10.cc;

import android.graphics.SurfaceTexture;

import com.netease.Player.CCPlayerUtilsInterface;
import com.netease.Player.VideoFrameUtils;

import tv.danmaku.cc.media.player.IjkMediaPlayer;

public class CCWrapperBackGround extends CCWrapper {
	private boolean m_FirstGetH264 = true;
	private String m_H264Decoder = null;
	private int m_SurfaceTextureID = -1;
	private SurfaceTexture m_SurfaceTexture = null;
	private CCPlayerUtilsInterface m_CCPlayerUtils;
	private VideoFrameUtils m_VideoFrameUtils;
	public CCWrapperBackGround(){

	}
	/**
	 * The decoder query runs once per instance and its result is cached, even when it is null.
	 */
	protected String GetPreferH264Decoder(){
		if (m_FirstGetH264){
			m_H264Decoder = IjkMediaPlayer.getPreferH264Decoder();
			m_FirstGetH264 = false;
		}
		return m_H264Decoder;
	}

	/**
	 * Static and uncached, so it queries IjkMediaPlayer on every call.
	 */
	public static boolean SupprotHardDecoder(){
		return IjkMediaPlayer.getPreferH264Decoder() != null;
	}

	/**
	 * Creates the player only on first use, then always calls Play; it returns true even when
	 * IsError would report a failed start.
	 */
	public boolean Load(){
    	if (m_Player == null)
    	{
			InitPlayer();
    	}
		Play();
		return true;
    }
	public void Stop()
	{
		super.Stop();
	}
	public  void Close(){
		if (m_VideoFrameUtils != null)
		{
			m_VideoFrameUtils.HideFragment();
			m_VideoFrameUtils = null;
		}
	}
	public void InitPlayer(){
		if (m_Player == null)
		{
			m_Player = new IjkMediaPlayer();
			if (GetHardwareDecode())
			{
				// With hardware decoding but no id set, neither a SurfaceTexture nor the
				// MediaCodec flag is given to the player.
				if (m_SurfaceTextureID != -1)
				{
					m_SurfaceTexture = new SurfaceTexture(m_SurfaceTextureID);
					m_Player.setMediaCodecEnabled(true);
					m_Player.setSurfaceTexture(m_SurfaceTexture);
				}
			}else
			{
				m_Player.setMediaCodecEnabled(false);
				m_Player.setTextureId(m_SurfaceTextureID);
			}
			AddListener();
		}
	}
	public void SetSurfaceTextureID(int surfaceID){
		m_SurfaceTextureID = surfaceID;
	}
	public void UpdateVideoTexture(){
		if (GetHardwareDecode())
		{
			if (m_SurfaceTexture == null) return;
			m_SurfaceTexture.updateTexImage();
			float transformMatrix[] = new float[16];
			m_SurfaceTexture.getTransformMatrix(transformMatrix);
		}else
		{
			if (m_Player == null) return;
			m_Player.updateTextureContent();
		}
	}
	/**
	 * The fragment is created and shown only once; later calls just replace the stored utils
	 * object.
	 */
	public void ShowPlayerBackGround(CCPlayerUtilsInterface ccPlayerUtils){
		m_CCPlayerUtils = ccPlayerUtils;
		if (m_VideoFrameUtils == null){
			m_VideoFrameUtils = new VideoFrameUtils();
			m_VideoFrameUtils.ShowFragment(this);
		}
	}

	/**
	 * With no utils set this returns scale 1,1 and offset 0,0. Once utils are set, m_Player must
	 * exist because its video size is read.
	 */
	public float[] GetScaleAndOffset(){
		if (m_CCPlayerUtils != null)
		{
			return m_CCPlayerUtils.GetScaleAndOffset(m_Player.getVideoWidth(),m_Player.getVideoHeight());
		}
		return new float[]{1,1,0,0};
	}
}
