/*
 * Presents a com.tencent.smtt request as the platform android.webkit.WebResourceRequest by
 * forwarding each getter to the wrapped object. WebViewClientImpl uses it to pass the WebView's
 * requests to the cache interceptor, which takes the platform type.
 */
package com.xy.sdk.common.res;

import android.annotation.TargetApi;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * The platform WebResourceRequest interface exists only from API 21.
 */
@TargetApi(21)
public class WebRequestAdapter implements WebResourceRequest{
    private com.tencent.smtt.export.external.interfaces.WebResourceRequest request;

    private WebRequestAdapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request){
        this.request = request;
    }

    public static WebRequestAdapter wrap(com.tencent.smtt.export.external.interfaces.WebResourceRequest request){
        return new WebRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    /**
     * Always reports false and does not consult the wrapped request.
     */
    @Override
    public boolean isRedirect() {
        return false;
    }

    @Override
    public boolean hasGesture() {
        return request.hasGesture();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}
