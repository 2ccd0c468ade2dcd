package com.evrerio.us;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evrerio.us";
  public static final String BUILD_TYPE = "ProdAppRelease";
  public static final String VERSION_NAME = "2.8";
  public static final int VERSION_CODE = 44;
  public static final String AUTO_UPDATE_PATH = "https://updates.example/download/app.apk";
}
