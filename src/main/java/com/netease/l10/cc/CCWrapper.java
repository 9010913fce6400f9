/*
 * Abstract Unity-facing video player built on EasyMovieTexture that owns one IjkMediaPlayer in
 * m_Player, which a subclass creates in InitPlayer. Callers store playback parameters with SetInfo
 * and then call Play, which picks one of the player's start calls from those parameters and keeps
 * its return code for IsError. The controls shown here do nothing, or return 0, -1, false or an
 * empty string, while m_Player is null. Stop releases the player and clears the field so that
 * InitPlayer can build a new one. AddListener wires statistics, bitrate-list and error callbacks,
 * and the error callback reports to the Unity object "CCPlayer".
 */
package com.netease.l10.cc;

import android.content.res.AssetManager;
import android.util.Log;

import com.EasyMovieTexture.EasyMovieTexture;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import tv.danmaku.cc.media.player.IMediaPlayer;
import tv.danmaku.cc.media.player.IjkMediaPlayer;

public abstract class CCWrapper extends EasyMovieTexture {

	//以下为播放参数变量
	private String m_Url;
	/**
	 * A non-empty value sends Play to the eight-argument StartPlay; a null or empty value plays
	 * m_Url alone.
	 */
	private String m_Src;
	private String m_Urs;
	private long m_GameUid;
	private String m_Sid;
	private String m_StrVbr;
	private String m_StrLogExtraInfo;
	private boolean m_IsFree;
	protected IjkMediaPlayer m_Player = null;
	private boolean m_HardwareDecode = true;
	private String m_Agent = "";
	/**
	 * Hardware decoding counts only when it is enabled and the subclass reports a preferred H.264
	 * decoder, so a device with none falls back to software even after SetHardwareDecode(true).
	 */
	public boolean GetHardwareDecode(){ return m_HardwareDecode && (GetPreferH264Decoder() != null);}
	protected abstract String GetPreferH264Decoder();
	public void SetHardwareDecode(boolean bDecode){m_HardwareDecode = bDecode;}
	/**
	 * Pausing also mutes and Resume unmutes, so any mute state set with MuteAudio is overwritten
	 * by a pause/resume pair.
	 */
	@Override
	public void Pause(){
		if (m_Player != null){
			m_Player.pause();
			m_Player.setMuted(1);
		}
	}
	public void Resume(){
		if (m_Player != null){
			m_Player.start();
			m_Player.setMuted(0);
		}
	}
	public boolean IsPlaying(){
		if (m_Player!= null)
		{
			return m_Player.isPlaying();
		}
		return false;
	}
    /**
     * Only stores values; nothing reaches the player until Play, so changes made here do not
     * affect a stream that is already running.
     */
    public void SetInfo(String url,String src,String urs,long gameUid,String sid,String strVbr,String strLogExtraInfo,boolean isFree, String agent, boolean is_from_assets, boolean use_streaming_read)
    {
        m_Url = url;
        m_Src = src;
        m_Urs = urs;
        m_GameUid = gameUid;
        m_Sid = sid;
        m_StrVbr = strVbr;
        m_StrLogExtraInfo = strLogExtraInfo;
        m_IsFree = isFree;
        m_Agent = agent;
        m_IsFromAssets = is_from_assets;
        m_UseStreamingRead = use_streaming_read;
    }
    /**
     * A player that is playing is stopped first, so each Play starts fresh from the values last
     * stored by SetInfo.
     */
    public void Play(){
    	if (m_Player == null){
    		Log.d("ccplayer", "播放器没有初始化");
    		return ;
    	}
		if (m_Player.isPlaying())
			m_Player.stop();
		if (m_Src != null && m_Src.length() != 0) {
			m_PlayResult = m_Player.StartPlay(m_Url,m_Src,m_Urs,m_GameUid,m_Sid,m_StrVbr,m_StrLogExtraInfo,m_IsFree);
		} else {
			if (m_Agent != null && m_Agent.length() != 0) {
				// The user agent is applied only on the m_Url-only path and only when m_Agent is
				// non-empty.
				m_Player.setAvFormatOption("user-agent", m_Agent);
			}
			if (m_IsFromAssets) {
				// Assets are opened through the current Unity activity's AssetManager, and
				// m_UseStreamingRead chooses StartPlayFromAssets2 over StartPlayFromAssets.
				if (m_UseStreamingRead) {
					m_PlayResult = m_Player.StartPlayFromAssets2(UnityPlayer.currentActivity.getAssets(), m_Url);
				} else {
					m_PlayResult = m_Player.StartPlayFromAssets(UnityPlayer.currentActivity.getAssets(), m_Url);
				}
			} else {
				m_PlayResult = m_Player.StartPlay(m_Url);
			}
		}
    }

