// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

/** Wraps the system WebSettings; the one-letter setters map to the system ones. */
public class WebSettings {
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum ZoomDensity { FAR, MEDIUM, CLOSE }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings s) {
        this.s = s;
    }

    public String q() { return s.getUserAgentString(); }

    public void b(String userAgent) { s.setUserAgentString(userAgent); }

    public void b(int textZoom) { s.setTextZoom(textZoom); }

    public void b(boolean supportZoom) { s.setSupportZoom(supportZoom); }

    public void a(LayoutAlgorithm l) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void g(boolean overview) { s.setLoadWithOverviewMode(overview); }

    public void m(boolean wideViewPort) { s.setUseWideViewPort(wideViewPort); }

    public void m(String encoding) { s.setDefaultTextEncodingName(encoding); }

    public void o(boolean loadImages) { s.setLoadsImagesAutomatically(loadImages); }

    public void g(int cacheMode) { s.setCacheMode(cacheMode); }

    public void x(boolean domStorage) { s.setDomStorageEnabled(domStorage); }

    public void w(boolean database) { s.setDatabaseEnabled(database); }

    /** App cache enabled: removed from the platform. */
    public void v(boolean appCache) { }

    public void e(boolean fileAccess) { s.setAllowFileAccess(fileAccess); }

    /** App cache max size: removed from the platform. */
    public void a(long size) { }

    public void r(boolean javaScript) { s.setJavaScriptEnabled(javaScript); }

    public void t(boolean b) { s.setAllowFileAccessFromFileURLs(b); }

    public void s(boolean b) { s.setAllowUniversalAccessFromFileURLs(b); }

    public void A(boolean b) { s.setMediaPlaybackRequiresUserGesture(b); }

    /** App cache path: removed from the platform. */
    public void l(String path) { }

    public void a(ZoomDensity z) {
        s.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.valueOf(z.name()));
    }

    public void n(boolean multipleWindows) { s.setSupportMultipleWindows(multipleWindows); }

    public void z(boolean b) { s.setJavaScriptCanOpenWindowsAutomatically(b); }
}
