/*
 * Typed accessors for SDK values persisted across three preference files. Most named getters and
 * setters go through SharedPrefUtils, which uses its own private file, and each pairs a fixed key
 * with a default, such as pcType "0" or isFirstOpen true. putString, getString, removeString and
 * clearAll work on a separate file opened in multi-process mode, which GameJsBridge exposes to
 * page JavaScript. getUid reads a third, private file that this class never writes.
 */
package com.xy.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPrefs {

    public static String getBdVid(Context context) {
        return (String) SharedPrefUtils.get(context, "bdVid", "");
    }

    /**
     * The long argument is boxed to Long, so SharedPrefUtils stores it with putLong, matching the
     * 0L default used when reading it back.
     */
    public static void setLastTimeOfSdkConfig(Context context, long lastTimeOfSdkConfig) {
        SharedPrefUtils.put(context, "lastTimeOfSDKConfig", lastTimeOfSdkConfig);
    }

    public static void setBdVid(Context context, String bdVid) {
        SharedPrefUtils.put(context, "bdVid", bdVid);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so getString
     * in this process sees the value immediately.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * setFirstOpen and setFirstOpenFlag write the same "isFirstOpen" key.
     */
    public static void setFirstOpen(Context context, boolean first) {
        SharedPrefUtils.put(context, "isFirstOpen", Boolean.valueOf(first));
    }

    public static String getWebChannelVersion(Context context) {
        return (String) SharedPrefUtils.get(context, "webChannelVersion", "");
    }

    /**
     * A null context or any failure returns defValue, so callers never get an exception.
     */
    private static String getTokenString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        try {
            SharedPreferences share = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
            return share.getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }

    }

    public static void setWebChannelVersion(Context context, String webChannelVersion) {
        SharedPrefUtils.put(context, "webChannelVersion", webChannelVersion);
    }

    public static void setFirstOpenFlag(Context context, boolean flag) {
        SharedPrefUtils.put(context, "isFirstOpen", Boolean.valueOf(flag));
    }

    public static String getImei(Context context) {
        return (String) SharedPrefUtils.get(context, "imei", "");
    }

    public static void setImei(Context context, String imei) {
        SharedPrefUtils.put(context, "imei", imei);
    }

    /**
     * The key is spelled "isShowHistroyLogin", and a reader must use the same spelling to see
     * stored values.
     */
    public static void setShowHistroyLogin(Context context, boolean defaultValue) {
        SharedPrefUtils.put(context, "isShowHistroyLogin", Boolean.valueOf(defaultValue));
    }

    public static String getOaid(Context context) {
        return (String) SharedPrefUtils.get(context, "oaid", "");
    }

    public static void setOaid(Context context, String oaid) {
        SharedPrefUtils.put(context, "oaid", oaid);
    }

    public static String getLoginBgUrl(Context context) {
        return (String) SharedPrefUtils.get(context, "loginBgUrl", "");
    }

    public static void setLoginBgUrl(Context context, String loginBgUrl) {
        SharedPrefUtils.put(context, "loginBgUrl", loginBgUrl);
    }

    public static String getLoginBg(Context context) {
        return (String) SharedPrefUtils.get(context, "loginBg", "");
    }

    public static void setLoginBg(Context context, String loginBg) {
        SharedPrefUtils.put(context, "loginBg", loginBg);
    }

    public static String getPcType(Context context) {
        return (String) SharedPrefUtils.get(context, "pcType", "0");
    }

    public static void setPcType(Context context, String pcType) {
        SharedPrefUtils.put(context, "pcType", pcType);
    }

    public static String getPcUid(Context context) {
        return (String) SharedPrefUtils.get(context, "pcUid", "");
    }

    public static void setPcUid(Context context, String pcUid) {
        SharedPrefUtils.put(context, "pcUid", pcUid);
    }

    public static String getPcToken(Context context) {
        return (String) SharedPrefUtils.get(context, "pcToken", "");
    }

    public static void setPcToken(Context context, String pcToken) {
        SharedPrefUtils.put(context, "pcToken", pcToken);
    }

    /**
     * 通过key获取String类型的值
     */
    public static String getString(Context context, String key) {
        // A missing key reads as "".
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, "");
    }

    public static boolean isFirstOpen(Context context) {
        // isFirstOpen and isFirstOpenDefaultFalse read the same key and differ only when it has
        // never been written.
        return (boolean) SharedPrefUtils.get(context, "isFirstOpen", true);
    }

    /**
     * 删除key
     */
    public static void removeString(Context context, String key) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(key);
        edit.apply();
    }

    public static boolean isFirstOpenDefaultFalse(Context context) {
        return (boolean) SharedPrefUtils.get(context, "isFirstOpen", false);
    }

    public static boolean isShowHistroyLogin(Context context) {
        return (boolean) SharedPrefUtils.get(context, "isShowHistroyLogin", true);
    }

    /**
     * Clears only the multi-process file; values held by SharedPrefUtils and the token file are
     * untouched.
     */
    public static void clearAll(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.apply();
    }

    public static String getUid(Context context) {
        return getTokenString(context, "uid", "");
    }

    public static long getLastTimeOfSdkConfig(Context context) {
        // The 0L default makes SharedPrefUtils choose getLong. A plain 0 would box to Integer,
        // choose getInt, and then fail the cast to long.
        return (long) SharedPrefUtils.get(context, "lastTimeOfSDKConfig", 0L);
    }
}
