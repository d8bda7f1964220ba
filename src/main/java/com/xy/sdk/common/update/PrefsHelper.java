/*
 * Stores long values in a single private SharedPreferences file named by prefsName. getLong
 * returns -1 when a key is absent, which DownloadTask reads as no download stored. Writes and
 * removals use commit, which writes synchronously and returns whether it succeeded.
 */
package com.xy.sdk.common.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存入SharedPreferences的辅助类
 */

public class PrefsHelper {

    /**
     * Public and non-final, so reassigning it points every later call at a different preferences
     * file.
     */
    public static String prefsName = "VersionUpdate";

    public static long getLong(Context context, String key) {
        return getLongWithDefault(context, key, -1L);
    }

    /**
     * 存入long类型
     */
    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        // False means the write to disk failed.
        return editor.commit();
    }

    /**
     * 获取long值
     */
    public static long getLongWithDefault(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    /**
     * 删除某个key值
     */
    public static boolean removeKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        return edit.commit();
    }
}
