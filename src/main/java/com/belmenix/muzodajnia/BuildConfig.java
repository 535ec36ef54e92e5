package com.belmenix.muzodajnia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belmenix.muzodajnia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "withRadio";
  public static final int VERSION_CODE = 202;
  public static final String VERSION_NAME = "4.3.2";
  public static final String FLAVOR_RADIO = "withRadio";
  public static final String FLAVOR_NO_RADIO = "withoutRadio";
}
