// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private String mimeType;
    private String encoding;
    private Map<String, String> headers;
    private InputStream data;

    public WebResourceResponse() {
    }

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public void setResponseHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String a() { return mimeType; }

    public String b() { return encoding; }

    public int c() { return 200; }

    public String d() { return "OK"; }

    public Map<String, String> e() { return headers; }

    public InputStream f() { return data; }
}
