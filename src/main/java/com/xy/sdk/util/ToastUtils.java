/*
 * The static toast field links show and cancel: show cancels whatever is held, then stores and
 * shows the new toast, and cancel clears the field so a second cancel does nothing.
 */
package com.xy.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 同一时间只显示一个Toast
 */
public class ToastUtils {
    private static Toast toast;

    public static void show(Context context, String msg) {
        cancel();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void showNetworkError(Context context) {
        show(context, "网络异常，请检查网络后重试");
    }
}
