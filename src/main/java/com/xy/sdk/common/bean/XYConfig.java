/*
 * Holds process-wide settings as public static fields that other classes read and write directly,
 * with no accessors or locking. WebViewClientImpl reads isLoadAssets, gameId, isSimulator, model,
 * res and appVersionName when it intercepts requests and rewrites game URLs.
 * FileChooserChromeClient reads FILE_CHOOSER_REQUEST_CODE when it launches the image picker. Most
 * string fields start as empty strings, so readers get "" rather than null until something assigns
 * them.
 */
package com.xy.sdk.common.bean;

public class XYConfig {
    public static boolean isShowXYPlatform = true;
    public static boolean isLandscape;
    public static String model = "", release = "", imei = "", mfr = "", res = "", sdkVersionName = "", appVersionName = "",
            etype = "", netType = "", vipLeft = "", vipRight = "",
            vipXLeft = "", vipXRight = "", payType = "", payUrl = "";
    public static int sdkVersion;
    public static String aid = "";
    public static int appVersion;
    /**
     * WebViewClientImpl compares this with "65" to choose between default request handling and the
     * cache interceptor.
     */
    public static String gameId = "";
    public static String desginId = "";
    public static String ginger = "";
    public static String packageName = "", appId = "", bdVid = "";
    public static String carrier = "";
    public static String extraUa = "";
    public static String productName = "";
    public static String mac = "";
    public static String oaid = "";
    /**
     * When true, WebViewClientImpl first tries to serve each request from bundled assets through
     * AssetInterceptor.
     */
    public static boolean isLoadAssets = false;
    public static int scale = 0;
    public static String playGameUrl = "http://www.game-portal.example/h5/game/play";
    public static String CHANNEL_KEY = "xyychannel";
    public static String STRING_APPKEY = "XOPENSDK_APPKEY";
    public static String STRING_AID = "AID";
    public static String pushPid = "";
    public static boolean isPermission = false;
    /**
     * Passed to startActivityForResult, so the activity's onActivityResult must match this same
     * code to route the picked image back.
     */
    public static int FILE_CHOOSER_REQUEST_CODE = 122;
    public static boolean isTipNoti = false;
    public static boolean isPirate = false;
    public static boolean isPCLogin = false;
    public static boolean isGDT = false;
    public static boolean isGetWebBg = true;
    public static boolean mustWebGL = false;
    /**
     * When true, WebViewClientImpl skips asking the cache library to preload a rewritten game URL.
     */
    public static boolean isSimulator = false;
    public static boolean isFirst = true;
    public static boolean isPush = false;
}
