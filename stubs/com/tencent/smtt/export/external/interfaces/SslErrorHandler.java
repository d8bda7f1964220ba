// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();
    void cancel();
}
