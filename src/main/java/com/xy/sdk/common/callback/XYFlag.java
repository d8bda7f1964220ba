/*
 * Shared constants for the SDK: string keys that name entries in parameter or configuration maps,
 * and integer codes that tell a callback which event happened. As interface fields they are
 * implicitly public, static and final, and each is a compile-time constant, so code that uses them
 * gets the value inlined and must be rebuilt if a value changes.
 */
package com.xy.sdk.common.callback;

public interface XYFlag {
    String gameId = "gameId";
    String etype = "etype";
    String channelAppId = "channelAppId";
    String channelAppKey = "channelAppKey";
    String channelGameId = "channelGameId";
    String scale = "scale";
    String isFirstOpen = "isFirstOpen";

    /**
     * Event codes come in pairs for init, login, logout, pay and exit: each success code is even
     * and its failure code is the next odd number, for example loginSucc 2 and loginError 3.
     */
    int initSucc = 0;//初始化成功回调
    int initError = 1;//初始化失败回调
    int loginSucc = 2;//登录成功回调
    int loginError = 3;//登录失败回调
    int logoutSucc = 4;//注销成功回调
    int logoutError = 5;//注销失败回调
    int paySucc = 6;//支付成功回调
    int payError = 7;//支付失败回调
    int exitSucc = 8;//退出游戏回调
    int exitError = 9;//退出游戏失败回调

    String roleId = "roleId";
    String roleName = "roleName";
    String roleLevl = "roleLevl";
    String serverId = "serverId";
    String serverName = "serverName";

    String isPush = "isPush";
    String isPirate = "isPirate";
    String isLoadAssets = "isLoadAssets";
    String isShowXYPlatform = "isShowXYPlatform";

    String productName = "productName";
    String payMoney = "payMoney";
    /**
     * The key string here is xyOrderId, and kingNetCallBackUrl likewise holds xyCallBackUrl, so
     * these constants' names differ from the keys they carry.
     */
    String kingNetOrderId = "xyOrderId";
    String kingNetorderNumber = "kingNetorderNumber";
    String kingNetCallBackUrl = "xyCallBackUrl";
    String signature = "signature";

    String pcType = "pcType";
    String pcUid = "pcUid";
    String pcToken = "pcToken";

    String BaiduAppId = "BaiduAppId";
    String BaiduAppKey = "BaiduAppKey";

    String touTiaoAId = "touTiaoAId";
    String touTiaoAppName = "touTiaoAppName";

    String KuaiShouAppId = "KuaiShouAppId";
    String KuaiShouAppName = "KuaiShouAppName";

    String UCAppId = "UCAppId";
    String UCAppName = "UCAppName";
    String MIAPPID = "MIAPPID";
    String MIAPPKEY = "MIAPPKEY";
    String MEIZUAPPKEY = "MEIZUAPPKEY";
    String MEIZUAPPID = "MEIZUAPPID";
    String isPCLogin = "isPCLogin";

    String extraUa = "extraUa";
    String ysdkBalance = "ysdkBalance";
    String ysdkAmount = "ysdkAmount";
    String bdVid = "bdVid";

    String isGDT = "isGDT";
    String isSimulator = "isSimulator";
    String isShowHistroyLogin = "isShowHistroyLogin";

    String loginBgUrl = "loginBgUrl";
    String pushPid = "pushPid";

    String webChannelVersion = "webChannelVersion";
    String loginBg = "loginBg";
    String mustWebGL = "mustWebGL";
    String ginger = "ginger";
    String isGetWebBg = "isGetWebBg";
    String isLandscape = "isLandscape";
    String oaid = "oaid";
    String imei = "imei";

}
