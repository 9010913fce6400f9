package com.netease.dcd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.netease.dcd";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 242539;
  public static final String VERSION_NAME = "1.0.242539";
}
