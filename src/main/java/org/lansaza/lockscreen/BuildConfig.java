package org.lansaza.lockscreen;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.lansaza.lockscreen";
  public static final String BUILD_TYPE = "klckRelease";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 330807315;
  public static final String VERSION_NAME = "3.30b807315";
  // Fields from product flavor: google
  public static final String PRODUCT_FLAVOR = "google";
}
