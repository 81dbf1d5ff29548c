package com.callemex.wkdy.configure;

/**
 * Flags shared between screens for the life of the process.
 */
public class MVar {
    // the mine tab reloads the user's info on its next showing
    public static boolean isRefreshUserCenter = false;
    // the movies tab reloads its list for a newly chosen city
    public static boolean isRefreshCity = false;
    // the code of a WeChat sign-in, left here by the WeChat callback
    public static String wechatCode = "";
    // the error of a failed WeChat sign-in
    public static String wechatErrorMsg = "";
}
