/*
 * Holds the SDK's server endpoints as string constants. Most are built by appending a path to
 * baseUrl, so changing baseUrl moves them all, while the pay, CDN and interface hosts stand alone.
 * As interface constants they are inlined at compile time into the code that uses them.
 */
package com.xy.sdk.network;

public interface ApiUrls {

    String authUpdateUrl = "https://www.gamesdk.example/sdkv2/account/authUpdate";
    String payUrl = "https://pay3.gamesdk.example/index.php";
    String cdnConfigUrl = "https://cdn-config.gamesdk.example/cdn.txt";
    /**
     * Unlike most others, cdnSpeedUrl and interfaceUrl use plain http.
     */
    String cdnSpeedUrl = "http://cdn-speed.gamepublisher.example";
    String baseUrl = "https://www.gamesdk.example";
    String interfaceUrl = "http://interface.gamesdk.example";
    /**
     * A concatenation of constants is itself a constant, so each full URL is fixed when compiled.
     */
    String registerImgUrl = baseUrl + "/h5/xyydataapi/getRegisterImg";
    String refreshUserInfoUrl = baseUrl + "/mgsdk/sdkpush/refreshUserInfo";
    String h5ConfigUrl = baseUrl + "/h5/h5config";
    String androidVersionUrl = baseUrl + "/h5/xyydataapi/getAndroidVersion";

    String webAdLoginUrl = baseUrl + "/h5/account/webadlogin";
    String returnOrderIdUrl = baseUrl + "/mgsdk/pay/returnOrderId";

    /**
     * These four share the /mgsdk/ysdksdata path prefix under baseUrl.
     */
    String ysdkVerifyLoginUrl = baseUrl + "/mgsdk/ysdksdata/ysdkverifylogin";
    String loginDataUrl = baseUrl + "/mgsdk/ysdksdata/logindata";
    String payDataLogUrl = baseUrl + "/mgsdk/ysdksdata/paydatalog";
    String getBalanceUrl = baseUrl + "/mgsdk/ysdksdata/getBalance";

    String checkOrderUrl = baseUrl + "/h5/api/checkorder";
    String checkOrder251Url = baseUrl + "/h5/api/checkorder251";
    String checkOrderNew251Url = baseUrl + "/h5/api/checkorderNew251";
    String checkOrderNewUrl = baseUrl + "/h5/api/checkordernew";
    String setPayUserUrl = baseUrl + "/mgsdk/api/setpayuser";
    String getPayUserUrl = baseUrl + "/mgsdk/api/getpayuser";
    String miVerifySessionUrl = baseUrl + "/h5/andapi/miVerifySession";
    String huaweiLoginUrl = baseUrl + "/h5/andapi/huaweiLogin";
    String kupaiLoginUrl = baseUrl + "/h5/andapi/kupaiLogin";
    String ucLoginUrl = baseUrl + "/h5/andapi/ucLogin";

    String signKey = "YOUR_SIGN_KEY";
    String qqLoginUrl = baseUrl + "/sdkv2/account/qqlogin";
    String wxLoginUrl = baseUrl + "/sdkv2/account/wxlogin";
    String wbLoginUrl = baseUrl + "/sdkv2/account/wblogin";
}
