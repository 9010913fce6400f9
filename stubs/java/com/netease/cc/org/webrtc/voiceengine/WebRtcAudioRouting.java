package com.netease.cc.org.webrtc.voiceengine;

/**
 * Stand-in for the voice engine's audio routing flag.
 */
public class WebRtcAudioRouting {
    public static boolean phoneStatePermission;
}
