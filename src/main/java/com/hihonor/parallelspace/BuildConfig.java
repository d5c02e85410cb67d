package com.hihonor.parallelspace;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.hihonor.parallelspace";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "phone";

  public static final int VERSION_CODE = 130010111;

  public static final String VERSION_NAME = "13.0.10.111";
}
