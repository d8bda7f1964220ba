/*
 * Exposes methods to page JavaScript through @JavascriptInterface. They cover key-value storage
 * backed by the multi-process preference file in SdkPrefs, cookie clearing, tearing down the
 * WebView and exiting, and launching or downloading another game. Anything touching views or
 * starting downloads is posted with runOnUiThread rather than run on the bridge's calling thread.
 * When storage permission is missing, downloadGame keeps the second parameter in
 * pendingGameFileName and requests permission. The result of that request arrives in the
 * activity's onRequestPermissionsResult under REQUEST_CODE_WRITE_STORAGE.
 */
package com.xy.sdk.common.res;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.util.DeviceUtils;
import com.xy.sdk.util.ToastUtils;
import com.xy.sdk.common.update.DownloadTask;
import com.xy.sdk.common.util.SdkPrefs;

public abstract class GameJsBridge {

    private WebView webView;
    protected Activity activity;

    public GameJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void setData(String key, String value) {
        SdkPrefs.putString(activity, key, value);
    }

    @JavascriptInterface
    public String getData(String key) {
        // A missing key and any thrown exception both return "", so the page cannot tell them
        // apart.
        try {
            return SdkPrefs.getString(activity, key);
        } catch (Exception e) {
        }
        return "";
    }

    @JavascriptInterface
    public void removeData(String key) {
        SdkPrefs.removeString(activity, key);
    }

    @JavascriptInterface
    public void clearData() {
        SdkPrefs.clearAll(activity);
    }

    @JavascriptInterface
    public void clearCookie() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CookieSyncManager.createInstance(webView.getContext());
                CookieManager.getInstance().removeAllCookie();
            }
        });
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The teardown runs in this order: stop loading, detach from the parent, blank the
                // page, drop history and clients, destroy, then finish the activity and end the
                // process. Nulling the field makes a second close call do nothing.
                if (webView != null) {
                    webView.stopLoading();
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    parent.removeView(webView);
                    webView.loadUrl("about:blank");
                    webView.clearHistory();
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    webView.destroy();
                    webView = null;
                    activity.finish();
                    System.exit(0);
                }
            }
        });
    }

    public static final int REQUEST_CODE_WRITE_STORAGE = 255566;


    /**
     * Static so the URL survives until the permission result is handled elsewhere in the activity.
     */
    public static String pendingGameFileName = "";

    @JavascriptInterface
    public void downloadGame(final String params) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String[] split = params.split(",");
                if (split.length != 2) {
                    return;
                }

                if (DeviceUtils.isAppInstalled(activity, split[0])) {
                    DeviceUtils.launchApp(activity, split[0]);
                } else {

                    // Below API 23 the permission is granted at install time, so the download
                    // starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The request is remembered before asking, and this call returns
                            // without downloading; nothing resumes it here.
                            pendingGameFileName = split[1];
                            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_STORAGE);
                            return;
                        } else {
                            ToastUtils.show(activity, "正在下载，请稍等...");
                            DownloadTask downloadTask = new DownloadTask(activity, split[1], "下载游戏", "", "");
                            downloadTask.startDownload();
                        }
                    } else {
                        ToastUtils.show(activity, "正在下载，请稍等...");
                        DownloadTask downloadTask = new DownloadTask(activity, split[1], "下载游戏", "", "");
                        downloadTask.startDownload();
                    }


                }
            }
        });


    }

    @JavascriptInterface
    public String checkGame(String params) {
        return DeviceUtils.checkGame(activity, params);

    }
}
