// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib): static web resources come through
// OkHttp with a disk cache; anything else gives null, so the web view loads it itself.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private static final Pattern STATIC = Pattern.compile(
            ".*\\.(js|css|png|jpe?g|gif|webp|svg|ico|woff2?|ttf|otf|mp3|ogg|wav|m4a)", Pattern.CASE_INSENSITIVE);
    private volatile OkHttpClient client;
    private volatile Cache cache;
    private volatile String pageUrl, userAgent;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /** A later call replaces the client and cache. */
    public synchronized void init(WebViewCacheInterceptor.Builder builder) {
        cache = new Cache(new File(builder.context.getCacheDir(), "cachewebview"), builder.cacheSize);
        client = new OkHttpClient.Builder().cache(cache).build();
    }

    public void loadUrl(String url, String ua) {
        pageUrl = url;
        userAgent = ua;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        String method = request.getMethod();
        if (method != null && !"GET".equalsIgnoreCase(method)) return null;
        return fetch(request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        return fetch(url, null);
    }

    public void clearCache() {
        try {
            if (cache != null) cache.evictAll();
        } catch (Exception ignored) {
        }
    }

    private WebResourceResponse fetch(String url, Map<String, String> headers) {
        OkHttpClient c = client;
        HttpUrl u = url == null ? null : HttpUrl.parse(url);
        if (c == null || u == null || !STATIC.matcher(u.encodedPath()).matches()) return null;
        try {
            Request.Builder rb = new Request.Builder().url(u);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) rb.header(h.getKey(), h.getValue());
            }
            if (pageUrl != null && (headers == null || !headers.containsKey("Referer"))) rb.header("Referer", pageUrl);
            if (userAgent != null) rb.header("User-Agent", userAgent);
            Response resp = c.newCall(rb.build()).execute();
            if (!resp.isSuccessful()) {
                resp.close();
                return null;
            }
            String mime = MimeTypeMapUtils.getMimeTypeFromUrl(url);
            Map<String, String> out = new HashMap<>();
            for (String n : resp.headers().names()) out.put(n, resp.header(n));
            return new WebResourceResponse(mime, "UTF-8", resp.code(), "OK", out, resp.body().byteStream());
        } catch (Exception e) {
            return null;
        }
    }
}
