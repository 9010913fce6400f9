package com.netease.cc.org.webrtc.voiceengine.music;

/**
 * Stand-in for the voice engine's music player flag.
 */
public class CCMiniMusicPlayer {
    public static boolean phoneStatePermission;
}
