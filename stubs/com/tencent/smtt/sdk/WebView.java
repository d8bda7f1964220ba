// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

/** A FrameLayout holding a system WebView; the system callbacks are handed on to the X5-style clients. */
public class WebView extends FrameLayout {
    private final android.webkit.WebView web;
    private WebSettings settings;

    public WebView(Context context) {
        super(context);
        web = new android.webkit.WebView(context);
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public android.webkit.WebView getSystemWebView() { return web; }

    public void b(String url) { web.loadUrl(url); }

    public WebSettings getSettings() {
        if (settings == null) settings = new WebSettings(web.getSettings());
        return settings;
    }

    public String getUrl() { return web.getUrl(); }

    @android.annotation.SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void a(Object object, String name) { web.addJavascriptInterface(object, name); }

    public void q() { web.onResume(); }

    public void r() { web.onPause(); }

    public void c() {
        removeView(web);
        web.destroy();
    }

    public void c(boolean includeDiskFiles) { web.clearCache(includeDiskFiles); }

    public void u() { web.stopLoading(); }

    public void f() { web.clearHistory(); }

    /** No X5 core here. */
    public Object getX5WebViewExtension() { return null; }

    public void setWebChromeClient(final WebChromeClient client) {
        web.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        callback.onReceiveValue(value);
                    }
                }, new WebChromeClient.FileChooserParams(params));
            }
        });
    }

    public void setWebViewClient(final WebViewClient client) {
        web.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                             android.webkit.WebResourceRequest request) {
                return toSystem(client.a(WebView.this, wrap(request)));
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
                return toSystem(client.d(WebView.this, url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.b(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        final android.webkit.WebResourceError error) {
                client.onReceivedError(WebView.this, wrap(request), new WebResourceError() {
                    @Override
                    public int a() { return error.getErrorCode(); }

                    @Override
                    public CharSequence b() { return error.getDescription(); }
                });
                // The system base hands main-frame errors on to the int/String form above.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    @Override
                    public void proceed() { handler.proceed(); }

                    @Override
                    public void cancel() { handler.cancel(); }
                }, new SslError(error));
            }
        });
    }

    private static WebResourceRequest wrap(final android.webkit.WebResourceRequest r) {
        return new WebResourceRequest() {
            @Override
            public Uri a() { return r.getUrl(); }

            @Override
            public boolean b() { return r.isForMainFrame(); }

            @Override
            public boolean c() { return r.hasGesture(); }

            @Override
            public String d() { return r.getMethod(); }

            @Override
            public Map<String, String> e() { return r.getRequestHeaders(); }
        };
    }

    private static android.webkit.WebResourceResponse toSystem(WebResourceResponse r) {
        if (r == null) return null;
        try {
            return new android.webkit.WebResourceResponse(r.a(), r.b(), r.c(), r.d(), r.e(), r.f());
        } catch (IllegalArgumentException badStatus) {
            // e.g. a wrapped system response made without status (code 0): keep the platform default.
            android.webkit.WebResourceResponse s = new android.webkit.WebResourceResponse(r.a(), r.b(), r.f());
            s.setResponseHeaders(r.e());
            return s;
        }
    }
}
