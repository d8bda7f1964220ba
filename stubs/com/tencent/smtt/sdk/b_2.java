// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.webkit.CookieManager;

/** Cookie manager. */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    /** Clears all cookies of the system cookie store. */
    public void c() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
