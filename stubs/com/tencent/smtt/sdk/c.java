// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

/** Cookie sync manager: the system CookieManager needs no syncing. */
public class c {
    private static final c INSTANCE = new c();

    public static c a(Context context) {
        return INSTANCE;
    }
}
