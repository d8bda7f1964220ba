/*
 * Runs a splash screen that checks whether WebGL works before handing off to a subclass. onCreate
 * builds a black full-screen layout and overlays the drawable loginbg when it exists; on API 23
 * and later it asks for the phone-state permission first. initWebView then loads a bundled
 * checkWebgl.html page whose script calls back through JsBridge.hasWebgl. That callback stores the
 * result in SdkHolder.webglSupported and calls the abstract onSplashFinished, from which a
 * subclass can move on with goToActivity; pause, resume and new-intent events are passed on to
 * SdkHolder.
 */
package com.xy.sdk.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.xy.sdk.util.Logger;
import com.xy.sdk.common.SdkHolder;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.util.ResUtils;

public abstract class BaseSplashActivity extends Activity {
    /**
     * Request code for the phone-state permission; onRequestPermissionsResult counts a grant only
     * when the code matches.
     */
    public static final int PERMISSION_REQUEST_CODE = 4097;
    protected WebView webView;
    protected FrameLayout rootLayout;
    protected ImageView splashImage;

    /**
     * Set only when the loginbg drawable was found; JsBridge then waits 2000 ms before
     * onSplashFinished so the image stays on screen.
     */
    private boolean hasSplashImage = false;

    protected void goToActivity(Class<?> pClass) {
        Logger.info("goToActivity");
        startActivity(new Intent(BaseSplashActivity.this, pClass));
        // Finishing keeps the splash out of the back stack, and overridePendingTransition must
        // follow startActivity and finish to replace their default animation with the xyyou fade
        // pair.
        this.finish();
        int xyyouFadeInId = ResUtils.getIdentifier(this,"anim","xyyou_fade_in");
        int xyyouFadeOutId = ResUtils.getIdentifier(this,"anim","xyyou_fade_out");
        overridePendingTransition(xyyouFadeInId, xyyouFadeOutId);
    }

    /**
     * Called from JsBridge.hasWebgl, either directly or after a delay; JavascriptInterface methods
     * are invoked on a WebView background thread rather than the main thread.
     */
    public abstract void onSplashFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        rootLayout = new FrameLayout(this);
        // Opaque black (ARGB 0xFF000000) fills the screen until the image or page is drawn.
        rootLayout.setBackgroundColor(0xFF000000);
        setContentView(rootLayout);

        // When SdkHolder asks for it, the activity ends here before any image, permission request
        // or WebView is created, so webView stays null.
        if (SdkHolder.getInstance().shouldFinish(this)) {
            Logger.info("BaseSplashActivity   finish");
            finish();
            return;
        }

        // 从 drawable 资源获取启动背景图；
        int resLogin = ResUtils.getIdentifier(this, "drawable", "loginbg");
        if (resLogin <=0) {
            resLogin = ResUtils.getIdentifier(this, "drawable", "loginbg");
        }
        // A positive id means the drawable exists; FIT_XY stretches it to fill the screen
        // regardless of aspect ratio.
        if (resLogin > 0) {
            splashImage = new ImageView(this);
            splashImage.setImageResource(resLogin);
            splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
            rootLayout.addView(splashImage, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            hasSplashImage = true;
        }

        // On API 23 and later a missing permission defers initWebView to
        // onRequestPermissionsResult; older versions grant it at install, so they go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_REQUEST_CODE);
            return;
        }

        initWebView();
    }

    private void initWebView() {
        webView = new WebView(this);
        // The page reaches this bridge as the global object JS, for example JS.hasWebgl('1').
        webView.addJavascriptInterface(new JsBridge(), "JS");
        // Index 0 places the WebView beneath the splash image, so the image keeps covering the
        // page while it runs its check.
        rootLayout.addView(webView,0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        settings.setAppCachePath(getFilesDir().getAbsolutePath());

        DisplayMetrics pDM = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(pDM);
        int densityDpi = pDM.densityDpi;
        // Only the low, medium and high densities pick a zoom; others, such as 320 dpi, keep the
        // WebView default.
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // This cache path replaces the files-directory path set earlier, since the later call
        // wins.
        settings.setAppCachePath(getCacheDir().getAbsolutePath());

        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.loadUrl("file:///android_asset/web/checkWebgl.html");
    }

    /**
     * A grant leads to initWebView, and so does a refusal or an empty result unless XYConfig.isGDT
     * is true. Only then does the user see a toast; 2 s later the app settings screen opens, the
     * activity finishes and System.exit ends the process.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initWebView();
        } else if (!XYConfig.isGDT) {
            initWebView();
        } else {
            Toast.makeText(this, "缺少必要的\"电话\"权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                    System.exit(0);
                }
            }, 2000L);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkHolder.getInstance().onIntentReceived(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHolder.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHolder.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        // webView is null when the activity finished early in onCreate or the permission answer
        // has not arrived.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it can read hasSplashImage and call onSplashFinished on the
     * enclosing activity.
     */
    class JsBridge {

        @JavascriptInterface
        public void hasWebgl(final String isWebGL) {
            Logger.info("isWebGL = " + isWebGL);
            // Only the exact string "1" sets the flag; any other value leaves webglSupported as it
            // was rather than setting it false.
            if (isWebGL.equals("1")) {
                SdkHolder.getInstance().webglSupported = true;
            }

            if (hasSplashImage) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSplashFinished();
                    }
                }, 2000);
            } else {
                onSplashFinished();
            }
        }
    }
}
