package app.buildinfo;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String libraryPackageName = "com.afollestad.materialdialogs.commons";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 179;
  public static final String versionName = "0.9.6.0";
}
