// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class e {
    /** X5 start-up option: nothing to set on the system web view. */
    public static void d() {
    }

    /** X5 start-up option: nothing to set on the system web view. */
    public static void a(boolean value) {
    }

    /** Same as QbSdk.initX5Environment. */
    public static void b(Context context, QbSdk.PreInitCallback callback) {
        QbSdk.initX5Environment(context, callback);
    }
}
