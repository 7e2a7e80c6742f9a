/*
 * Fixed build settings for a release build, with debug off, no flavor, version name 1.5 and
 * version code 7.
 */
package app.constants;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "mibedex.yinji100.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.5";
}
