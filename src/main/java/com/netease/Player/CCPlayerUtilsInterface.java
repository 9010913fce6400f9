/*
 * Declares one method that maps a video width and height to a float array.
 */
package com.netease.Player;

public interface CCPlayerUtilsInterface {
    float[]GetScaleAndOffset(int VideoWidth,int VideoHeight);
}
