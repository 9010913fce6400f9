package booster.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "booster.api";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "gb";
    public static final String BOOSTER_LAUNCH_HASH = "5a49adfd9d069fed94fef3c390704de1";
    public static final String BOOSTER_PACKAGE_NAME = "com.melviza.booster";
    public static final String BOOSTER_SCHEME = "gearup-mobile://";
    public static final String OFFICIAL_SITE = "https://booster.gearupglobal.com";
}
