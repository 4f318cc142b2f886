/*
 * Static copies of build values, filled once by init and readable from any code in this module;
 * isDebug folds them into one debug decision.
 */
package com.obvovo.common.config;

public class BuildConfigWrapper {
    //编译版号Debug or Release
    public static boolean DEBUG;
    //渠道标识
    public static String FLAVOR;
    //版本名字
    public static String VERSION_NAME;
    //版本号
    public static int VERSION_CODE;
    //包名
    public static String APPLICATION_ID;

    public static void init(boolean debug, String flavor, String version_name, int version_code, String application_id) {
        DEBUG = debug;
        FLAVOR = flavor;
        VERSION_NAME = version_name;
        VERSION_CODE = version_code;
        APPLICATION_ID = application_id;
    }

    public static boolean isDebug(boolean configFlag) {
        boolean result;
        // init must set VERSION_NAME before this runs. Any true check wins: a release build named
        // 2.0 with version code 13 is odd, so it still returns true.
        if (configFlag || DEBUG || VERSION_NAME.toLowerCase().contains("qa") || VERSION_CODE % 2 == 1) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
