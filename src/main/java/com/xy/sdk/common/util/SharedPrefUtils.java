/*
 * Stores and reads single values in one private preference file. The typed SharedPreferences call
 * is chosen from the simple class name of the value or default passed in. String, Integer,
 * Boolean, Float and Long are supported, and put and get are synchronized on the class.
 */
package com.xy.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    private static final String SHARE_NAME = "share_date";

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Any other type, such as Double, matches no branch, so apply commits an empty edit and
     * nothing is stored. A null object throws NullPointerException at getClass.
     */
    public static synchronized void put(Context context, String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor editor =
                context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        editor.apply();
    }

    /**
     * The default's type decides which getter runs, so a key stored as Long but read with an
     * Integer default throws ClassCastException from SharedPreferences. An unsupported default
     * type returns null.
     */
    public static synchronized Object get(Context context, String key, Object defaultObj) {
        String type = defaultObj.getClass().getSimpleName();
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObj);
        } else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObj);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObj);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObj);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObj);
        }
        return null;
    }
}
