package com.aihuanhuan.network;

/** The build's constants, as the Android build would generate them for the debug build of the DEV flavour. */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.aihuanhuan.network";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "DEV";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