    /**
     * True when the last start call returned nonzero; the value is 0 before any Play and Stop does
     * not reset it.
     */
    public boolean IsError(){
    	return m_PlayResult != 0;
    }
	private int m_PlayResult = 0;
	/**
	 * stopPlay runs only while playing, but release and nulling always happen, so a later Load
	 * creates a new player through InitPlayer.
	 */
	@Override
	public void Stop(){
		if (m_Player!= null)
		{
			if (m_Player.isPlaying())
				m_Player.stopPlay();
			m_Player.release();
			m_Player = null;
		}
	}
	/**
	 * Has effect only after m_Player exists; both subclasses call it at the end of InitPlayer.
	 */
	protected void AddListener() {
		if (m_Player != null){
			IMediaPlayer.onReportStatics reportListener = new IMediaPlayer.onReportStatics() {

				@Override
				public void reportHttpStatics(String url) {
					// Sends a GET to the reported URL and reads only the response code. Failures
					// are printed and ignored, and the connection is closed in every case.
					HttpURLConnection connection = null; 
					try {  
	                    URL requestUrl = new URL(url);
	                    connection = (HttpURLConnection) requestUrl.openConnection();
	                    connection.setRequestMethod("GET");  
	                    connection.setReadTimeout(5000);  
	                    connection.setConnectTimeout(10000); 
	                    connection.getResponseCode();
	                     
	                } catch (Exception e) {  
	                    e.printStackTrace();  
	                } finally {  
	                   
	                    if (connection != null) {  
	                    	connection.disconnect();  
	                    }  
	                } 
				}
				
			};
			m_Player.setOnReportStatics(UnityPlayer.currentActivity,reportListener);
	        IMediaPlayer.onGetVbrListListener vbrListener = new IMediaPlayer.onGetVbrListListener(){
				@Override
				public void setVbrList(List<String> vbrList, String strMedisServer) {
					// Adds a comma after each entry, so ["720p","1080p"] becomes "720p,1080p,"; a
					// null list stores an empty string, and strMedisServer is not used.
					StringBuilder info = new StringBuilder("");
	  				 if (vbrList != null)
	  				 {
	  					 for ( int i = 0; i< vbrList.size();i++)
	  					 {
	  						 info.append(vbrList.get(i));
	  						 info.append(",");
	  					 }
	  				 }
	  				 m_VbrList = info.toString();
				}
			};
			m_Player.setOnGetVbrListListener(vbrListener);
			
			IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener(){
				// Returns false, so the error is not marked as handled once Unity has been told.
				@Override
				public boolean onError(IMediaPlayer mp, int what, int extra) {
					UnityPlayer.UnitySendMessage("CCPlayer", "VideoError", "");
					return false;
				}
			};
			m_Player.setOnErrorListener(errorListener);
		}
	}

	private boolean m_IsFromAssets = false;
	private int m_ErrorCode = 0;
	private String m_VbrList = "";
	private boolean m_UseStreamingRead = false;
	
	public int GetCurrentTexture() {
		if (m_Player != null)
			return m_Player.getTextureName();
		return -1;
	}

	public String GetVbrName() {
		if (m_Player != null)
			return m_Player.getCurrentPlayVbr();
		else 
			return "";
	}

	public String GetVbrList() {
		return m_VbrList==null ? "":m_VbrList;
	}

	/**
	 * Looping maps to setLoopLocalFileNumber(0) and a single pass maps to 1.
	 */
	public void SetLoop(boolean bSet) {
		if (m_Player != null){
			if (bSet){
				m_Player.setLoopLocalFileNumber(0);
			} else{
				m_Player.setLoopLocalFileNumber(1);	
			} 
		}
	}

	@Override
	public void SetVolume(float volume) {
		if (m_Player!= null)
		{
			m_Player.setVolume(volume, volume);
		}
	}
	@Override
	public void SetSpeed(float speed){
		if (m_Player != null)
			m_Player.setSpeed(speed);
	}

	public void Seek(float per) {
		if (m_Player!= null)
		{
			// per is a fraction of the duration, and the cast truncates: per 0.5 with a duration
			// of 120001 seeks to 60000.
			m_Player.seekTo((long) (m_Player.getDuration()*per));
		}
	}

	public long GetCurrentTime() {
		if (m_Player!= null)
		{
			return m_Player.getCurrentPosition();
		}
		return 0;
	}

	public long GetWholeTime() {
		if (m_Player!= null)
		{
			return m_Player.getDuration();
		}
		return 0;
	}

	public boolean GetIsMediaCodec() {
		if (m_Player == null) return false;
		return m_Player.isMediaCodec();
	}

	public void MuteAudio(boolean bSet) {
		if (m_Player == null) return;
		if (bSet){
			m_Player.setMuted(1);
		}else{
			m_Player.setMuted(0);
		}
	}

	/**
	 * Probes whether a fixed asset path can be opened. An IOException leaves the stream null and
	 * gives false; on success the stream is closed at once.
	 */
	public boolean TestOpen(){
    	AssetManager am = UnityPlayer.currentActivity.getAssets();
        InputStream is = null;
        try {
            is = am.open("Shader/MeshFragShader.fsh");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (is == null)
        {
        	Log.e("devuser", "TestOpen: failed");
        	return false;
        }else
        	{
        	Log.e("devuser", "TestOpen: success");
        	try { is.close(); } catch (IOException e) { e.printStackTrace(); }
        	return true;
        	}
    }
	
	//子类实现
	public abstract void InitPlayer();
}
