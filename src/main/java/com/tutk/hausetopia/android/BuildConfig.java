package com.tutk.hausetopia.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.tutk.hausetopia.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cnStg";
  public static final int VERSION_CODE = 2020092301;
  public static final String VERSION_NAME = "1.1.2";
  public static final boolean TUTK_DEBUG = true;
  public static final String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
  public static final String UIPROFILE_VER = "0.6";
  public static final String UIPROFILE_DOMAIN = "https://ui-profile.example";
  public static final boolean USE_AD_MODE = false;
  public static final String OTA_APP_DOMAIN = "https://ota-check.example:9001/api/v1/certificate/check_compatibility";
}
