/*
 * Holds the app-wide package name and platform keys in package-level statics, set in one call to
 * init. The share and entry classes read them, and checkInit throws until init has run.
 */
package com.belnorex.yysharelib;

public class ShareConfig {
    static boolean initialized = false;
    static String packageName;
    static String wxAppId;//微信应用id
    static String appSecret;
    static String qqAppId;
    static String weiboAppKey;

    public static void init(String packageName, String wxappId, String appsecret, String qqappid, String weiboappkey) {
        ShareConfig.initialized = true;
        ShareConfig.packageName = packageName;
        ShareConfig.wxAppId = wxappId;
        ShareConfig.appSecret = appsecret;
        ShareConfig.qqAppId = qqappid;
        ShareConfig.weiboAppKey = weiboappkey;
    }
}
