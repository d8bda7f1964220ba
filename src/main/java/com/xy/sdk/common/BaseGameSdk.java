/*
 * Runs an H5 game inside an X5 web view hosted by an activity, which forwards its lifecycle
 * callbacks here. onPostCreate finds the layout views, builds the progress HUD and copies launch
 * arguments and device data into static XYConfig fields. Those fields later feed the query of
 * fetchH5Config and the web view's user agent. loadUrl either loads at once, creating the web view
 * lazily, or saves the url and activity, starts X5 kernel init and a countdown, and lets the
 * kernel-ready callback or the countdown's end call loadPendingUrl. x5Ready, timer, url and
 * activity are the state shared by that deferred path.
 */
package com.xy.sdk.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.notch.support.NotchManager;
import com.notch.support.core.NotchCallback;
import com.notch.support.core.NotchInfo;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.callback.XYCallback;
import com.xy.sdk.common.res.AssetInterceptor;
import com.xy.sdk.common.res.GameJsBridge;
import com.xy.sdk.common.util.MacUtils;
import com.xy.sdk.common.util.ResUtils;
import com.xy.sdk.common.util.SdkPrefs;
import com.xy.sdk.common.util.SdkUtils;
import com.xy.sdk.common.util.StatusBarUtils;
import com.xy.sdk.common.update.DownloadTask;
import com.xy.sdk.common.update.UpdateDialog;
import com.xy.sdk.network.bean.H5Config;
import com.xy.sdk.network.bean.XYCommonResp;
import com.xy.sdk.util.DeviceUtils;
import com.xy.sdk.util.Logger;
import com.xy.sdk.util.ToastUtils;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public abstract class BaseGameSdk {

    /**
     * Built in onPostCreate and null before it, so every use is wrapped in try/catch and a failure
     * is printed rather than thrown.
     */
    private KProgressHUD progressHud;
    protected ImageView bgImage;
    protected ImageView startImage;
    private LinearLayout webContainer;
    /**
     * Null until the immediate branch of loadUrl calls createWebView, and set back to null by
     * onDestroy, so the lifecycle forwarders check it first.
     */
    protected WebView webView;
    //读取x5状态
    protected boolean x5Ready = false;
    /**
     * When true, loadUrl never defers, even if the X5 kernel cannot load yet.
     */
    public boolean x5Skipped = false;
    public boolean firstLoad = false;
    //启动页WebGL检测结果
    public boolean webglSupported = false;

    /**
     * Length of the deferred-load countdown; with 1000 ms ticks the HUD label counts down from
     * about 11 seconds.
     */
    protected int timeoutMs = 11000;
    //临时保存url和activity
    private CountDownTimer timer;
    /**
     * Url and activity saved by the deferred branch of loadUrl and replayed by loadPendingUrl.
     */
    private String url;
    private Activity activity;

    public XYCallback callback = null;

    public void showProgress() {
        try {
            progressHud.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            progressHud.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passed to QbSdk.initX5Environment; onViewInitFinished marks the kernel ready whatever its
     * flag says, and runs the pending load only if a countdown is still active.
     */
    protected QbSdk.PreInitCallback x5Listener = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean b) {
            Logger.e("onViewInitFinished = " + b);
            x5Ready = true;
            if (timer != null) {
                //取消定时器
                loadPendingUrl();
            }
        }

        @Override
        public void onCoreInitFinished() {
            Logger.e("onCoreInitFinished");
        }
    };

    public abstract void onSdkEvent(Activity activity, int action, Bundle args);

    public void onIntentReceived(Activity activity, Intent intent) {
    }

    /**
     * True when the splash is started again over a task that is already running.
     */
    public boolean shouldFinish(Activity activity) {
        return !activity.isTaskRoot();
    }

    public void onWindowFocus(Activity activity, boolean hasFocus) {
    }

    /**
     * The storage permission is checked before the request code. When it is granted, the code
     * picks the action: the update dialog, or a download of the game file stored in
     * GameJsBridge.pendingGameFileName. When it is denied, the user gets a toast and is later sent
     * to the app's settings page.
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == UpdateDialog.REQUEST_CODE_WRITE_STORAGE) {
                Logger.e("更新游戏");
                showUpdateDialog(activity);
            } else if (requestCode == GameJsBridge.REQUEST_CODE_WRITE_STORAGE) {
                Logger.e("下载游戏");
                ToastUtils.show(activity, "正在下载，请稍等...");
                new DownloadTask(activity, GameJsBridge.pendingGameFileName, "下载游戏", "", "").startDownload();
            }
        } else {
            ToastUtils.show(activity, "缺少必要的\"存储\"权限！请点击\"权限\"，打开所需要的权限。");
            // The 2000 ms delay leaves the toast visible before the settings screen opens and the
            // process exits.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                    activity.finish();
                    System.exit(0);
                }
            }, 2000);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    /**
     * The response body is expected to be JSON with one extra character at each end, which the
     * substring removes. When status is 1, msg without its first character is appended to a fixed
     * base address and saved as the register image. Any parse error is only printed.
     */
    protected void fetchRegisterImage(final Activity activity) {
        Soul.<String>loopGet("https://www.game-sdk.example/h5/dataapi/getRegisterImg").params("gid", XYConfig.gameId).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String json = response.body().substring(1, response.body().length() - 1);
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.optInt("status") == 1) {
                        String img = "http://static.cdn.example/cn" + jsonObject.optString("msg").substring(1);
                        SdkUtils.saveRegisterImage(activity, img);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Order matters here: the HUD and webContainer must exist before loadUrl runs, and
     * loadSdkConfig reads savedInstanceState as the launch-argument bundle, so that bundle must be
     * non-null.
     */
    public void onPostCreate(Activity activity, Bundle savedInstanceState) {
        //禁止屏幕待机休眠
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏导航栏并进入沉浸模式
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        StatusBarUtils.attach(activity, activity.findViewById(android.R.id.content));
        DeviceUtils.refreshSystemUi();
        try {
            progressHud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请稍候...").setCancellable(false).setDimAmount(0.5F);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Ids are resolved by name, so the layout must define ll_web, iv_bg and iv_start;
        // createWebView needs webContainer to be non-null.
        webContainer = activity.findViewById(ResUtils.getIdentifier(activity, "id", "ll_web"));
        bgImage = activity.findViewById(ResUtils.getIdentifier(activity, "id", "iv_bg"));
        startImage = activity.findViewById(ResUtils.getIdentifier(activity, "id", "iv_start"));
        loadSdkConfig(activity, savedInstanceState);
    }

    public void onAppCreate(Application application) {
    }

    /**
     * 获取h5配置信息
     */
    protected void fetchH5Config(final Activity activity, String isSend, final XYCallback callback) {
        // The timestamp is stored before the request is sent, so it records attempts, not
        // successful responses.
        SdkPrefs.setLastTimeOfSdkConfig(activity, System.currentTimeMillis());
        // Every query value comes from XYConfig, so loadSdkConfig must already have run.
        Soul.<XYCommonResp<H5Config>>loopGet("https://www.game-sdk.example/h5/h5config")
                .params("gameid", XYConfig.gameId)
                .params("appid", XYConfig.appId)
                .params("aid", XYConfig.aid)
                .params("xy_version", "" + XYConfig.appVersion)
                .params("etype", XYConfig.etype)
                .params("is_send", isSend)
                .params("equip", XYConfig.imei)
                .params("oaid", XYConfig.oaid)
                .params("macaddr", XYConfig.mac)
                .params("package", activity.getPackageName())
                .params("bd_vid", XYConfig.bdVid)
                .params("design_id", XYConfig.desginId)
                .params("uid", SdkPrefs.getUid(activity))
                .params("model", XYConfig.model)
                .params("mfr", XYConfig.mfr)
                .params("res", XYConfig.res)
                .params("nettype", XYConfig.netType)
                .params("release", XYConfig.release)
                .execute(new JsonCallback<XYCommonResp<H5Config>>(new TypeToken<XYCommonResp<H5Config>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<H5Config>> response) {

                        H5Config h5Config = response.body().result;
                        // callback.onSuccess is reached only when errNo is "0"; otherwise the
                        // response is dropped without a callback.
                        if (response.body().errNo.equals("0")) {
                            XYConfig.playGameUrl = h5Config.playUrl;

                            //使用webview 清理缓存
                            if (!SdkPrefs.getWebChannelVersion(activity).equals(h5Config.channelVersion)) {
                                if (webView != null) {
                                    webView.clearCache(true);
                                    WebViewCacheInterceptorInst.getInstance().clearCache();
                                    SdkPrefs.setWebChannelVersion(activity, h5Config.channelVersion);
                                }
                            }

                            XYConfig.payType = h5Config.payType;
                            XYConfig.payUrl = h5Config.payUrl;
                            XYConfig.vipLeft = h5Config.vipLeft;
                            XYConfig.vipRight = h5Config.vipRight;
                            XYConfig.vipXLeft = h5Config.vipXLeft;
                            XYConfig.vipXRight = h5Config.vipXRight;

                            //请求成功回调
                            callback.onSuccess(0, null);
                        }
                    }
                });
    }

    /**
     * Always returns false after reapplying keep-screen-on and the system UI mode.
     */
    public boolean interceptBackPress(Activity activity) {
        //禁止屏幕待机休眠
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DeviceUtils.refreshSystemUi();
        return false;
    }

    public void onSaveState(Activity activity, Bundle outState) {
    }

    public void onRestoreState(Activity activity, Bundle savedInstanceState) {

    }

    public abstract void onStartGame(Activity activity);

    public abstract void onExitGame(Activity activity);

    public void prepareSdk(Activity activity) {
        DeviceUtils.init(activity);
    }

    public void onRestart(Activity activity) {

    }

    public void onStart(Activity activity) {
    }

    /**
     * The web view's resume and pause are forwarded only when it exists.
     */
    public void onResume(Activity activity) {
        if (webView != null)
            webView.onResume();
    }

    public void onPostResume(Activity activity) {
    }

    public void onWindowReady(Activity activity) {

    }

    public void onPause(Activity activity) {
        if (webView != null)
            webView.onPause();
    }

    public void onStop(Activity activity) {
    }

    /**
     * The field is set to null so a later loadUrl builds a fresh web view. A deferred load still
     * waiting is dropped with its timer, so nothing loads for the destroyed activity.
     */
    public void onDestroy(Activity activity) {
        if (timer != null) {
            timer.cancel();
            timer = null;
            this.activity = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        ToastUtils.cancel();
    }

    /**
     * The view is added to the container only after the layout params are known. On Android 10 and
     * later, or when the notch query throws, it gets full-size params. Below Android 10, the
     * params come from the notch callback.
     */
    protected void createWebView(final Activity activity) {
        webContainer.removeAllViews();
        webView = new WebView(activity);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            NotchManager.getInstance().setDisplayInNotch(activity);
            try {
                NotchManager.getInstance().getNotchInfo(activity, new NotchCallback() {
                    @Override
                    public void onNotchResult(NotchInfo notchInfo) {
                        Logger.e("Is this screen notch? " + notchInfo.hasNotch);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        if (notchInfo.hasNotch) {
                            // Only the first notch rectangle is used. In landscape its right edge
                            // becomes the left margin, so a notch rect of (0,0,80,1080) gives an
                            // 80 px left margin; in portrait its bottom edge becomes the top
                            // margin.
                            Rect rect = notchInfo.notchRects.get(0);
                            int orientation = activity.getResources().getConfiguration().orientation;
                            //获取屏幕宽度
                            WindowManager wm = activity.getWindowManager();
                            int width = wm.getDefaultDisplay().getWidth();
                            int height = wm.getDefaultDisplay().getHeight();
                            Logger.e("screen width=  " + width);
                            Logger.e("screen height=  " + height);
                            Logger.e("notch screen Rect =  " + rect.toShortString());
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                layoutParams.setMargins(rect.right, 0, 0, 0);

                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                layoutParams.setMargins(0, rect.bottom, 0, 0);
                            }
                        }
                        webContainer.addView(webView, layoutParams);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                webContainer.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            webContainer.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        //设置UserAgent
        settings.setUserAgentString(userAgent + ";version" + XYConfig.appVersion + ";xy_appid=" + XYConfig.appId + XYConfig.extraUa);
        Logger.e("UserAgent = " + userAgent + ";version" + XYConfig.appVersion + ";xy_appid=" + XYConfig.appId + XYConfig.extraUa);
        settings.setTextZoom(100);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        // When there is no network, cached pages are served first and the network is only a
        // fallback.
        if (DeviceUtils.isNetworkAvailable(activity)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
        settings.setAppCacheMaxSize(8 * 1024 * 1024L);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAppCachePath(activity.getFilesDir().getAbsolutePath());
        //按屏幕密度选择缩放密度
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only exact low, medium and high densities change the default zoom; other densities keep
        // the library default.
        if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // This is the last setAppCachePath call, so the cache directory, not the files directory,
        // is the path in effect.
        settings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Cancels the timeout and marks the kernel ready, so the loadUrl call below, and any later
     * one, goes straight to loading. It relies on url and activity saved by the deferred branch of
     * loadUrl.
     */
    private void loadPendingUrl() {
        if (timer != null) {
            //取消定时器
            timer.cancel();
        }
        timer = null;
        x5Ready = true;
        loadUrl(activity, url);
    }

    /**
     * The label is reset on every call because a previous countdown may have replaced it; the HUD
     * is shown here and not hidden by this method.
     */
    public void loadUrl(final Activity activity, final String finalUrl) {
        showProgress();
        try {
            progressHud.setLabel("请稍候...");
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.e("canLoadX5 = " + QbSdk.canLoadX5(activity));
        Logger.e("canLoadX5FirstTimeThirdApp = " + QbSdk.canLoadX5FirstTimeThirdApp(activity));
        // Loading is deferred only when the kernel is not marked ready, not skipped, and not
        // loadable; any one of those conditions sends the call down the immediate branch.
        if (!x5Ready && !x5Skipped && !QbSdk.canLoadX5(activity)) {
            BaseGameSdk.this.url = finalUrl;
            BaseGameSdk.this.activity = activity;
            Logger.e("正在加载游戏内核，请稍候...");
            ToastUtils.show(activity, "正在加载游戏内核，请稍候...");
            QbSdk.initX5Environment(activity, x5Listener);
            // Each tick shows whole seconds left; for example, 7400 ms remaining shows 7.
            timer = new CountDownTimer(timeoutMs, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        progressHud.setLabel("倒计时  " + (int) millisUntilFinished / 1000 + "  秒");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    Logger.e(" 强制加载");
                    loadPendingUrl();
                }
            };
            timer.start();
        } else {
            // The web view is created lazily on the first immediate load and reused until
            // onDestroy clears it.
            if (webView == null) {
                Logger.e("初始化webview，请稍后");
                Logger.e("isTbsInit = " + x5Ready);
                createWebView(activity);
            }
            Logger.e("开始加载网页 url = " + finalUrl);
            Logger.e("getX5WebViewExtension = " + (webView.getX5WebViewExtension() == null));
            webView.loadUrl(finalUrl);
            // On a simulator, the cache interceptor is not asked to load the page.
            if (!XYConfig.isSimulator) {
                WebSettings settings = webView.getSettings();
                WebViewCacheInterceptorInst.getInstance().loadUrl(finalUrl, settings.getUserAgentString());
            }
        }
    }

    /**
     * The layout and strings are looked up by name; the content text scrolls, and
     * UpdateDialog.checkUpdate drives the rest of the update flow.
     */
    protected void showUpdateDialog(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(ResUtils.getIdentifier(activity, "layout", "show_update_app"), null);
        TextView messageTV = view.findViewById(ResUtils.getIdentifier(activity, "id", "tv_title"));
        messageTV.setText(activity.getString(ResUtils.getIdentifier(activity, "string", "download_title")));
        TextView contentTV = view.findViewById(ResUtils.getIdentifier(activity, "id", "tv_content"));
        String updateContent = activity.getString(ResUtils.getIdentifier(activity, "string", "download_dialog_content"));
        contentTV.setText(updateContent);
        contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        //显示更新提示对话框
        UpdateDialog dialog = new UpdateDialog(activity, false, view, "");
        dialog.checkUpdate();
    }

    @SuppressLint("MissingPermission")
    private void fetchImei(final Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        //IMEI是GSM网络的设备标识
        try {
            XYConfig.imei = tm != null ? tm.getDeviceId() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(XYConfig.imei) || XYConfig.imei.equals("null")) {
            XYConfig.imei = DeviceUtils.createDeviceId();
        }
        Logger.e(XYConfig.imei);
        SdkPrefs.setImei(activity, XYConfig.imei);
    }

    /**
     * Missing keys fall back to the defaults shown; scale becomes 0 when absent.
     */
    protected void loadSdkConfig(final Activity activity, Bundle args) {
        XYConfig.isTipNoti = SdkPrefs.isFirstOpenDefaultFalse(activity);
        XYConfig.isFirst = SdkPrefs.isFirstOpen(activity);
        XYConfig.scale = args.getInt("scale");
        XYConfig.ginger = args.getString("ginger", "");
        XYConfig.etype = args.getString("etype", "");
        //推送pid
        XYConfig.pushPid = args.getString("pushPid", "");
        XYConfig.productName = args.getString("productName", "");
        //是否显示平台登录 默认true
        XYConfig.isShowXYPlatform = args.getBoolean("isShowXYPlatform", true);

        //是否加载内置静态资源 默认false
        XYConfig.isLoadAssets = args.getBoolean("isLoadAssets", false);
        //是否加载webView的背景 默认true
        XYConfig.isGetWebBg = args.getBoolean("isGetWebBg", true);
        //是否盗版渠道 默认false
        XYConfig.isPirate = args.getBoolean("isPirate", false);

        XYConfig.mustWebGL = args.getBoolean("mustWebGL", false);

        //游戏屏幕是否横屏 默认false
        XYConfig.isLandscape = args.getBoolean("isLandscape", false);
        //是否模拟器登录
        XYConfig.isSimulator = args.getBoolean("isSimulator", false);
        //是否是PC端的登录
        XYConfig.isPCLogin = args.getBoolean("isPCLogin", false);
        XYConfig.extraUa = args.getString("extraUa", "");
        XYConfig.gameId = args.getString("gameId", "");
        XYConfig.release = Build.VERSION.RELEASE;
        XYConfig.appVersion = DeviceUtils.getVersionCode(activity);
        XYConfig.appVersionName = DeviceUtils.getVersionName(activity);
        XYConfig.sdkVersion = 1;
        XYConfig.sdkVersionName = "1.0";
        //获取appid
        XYConfig.appId = SdkUtils.getAppId(activity);
        //获取aid
        XYConfig.aid = SdkUtils.getAid(activity);
        XYConfig.packageName = activity.getPackageName();
        XYConfig.model = Build.MODEL;
        XYConfig.mfr = Build.MANUFACTURER;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stored as width*height in pixels, for example 1080*2340.
        XYConfig.res = metrics.widthPixels + "*" + metrics.heightPixels;
        XYConfig.netType = SdkUtils.getNetType(activity);
        XYConfig.carrier = SdkUtils.getCarrier(activity);
        XYConfig.mac = MacUtils.getMacAddress(activity);
        SdkUtils.initDeviceInfo(activity);
        // The stored id is preferred; fetchImei runs only when none has been saved yet.
        XYConfig.imei = SdkPrefs.getImei(activity);
        if (TextUtils.isEmpty(XYConfig.imei)) {
            fetchImei(activity);
        }
        Logger.e("imei = " + XYConfig.imei);
    }

    /**
     * Meant to run once per Application, before any page load that goes through the cache
     * interceptor. The cache limit is 1024 * 1024 * 1000 = 1,048,576,000 bytes.
     */
    public void initWebCache(Application application, Bundle args) {
        //是否推送
        XYConfig.isPush = args.getBoolean("isPush", false);
        //是否接入广点通
        XYConfig.isGDT = args.getBoolean("isGDT", false);
        Soul.litBonfire(application, false);
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(application);

        //设置缓存大小
        builder.setCacheSize(1024 * 1024 * 1000).setDebug(false);
        //setDebug(false)改为true可输出debug信息
        //是否加载assets静态资源

        if (args.getBoolean("isLoadAssets", false)) {
            // Asset indexing runs on a background thread, while the interceptor itself is
            // initialised on the calling thread below.
            builder.setAssetsDir("static");
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    //读取assets目录下静态资源
                    AssetInterceptor.getInstance().init(application).setBasePath("static");
                }
            }.start();
        }
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }

    public void setCallback(XYCallback callback) {
        this.callback = callback;
    }

    public abstract void initViews(Activity activity, Bundle args);
}
