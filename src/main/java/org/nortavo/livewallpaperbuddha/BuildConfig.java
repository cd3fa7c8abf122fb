package org.nortavo.livewallpaperbuddha;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.nortavo.livewallpaperbuddha";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gles32";
  public static final int VERSION_CODE = 385;
  public static final String VERSION_NAME = "3.8.5";
}
