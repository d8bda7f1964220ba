/*
 * Tests the app's start under Robolectric against TestApp's local server, which answers the H5
 * config and a login that succeeds unless a test swaps a route. Each test starts a fresh server in
 * setUp, and tearDown resets the SDK holder, the static XYConfig fields and the channel SDK. The
 * splash tests cover the phone permission, the WebGL check and the hand-over to the game screen.
 * The game-screen tests cover sign-in, the X5 web view's kernel wait and its clients, page
 * resources, back and the lifecycle. Time on the main looper moves only through idle and idleFor,
 * so delayed posts such as the splash's two-second wait are reached by advancing the clock.
 */
package com.xy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.common.BaseGameSdk;
import com.xy.sdk.common.SdkHolder;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.callback.XYCallback;
import com.xy.sdk.common.res.AssetInterceptor;
import com.xy.sdk.common.util.SdkPrefs;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The jobs of the app's start: splash, game screen, sign-in, web view and its page resources, back, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // startServer clears routes and requests, then installs the default answers and sets
        // soul.server, so a test that changes a route must do so after this runs.
        TestApp.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The SDK holder and XYConfig are static and shared by every test, so they are restored
        // here. Each non-final public config field gets back the value it had when TestApp was
        // loaded; otherwise a flag such as isGDT or isLoadAssets set in one test would leak into
        // the next.
        TestApp.reset();
    }

    @Test
    public void splashAsksPhonePermissionChecksWebglThenOpensGameWithFade() throws Exception {
        // launchSplash answers permission request 4097 with a grant and calls the page's hasWebgl
        // with "1".
        Activity splash = TestApp.launchSplash(true);
        ImageView image = TestApp.field(splash, "splashImage", ImageView.class);
        assertEquals(R.drawable.loginbg, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("file:///android_asset/web/checkWebgl.html",
                shadowOf(TestApp.field(splash, "webView", android.webkit.WebView.class)).getLastLoadedUrl());
        // This reads true because the JavaScript interface was answered with "1" on the line
        // above.
        assertTrue(SdkHolder.getInstance().webglSupported);
        // The game screen opens two seconds after the check: at 1900 ms nothing has started yet,
        // and 100 ms later the next started activity is GameActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(R.anim.xyyou_fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.xyyou_fade_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void refusedPhonePermissionGoesOnUnlessGdtThenSettingsAndExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        Activity splash = TestApp.start(launch);
        // This is the same request code TestApp uses. Without GDT a denial does not stop the
        // start, so the splash still creates its web view for the WebGL check.
        splash.onRequestPermissionsResult(4097, phone, denied);
        assertNotNull(TestApp.field(splash, "webView", android.webkit.WebView.class));

        // With isGDT set, the same denial stops the start: no web view is created, a toast names
        // the phone permission, and two seconds later the app opens its settings page and exits.
        XYConfig.isGDT = true;
        Activity gdt = TestApp.start(launch);
        gdt.onRequestPermissionsResult(4097, phone, denied);
        assertNull(TestApp.field(gdt, "webView", android.webkit.WebView.class));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("电话"));
        // trapExit turns System.exit into an exception through a SecurityManager and returns its
        // status, here 0. It returns null if nothing exited.
        Integer status = TestApp.trapExit(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
        assertEquals(Integer.valueOf(0), status);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(gdt).getNextStartedActivity().getAction());
    }

    @Test
    public void splashStartedAgainOverRunningTaskClosesItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        org.robolectric.android.controller.ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch);
        // The task-root flag has to be set before create, because onCreate reads it. A splash that
        // is not the root finishes at once and asks for no permission.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void gameScreenReadsConfigFetchesH5ConfigAndSignsIn() throws Exception {
        // launchGame keeps idling in one-second steps until the web view exists and has a URL.
        GameActivity game = TestApp.launchGame();
        ImageView bg = game.findViewById(R.id.iv_bg);
        assertEquals(R.drawable.loading, shadowOf(bg.getDrawable()).getCreatedFromResId());
        // These values come from the default routes: the config answer builds playUrl from the
        // gameid parameter and carries payType "1" and vipLeft "L".
        assertEquals("1001", XYConfig.gameId);
        assertEquals("1001", XYConfig.appId);
        assertFalse(XYConfig.imei.isEmpty());
        assertEquals(XYConfig.imei, SdkPrefs.getImei(game));
        assertEquals(TestApp.PLAY_URL + "?gameid=1001", XYConfig.playGameUrl);
        assertEquals("1", XYConfig.payType);
        assertEquals("L", XYConfig.vipLeft);
        assertTrue(UCGameSdk.defaultSdk().isInitialised());
        BaseGameSdk sdk = SdkHolder.getInstance();
        // The login route builds the account as "acc_" plus the text after the last "&gid=" in the
        // decrypted token, so it starts with acc_1001.
        String account = TestApp.field(sdk, "accountId", String.class);
        assertTrue(account.startsWith("acc_1001"));
        assertEquals(TestApp.PLAY_URL + "?gameid=1001&uid=" + account, TestApp.webView(game).getUrl());
        // The HUD stays up until page progress reaches 100, which the web view test checks.
        assertTrue(TestApp.field(sdk, "progressHud", KProgressHUD.class).isShowing());

        // fetchH5Config is private, so it is called by reflection. The callback bodies are empty
        // because the test checks the stored channel version instead. With "v3" against the
        // earlier "v2", the test expects the new version to be stored and the system web view's
        // cache to be cleared.
        TestApp.routes.put("/h5/h5config", p -> "{\"errNo\":\"0\",\"result\":{\"playUrl\":\"u\",\"channelVersion\":\"v3\"}}");
        Method fetch = BaseGameSdk.class.getDeclaredMethod("fetchH5Config", Activity.class, String.class, XYCallback.class);
        fetch.setAccessible(true);
        fetch.invoke(sdk, game, "", new XYCallback() {
            public void onSuccess(int code, android.os.Bundle bundle) {
            }

            public void onFail(int code, String msg) {
            }
        });
        // The request runs off the main thread and posts its answer to the main looper, so waitFor
        // idles that looper until the stored version changes.
        TestApp.waitFor(() -> "v3".equals(SdkPrefs.getWebChannelVersion(game)));
        assertTrue(shadowOf(TestApp.systemWebView(game)).wasClearCacheCalled());
    }

    @Test
    public void signInShowsErrorAnswersAndTappingBackgroundSignsInAgain() throws Exception {
        // An errNo of "1" makes sign-in fail: msg is shown as a toast and no web view is added.
        TestApp.routes.put("/", p -> "{\"errNo\":\"1\",\"msg\":\"账号异常\"}");
        GameActivity game = TestApp.openGame();
        TestApp.waitFor(() -> "账号异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestApp.webView(game));

        // With no route the server answers 404 with an empty body. The retry then shows an empty
        // toast, and the server has seen two login requests, the first and the one the tap
        // started.
        TestApp.routes.remove("/");
        int toasts = ShadowToast.shownToastCount();
        game.findViewById(R.id.iv_bg).performClick();
        TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // Each entry in requests is "method path params", so the prefix "GET / " matches only
        // requests to the root path.
        assertEquals(2, TestApp.requests.stream().filter(r -> r.startsWith("GET / ")).count());
        assertNull(TestApp.webView(game));
    }

    @Test
    public void webViewWaitsForKernelAddsSysinfoOnceAndHidesOverlayWhenLoaded() throws Exception {
        GameActivity game = TestApp.launchGame();
        BaseGameSdk sdk = SdkHolder.getInstance();
        WebView web = TestApp.webView(game);
        assertTrue(web.getSettings().getUserAgentString().endsWith(";version1;xy_appid=1001"));
        android.webkit.WebView system = TestApp.systemWebView(game);
        KProgressHUD hud = TestApp.field(sdk, "progressHud", KProgressHUD.class);

        // The kernel state is private. Setting x5Ready to false makes loadUrl hold the URL, and
        // calling the saved listener's onViewInitFinished plays the kernel's answer and loads it.
        Field ready = BaseGameSdk.class.getDeclaredField("x5Ready");
        ready.setAccessible(true);
        Field listener = BaseGameSdk.class.getDeclaredField("x5Listener");
        listener.setAccessible(true);
        QbSdk.PreInitCallback kernel = (QbSdk.PreInitCallback) listener.get(sdk);
        ready.set(sdk, false);
        sdk.loadUrl(game, "http://127.0.0.1/kernel-callback");
        assertNotEquals("http://127.0.0.1/kernel-callback", web.getUrl());
        kernel.onViewInitFinished(false);
        assertEquals("http://127.0.0.1/kernel-callback", web.getUrl());

        // With a listener that never answers, the fallback countdown runs. After 1.5 s the HUD
        // shows 10 seconds left and nothing has loaded; after 10 s more the held URL loads.
        ready.set(sdk, false);
        listener.set(sdk, new QbSdk.PreInitCallback() {
            public void onViewInitFinished(boolean b) {
            }

            public void onCoreInitFinished() {
            }
        });
        sdk.loadUrl(game, "http://127.0.0.1/timeout");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("倒计时  10  秒", hud.getLabel());
        assertNotEquals("http://127.0.0.1/timeout", web.getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("http://127.0.0.1/timeout", web.getUrl());

        // A play URL without sysinfo is overridden (true) and reloaded with a URL-encoded JSON
        // sysinfo parameter, whose encoding starts with %7B. The URL that already carries it is
        // not overridden (false), so sysinfo is added only once.
        android.webkit.WebViewClient client = shadowOf(system).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(system, TestApp.PLAY_URL + "?gameid=1001"));
        String withInfo = web.getUrl();
        assertTrue(withInfo.startsWith(TestApp.PLAY_URL + "?gameid=1001&sysinfo=%7B"));
        assertFalse(client.shouldOverrideUrlLoading(system, withInfo));

        assertTrue(hud.isShowing());
        // Progress 100 hides the background and start images and dismisses the HUD.
        shadowOf(system).getWebChromeClient().onProgressChanged(system, 100);
        assertEquals(View.GONE, game.findViewById(R.id.iv_bg).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.iv_start).getVisibility());
        assertFalse(hud.isShowing());
    }

    @Test
    public void pageResourcesComeThroughCacheOrFromBuiltInAssetsWithCors() throws Exception {
        GameActivity game = TestApp.launchGame();
        android.webkit.WebView system = TestApp.systemWebView(game);
        android.webkit.WebViewClient client = shadowOf(system).getWebViewClient();
        String server = System.getProperty("soul.server");
        TestApp.routes.put("/game.js", p -> "var level = 1;");
        // The script is served through the interceptor with the route's body and a text/javascript
        // type. index.html and missing.png, which has no route and so gets a 404, both give null,
        // leaving the load to the web view.
        WebResourceResponse js = client.shouldInterceptRequest(system, request(server + "/game.js"));
        assertEquals("text/javascript", js.getMimeType());
        assertEquals("var level = 1;", new String(TestApp.readAll(js.getData()), StandardCharsets.UTF_8));
        assertNull(client.shouldInterceptRequest(system, request(server + "/index.html")));
        assertNull(client.shouldInterceptRequest(system, request(server + "/missing.png")));

        // With assets enabled and the base path "web", checkWebgl.html is answered from
        // web/checkWebgl.html both under /h5/ with a query and at the root. The test covers both
        // the request form and the string form of the call.
        XYConfig.isLoadAssets = true;
        AssetInterceptor.getInstance().init(game.getApplication()).setBasePath("web");
        for (WebResourceResponse page : new WebResourceResponse[]{
                client.shouldInterceptRequest(system, request(server + "/h5/checkWebgl.html?x=1")),
                client.shouldInterceptRequest(system, server + "/checkWebgl.html")}) {
            assertEquals("text/html", page.getMimeType());
            assertArrayEquals(TestApp.readAll(game.getAssets().open("web/checkWebgl.html")), TestApp.readAll(page.getData()));
        }
        // The X5 SDK hands response headers on only for the request form, which the system web view calls.
        Map<String, String> headers = client.shouldInterceptRequest(system, request(server + "/checkWebgl.html")).getResponseHeaders();
        assertEquals("*", headers.get("Access-Control-Allow-Origin"));
        assertEquals("X-Requested-With", headers.get("Access-Control-Allow-Headers"));
        assertEquals("PUT,POST,GET,DELETE,OPTIONS", headers.get("Access-Control-Allow-Methods"));
        // A page under /h5/ that the interceptor does not answer is expected to give null.
        assertNull(client.shouldInterceptRequest(system, request(server + "/h5/other.html")));
    }

    /**
     * Builds a GET request with the given URL, not for the main frame, no redirect, no gesture and
     * no request headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void backExitsThroughChannelSdk() throws Exception {
        // Back exits through the channel SDK, which finishes the activity and kills the process.
        // ShadowProcess only records the kill.
        GameActivity game = TestApp.launchGame();
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void pauseResumeDestroyReachWebViewAndDestroyDropsDeferredLoadAndUnregistersChannel() throws Exception {
        GameActivity game = TestApp.launchGame();
        android.webkit.WebView system = TestApp.systemWebView(game);
        // TestApp.controller is the game activity's controller, because start() built it last.
        TestApp.controller.pause();
        assertTrue(shadowOf(system).wasOnPauseCalled());
        TestApp.controller.resume();
        assertTrue(shadowOf(system).wasOnResumeCalled());
        // After stop, a load is held by clearing x5Ready, and then the activity is destroyed.
        // Twelve seconds passes the ten-second kernel wait, yet the SDK's webView field stays
        // null, so destroy dropped the held load.
        TestApp.controller.pause().stop();
        Field ready = BaseGameSdk.class.getDeclaredField("x5Ready");
        ready.setAccessible(true);
        ready.set(SdkHolder.getInstance(), false);
        SdkHolder.getInstance().loadUrl(game, "http://127.0.0.1/deferred");
        TestApp.controller.destroy();
        assertTrue(shadowOf(system).wasDestroyCalled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertNull(TestApp.field(SdkHolder.getInstance(), "webView", WebView.class));
        // A channel exit after destroy does not kill the process, which shows destroy unregistered
        // the game from the channel.
        UCGameSdk.defaultSdk().exit(game, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
