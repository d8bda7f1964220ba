// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }

    public android.net.http.SslError getSystemError() {
        return error;
    }
}
