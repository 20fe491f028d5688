package com.lc.duelking.uc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lc.duelking.uc";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1999000010;
  public static final String VERSION_NAME = "5.23.78";
}
