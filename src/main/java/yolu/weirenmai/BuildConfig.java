package yolu.weirenmai;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "yolu.weirenmai";
  public static final String buildType = "release";
  public static final String flavor = "wandoujia";
  public static final int versionCode = 150;
  public static final String versionName = "1.5.0";
}
