/*
 * Routes the WebView's resource loads and page navigations. When XYConfig.isLoadAssets is set,
 * each request is first offered to AssetInterceptor, and a hit is served from bundled assets with
 * open CORS headers. Otherwise the request goes to default handling when gameId is "65", or else
 * through the cache library's interceptor, with the adapters converting between the smtt and
 * platform types. Navigations to the game play URL that lack sysinfo are reloaded with URL-encoded
 * device details appended. Load errors are only logged.
 */
package com.xy.sdk.common.res;

import android.content.Context;
import android.os.Build;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xy.sdk.util.DeviceUtils;
import com.xy.sdk.util.Logger;
import com.xy.sdk.common.bean.XYConfig;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

public class WebViewClientImpl extends WebViewClient {

    private Context context;

    public WebViewClientImpl(Context context) {
        this.context = context;
    }

    /**
     * The MIME type is guessed from the URL's extension, and the charset is always declared as
     * UTF-8. The headers let pages from any origin read these asset responses.
     */
    private WebResourceResponse buildResponse(String url, InputStream inputStream) {
        String mimeType = MimeTypeMapUtils.getMimeTypeFromUrl(url);
        WebResourceResponse response =
                new WebResourceResponse(mimeType, "UTF-8", inputStream);

        Map<String, String> responseHeaders = new HashMap<>();
        responseHeaders.put("Access-Control-Allow-Headers", "X-Requested-With");
        responseHeaders.put("Access-Control-Allow-Methods", "PUT,POST,GET,DELETE,OPTIONS");
        responseHeaders.put("Access-Control-Allow-Origin", "*");
        response.setResponseHeaders(responseHeaders);
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (XYConfig.isLoadAssets) {
            InputStream inputStream = AssetInterceptor.getInstance().findAsset(url);
            if (inputStream != null) {
                Logger.debug("获取 url = " + url);
                return buildResponse(url, inputStream);
            }
        }
        Logger.debug("没有 url = " + url);
        if ("65".equals(XYConfig.gameId)) {
            return super.shouldInterceptRequest(view, url);
        } else {
            // A cache miss comes back as null through wrap, which lets the WebView fetch from the
            // network.
            return WebResponseAdapter.wrap(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebRequestAdapter.wrap(request)));
        }

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        Logger.error("错误码：" + errorCode + "  错误日志：" + description);
        Logger.error("报错网页：" + failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
        super.onReceivedError(view, request, errorResponse);
        Logger.error("错误码：" + errorResponse.getErrorCode() + "  错误日志：" + errorResponse.getDescription());
        Logger.error("报错网页：" + request.getUrl());
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.error("url = " + url);
        if (url.contains("game-portal.example/h5/game/play?gameid=")) {
            if (!url.contains("sysinfo=")) {
                String ram = DeviceUtils.getTotalRam(context);
                String cpuModel = DeviceUtils.getCpuModel();
                String cpuFrequency = DeviceUtils.getCpuFrequency() + "";

                JSONObject object = new JSONObject();
                String listStr = "";
                try {
                    object.put("ram", ram);
                    object.put("cpuModel", cpuModel);
                    object.put("cpuFrequency", cpuFrequency);
                    object.put("mobileModel", XYConfig.model);
                    object.put("resolution", XYConfig.res);
                    object.put("androidSDK", Build.VERSION.RELEASE);
                    object.put("appVersion", XYConfig.appVersionName);

                    listStr = object.toString();
                    listStr = URLEncoder.encode(listStr, "UTF-8");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    listStr = "";
                }

                // Appending with "&" is valid because a match always contains "?gameid=".
                url += "&sysinfo=" + listStr;
                webView.loadUrl(url);
                // On non-simulators, the cache library is also told to load the same URL with the
                // WebView's user agent.
                if (!XYConfig.isSimulator)
                    WebViewCacheInterceptorInst.getInstance().loadUrl(url, webView.getSettings().getUserAgentString());
                return true;
            }
        }
        return false;
    }

    /**
     * The string overload is used by older callers and by the "65" path above.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (XYConfig.isLoadAssets) {
            InputStream inputStream = AssetInterceptor.getInstance().findAsset(url);
            if (inputStream != null) {
                Logger.debug("获取 url = " + url);
                return buildResponse(url, inputStream);
            }
        }
        Logger.debug("没有 url = " + url);
        if ("65".equals(XYConfig.gameId)){
            return super.shouldInterceptRequest(view, url);
        }else {
            return WebResponseAdapter.wrap(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
        }

    }

}
