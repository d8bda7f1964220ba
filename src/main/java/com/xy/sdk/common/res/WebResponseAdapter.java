/*
 * Converts in the opposite direction from WebRequestAdapter. It wraps a platform
 * WebResourceResponse so the com.tencent.smtt WebViewClient can return it, forwarding each getter
 * to the wrapped response.
 */
package com.xy.sdk.common.res;

import android.support.annotation.RequiresApi;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebResponseAdapter extends com.tencent.smtt.export.external.interfaces.WebResourceResponse {
    private WebResourceResponse response;

    private WebResponseAdapter(WebResourceResponse response){
        this.response = response;
    }

    /**
     * Passes null through, so a cache miss stays null and the WebView loads the resource itself.
     */
    public static WebResponseAdapter wrap(WebResourceResponse response){
        if(response == null) {
            return null;
        }else {
            return new WebResponseAdapter(response);
        }
    }

    @Override
    public String getMimeType() {
        return response.getMimeType();
    }

    @Override
    public String getEncoding() {
        return response.getEncoding();
    }

    /**
     * These platform response getters exist only from API 21.
     */
    @RequiresApi(api = 21)
    @Override
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @RequiresApi(api = 21)
    @Override
    public String getReasonPhrase() {
        return response.getReasonPhrase();
    }

    @RequiresApi(api = 21)
    @Override
    public Map<String, String> getResponseHeaders() {
        return response.getResponseHeaders();
    }

    @Override
    public InputStream getData() {
        return response.getData();
    }
}
