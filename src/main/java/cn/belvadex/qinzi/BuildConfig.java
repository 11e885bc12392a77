package cn.belvadex.qinzi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.belvadex.qinzi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "6.14.1";
}
