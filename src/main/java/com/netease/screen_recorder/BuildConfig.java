package com.netease.screen_recorder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.netease.screen_recorder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "innerTest";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String screen_recorder_version = "1.3.3.204";
  public static final String video_edit_version = "1.3.3.204";
}
