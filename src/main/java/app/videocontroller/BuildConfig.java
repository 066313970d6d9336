package app.videocontroller;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.dueeeke.videocontroller";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.dueeeke.videocontroller";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
