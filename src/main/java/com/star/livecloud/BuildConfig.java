package com.star.livecloud;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.star.livecloud.baozhentang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baozhentang";
  public static final int VERSION_CODE = 2019041030;
  public static final String VERSION_NAME = "2.13.0";
}
