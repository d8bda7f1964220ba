// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    public interface PreInitCallback {
        void onViewInitFinished(boolean x5Loaded);

        void onCoreInitFinished();
    }

    /** No X5 core here. */
    public static boolean canLoadX5(Context context) {
        return false;
    }

    public static boolean canLoadX5FirstTimeThirdApp(Context context) {
        return false;
    }

    /** Reports on the main thread, after this returns: core ready, then view ready without X5. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
