/*
 * Reads app settings from the manifest application meta-data, and a few device facts, for the SDK.
 * getConfig fetches the meta-data Bundle afresh from PackageManager on each call, and getAppId and
 * getAid both go through it, so every read repeats that lookup. initDeviceInfo and
 * saveRegisterImage only move values between SdkPrefs and the static XYConfig fields or
 * preferences.
 */
package com.xy.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.xy.sdk.common.bean.XYConfig;

public class SdkUtils {

    public static String getAppId(Context context) {
        return getMetaData(context, XYConfig.STRING_APPKEY);
    }

    public static String getAid(Context context) {
        return getMetaData(context, XYConfig.STRING_AID);
    }

    private static String getMetaData(Context context, String key) {
        Object value = getConfig(context).get(key);
        // A missing key gives "" rather than null; a non-string value comes back through toString,
        // so an integer meta-data value 42 becomes "42".
        return value == null ? "" : value.toString();
    }

    /**
     * 应用配置：manifest 中 application 的 meta-data
     */
    public static Bundle getConfig(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none, so callers get an empty Bundle
            // instead and need no null check.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Here too an empty Bundle is returned, so lookups on it give null and getMetaData
            // turns that into "".
            return new Bundle();
        }
    }

    /**
     * 网络类型：wifi 或 mobile，无网络为 none
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A connected Wi-Fi network gives "wifi"; any other connected type, such as cellular or
        // ethernet, gives "mobile"; a network that exists but is not connected gives "none".
        return info == null || !info.isConnected() ? "none" : (info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service this returns "" rather than null.
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public static void initDeviceInfo(Activity activity) {
        // Copies the stored values into static XYConfig fields; code that reads XYConfig.oaid or
        // bdVid before this call sees whatever those fields held earlier.
        XYConfig.oaid = SdkPrefs.getOaid(activity);
        XYConfig.bdVid = SdkPrefs.getBdVid(activity);
    }

    public static void saveRegisterImage(Activity activity, String url) {
        SdkPrefs.setLoginBgUrl(activity, url);
    }
}
