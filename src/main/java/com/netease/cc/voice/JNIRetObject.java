package com.netease.cc.voice;

/**
 * What CCVoiceEngine's native calls return.
 */
public class JNIRetObject {
}
