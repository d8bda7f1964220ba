/*
 * Device and package queries for the SDK, plus a system-UI refresh. The static activity set by
 * init is the only shared state, and only refreshSystemUi reads it; every other method takes its
 * Context or Activity as a parameter. CPU facts come from /proc and /sys files through readLine,
 * which returns null on any read failure, so each caller has a fallback: Build.HARDWARE for the
 * model and 0 for the frequency.
 */
package com.xy.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

public class DeviceUtils {
    /**
     * Null until init runs, so a refreshSystemUi call made earlier does nothing.
     */
    private static Activity activity;

    public static void init(Activity activity) {
        DeviceUtils.activity = activity;
    }

    /**
     * 重新隐藏导航栏并进入沉浸模式（需先init）
     */
    public static void refreshSystemUi() {
        if (activity != null) {
            // The navigation bar is hidden, and the sticky immersive flag lets the user reveal it
            // briefly with a swipe without the flags being cleared.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands in for an unknown version code.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String createDeviceId() {
        // A new random UUID on each call; nothing here stores it, so two calls give different ids.
        return UUID.randomUUID().toString();
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // Only existence matters: an absent package makes getPackageInfo throw
            // NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Activity activity, String pkg) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        // With no launch intent, because the package is absent or has no launcher activity,
        // nothing starts and no error is raised; BridgeTest registers a launcher entry so that an
        // intent is found.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * params 为 "包名,下载地址"：已安装返回 "1"，否则 "0"
     */
    public static String checkGame(Activity activity, String params) {
        String[] split = params.split(",");
        // "com.a,u" splits into two parts and checks com.a. "com.a" or "com.a,u,x" have 1 or 3
        // parts and give "0" without any check; the download address is counted but never read.
        return split.length == 2 && isAppInstalled(activity, split[0]) ? "1" : "0";
    }

    public static String getTotalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getSystemService can return null, in which case this line throws.
        am.getMemoryInfo(info);
        // totalMem is in bytes and integer division floors to whole MiB, so 4294967296 bytes gives
        // "4096MB".
        return info.totalMem / (1024 * 1024) + "MB";
    }

    public static String getCpuModel() {
        // The first line starting with Hardware is preferred; the model name line is the fallback.
        String model = readLine("/proc/cpuinfo", "Hardware");
        if (model == null) {
            model = readLine("/proc/cpuinfo", "model name");
        }
        // Keeps the text after the first colon, so "Hardware\t: Foo" gives "Foo". A line with no
        // colon has indexOf -1, so substring(0) keeps the whole line, trimmed.
        return model == null ? Build.HARDWARE : model.substring(model.indexOf(':') + 1).trim();
    }

    /**
     * 最高频率，单位kHz；读不到为0
     */
    public static long getCpuFrequency() {
        // The empty prefix matches the first line, so the file's first line is the value:
        // "1804800" gives 1804800 kHz.
        String freq = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
        try {
            // A missing file gives null and non-numeric text throws NumberFormatException; both
            // end at 0.
            return freq == null ? 0 : Long.parseLong(freq.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String readLine(String path, String prefix) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // startsWith is case-sensitive and the first matching line wins; no match reads to
                // the end and returns null.
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing or unreadable file, is logged at debug level and
            // ends in null; try-with-resources still closes the reader.
            Logger.debug("read " + path + " failed: " + e);
        }
        return null;
    }
}
