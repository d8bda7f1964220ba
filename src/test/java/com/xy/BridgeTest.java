/*
 * Drives the game activity's JavaScript interface directly through reflection and checks what each
 * bridge method does to preferences, cookies, the activity, the package manager, the download
 * manager, role data and pay requests. Before each test TestApp starts its local server and
 * launches the game fresh, and reset runs after each test. Every bridge call goes through js,
 * which idles the main looper so that posted work finishes before the assertions. pay sends one
 * fixed argument list, so the pay tests can compare the request fields.
 */
package com.xy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.xy.sdk.common.SdkHolder;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.res.GameJsBridge;
import com.xy.sdk.common.update.DownloadTask;
import com.xy.sdk.common.update.PrefsHelper;
import com.xy.sdk.common.util.SdkPrefs;
import com.xy.sdk.network.crypto.SignEncryptor;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The page's JS bridge: storage, cookies, close, game download and check, role data, re-login, payment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.LegacyStorageRequest.class)
public class BridgeTest {
    /**
     * Paths the local server routes for the order request and the pay request, and the storage
     * permission the download path asks for.
     */
    private static final String ORDER = "/mgsdk/pay/returnOrderId", PAY = "/index.php", WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Order answer with errNo "0" and a result map, the only shape PayOrderRequester treats as
     * success.
     */
    private static final String ORDER_OK = "{\"errNo\":\"0\",\"result\":{\"xyOrderId\":\"XY1\"}}";
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        game = TestApp.launchGame();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    private Object js(String name, Object... args) throws Exception {
        // Fetches the object that the WebView exposes to page scripts.
        Object js = shadowOf(TestApp.systemWebView(game)).getJavascriptInterface("");
        // The first public method with a matching name is called, so overloads are not told apart
        // and the argument count must fit that method.
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                try {
                    Object result = m.invoke(js, args);
                    // Runs the main-looper work the bridge posted, so its effects are visible when
                    // js returns.
                    shadowOf(Looper.getMainLooper()).idle();
                    return result;
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so the bridge's own exception reaches the
                    // test; a checked cause would surface as a ClassCastException instead.
                    throw (RuntimeException) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private void pay() throws Exception {
        // Every value is distinct, so the order and sign assertions can tell which argument became
        // which field; "60" is the eighth argument and "rn" appears in no order field.
        js("allPay", "cb", "6", "nu", "pl", "sv", "ja", "pn", "60", "pp", "r1", "rn", "tok", "ex");
    }

    private static String payLog() {
        // Returns the first XYSDK log line starting "===pay fail", or null when there is none.
        return ShadowLog.getLogsForTag("XYSDK").stream().map(l -> l.msg).filter(m -> m.startsWith("===pay fail")).findFirst().orElse(null);
    }

    /**
     * Fakes an installed package and also registers a launcher activity, since
     * DeviceUtils.launchApp starts nothing unless getLaunchIntentForPackage finds one.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(game.getPackageManager()).installPackage(info);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = pkg;
        main.activityInfo.name = pkg + ".Main";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);
    }

    @Test
    public void storageBridgeSetsGetsRemovesAndClearsAppPreferences() throws Exception {
        // The bridge's storage lives in this named preference file, so the test reads the file
        // directly to check writes.
        SharedPreferences prefs = game.getSharedPreferences("com.xy.chuanqilaile", Context.MODE_PRIVATE);
        js("setData", "k", "v");
        js("setData", "k2", "v2");
        assertEquals("v", prefs.getString("k", null));
        assertEquals("v2", js("getData", "k2"));
        js("removeData", "k");
        assertFalse(prefs.contains("k"));
        // A removed or missing key reads back as "" rather than null.
        assertEquals("", js("getData", "k"));
        js("clearData");
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void clearCookieEmptiesCookieStore() throws Exception {
        CookieManager cookies = CookieManager.getInstance();
        // A cookie is stored first so the null afterwards proves clearCookie removed it.
        cookies.setCookie(TestApp.PLAY_URL, "sid=1");
        assertNotNull(cookies.getCookie(TestApp.PLAY_URL));
        js("clearCookie");
        assertNull(cookies.getCookie(TestApp.PLAY_URL));
    }

    @Test
    public void closeDestroysWebViewFinishesAndExits() throws Exception {
        android.webkit.WebView web = TestApp.systemWebView(game);
        // trapExit captures the status of the process exit that close triggers; close is expected
        // to exit with 0.
        assertEquals(Integer.valueOf(0), TestApp.trapExit(() -> js("close")));
        assertTrue(shadowOf(web).wasDestroyCalled());
        // The web container ll_web must be emptied as well as the WebView destroyed.
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.ll_web)).getChildCount());
        assertTrue(game.isFinishing());
    }

    @Test
    public void downloadGameLaunchesInstalledElseAsksStorageOrEnqueues() throws Exception {
        // Base address of the local test server.
        String url = System.getProperty("soul.server") + "/g.apk";
        install("com.other.game");
        // Write permission starts denied, so any request that reaches the not-installed branch
        // must ask for it.
        shadowOf(game.getApplication()).denyPermissions(WRITE);
        // One part and three parts both fail the two-part rule, so neither asks for permission nor
        // starts an activity.
        js("downloadGame", "com.none");
        js("downloadGame", "com.none," + url + ",x");
        assertNull(shadowOf(game).getLastRequestedPermission());
        assertNull(shadowOf(game).getNextStartedActivity());

        // An installed package is launched directly; nothing is downloaded.
        js("downloadGame", "com.other.game," + url);
        assertEquals("com.other.game", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());

        // A package that is not installed, with permission denied, asks for storage under code
        // 255566 and keeps the URL in pendingGameFileName for the permission result.
        js("downloadGame", "com.none," + url);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(255566, asked.requestCode);
        assertArrayEquals(new String[]{WRITE}, asked.requestedPermissions);
        assertEquals(url, GameJsBridge.pendingGameFileName);

        // With permission granted, the download is enqueued at once. The count of 1 shows the
        // denied attempt enqueued nothing, and the "2" suffix tells this URL apart from the
        // pending one.
        shadowOf(game.getApplication()).grantPermissions(WRITE);
        js("downloadGame", "com.none," + url + "2");
        DownloadManager dm = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The enqueued request is found through the id saved under DownloadTask.KEY_DOWNLOAD_ID.
        DownloadManager.Request request = shadowOf(dm).getRequest(PrefsHelper.getLong(game, DownloadTask.KEY_DOWNLOAD_ID));
        assertEquals(Uri.parse(url + "2"), shadowOf(request).getUri());
    }

    @Test
    public void checkGameAnswersWhetherPackageInstalled() throws Exception {
        install("com.other.game");
        assertEquals("1", js("checkGame", "com.other.game,u"));
        assertEquals("0", js("checkGame", "com.none,u"));
        // Without a download address the answer is "0" even for an installed package.
        assertEquals("0", js("checkGame", "com.other.game"));
    }

    @Test
    public void subUserInfoKeepsLevelAndSubmitsRoleWithFallbacks() throws Exception {
        // The level is kept in prefs as "newlevel", and the role data gets the level and the
        // creation time as longs.
        js("subUserInfo", "acc", "r1", "Hero", "z1", "Zone 1", "12", "1700000000");
        assertEquals("12", SdkPrefs.getString(game, "newlevel"));
        assertEquals(Map.of("roleId", "r1", "roleName", "Hero", "zoneId", "z1", "zoneName", "Zone 1", "roleLevel", 12L, "roleCTime", 1700000000L),
                UCGameSdk.defaultSdk().getLastRoleData());

        long before = System.currentTimeMillis() / 1000;
        // An empty level falls back to the stored 12, and a non-numeric time falls back to the
        // current time in seconds, which is checked against bounds taken before and after the
        // call.
        js("subUserInfo", "acc", "r1", "Hero", "z1", "Zone 1", "", "soon");
        SDKParams role = UCGameSdk.defaultSdk().getLastRoleData();
        assertEquals(12L, role.get("roleLevel"));
        long created = (Long) role.get("roleCTime");
        assertTrue(created >= before && created <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void nativeLoginBlanksPageShowsBackgroundAndSignsInAgain() throws Exception {
        // The latch holds the login answer so the test can check the blanked page before login
        // completes.
        CountDownLatch gate = new CountDownLatch(1);
        TestApp.routes.put("/", p -> {
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return TestApp.login(p);
        });
        View bg = game.findViewById(R.id.iv_bg);
        bg.setVisibility(View.GONE);
        int n = TestApp.requests.size();
        js("nativeLogin");
        // nativeLogin blanks the page and shows the background immediately, before any answer
        // arrives.
        assertEquals("about:blank", TestApp.webView(game).getUrl());
        assertEquals(View.VISIBLE, bg.getVisibility());
        // The very next request is a GET of "/", the login call.
        TestApp.waitForRequests(n + 1);
        assertTrue(TestApp.requests.get(n).startsWith("GET / "));
        gate.countDown();
        // Once released, login completes and the WebView loads the play URL again.
        TestApp.waitFor(() -> TestApp.webView(game).getUrl().startsWith(TestApp.PLAY_URL));
    }

    @Test
    public void allPayGetsOrderSignsPayRequestAndPaysWithReturnedSign() throws Exception {
        // Concurrent maps because the server thread fills them while the test thread reads them.
        Map<String, String> order = new ConcurrentHashMap<>(), paid = new ConcurrentHashMap<>();
        TestApp.routes.put(ORDER, p -> {
            order.putAll(p);
            return ORDER_OK;
        });
        TestApp.routes.put(PAY, p -> {
            paid.putAll(p);
            return "{\"code\":0,\"data\":{\"sign\":\"S\"}}";
        });
        int n = TestApp.requests.size(), toasts = ShadowToast.shownToastCount();
        pay();
        // The pay flow ends by logging "===pay fail", so that line marks completion.
        TestApp.waitFor(() -> payLog() != null);
        // The order request must come first and the pay request right after it.
        assertTrue(TestApp.requests.get(n).startsWith("POST " + ORDER + " "));
        assertTrue(TestApp.requests.get(n + 1).startsWith("POST " + PAY + " "));
        // TreeMap sorts the keys so the string comparison is stable; placeholder is sent empty.
        assertEquals("{accountId=ja, amount=6, callbackInfo=cb, exInfo=ex, notifyUrl=nu, payToken=tok, placeholder=, playerName=pl,"
                + " productId=60, productName=pn, productPrice=pp, roleId=r1, serverName=sv}", new TreeMap<>(order).toString());
        List<String> signed = new ArrayList<>();
        // The sign covers these eight fields as "key=value" pairs, sorted, joined with "&", with
        // the key string appended and then hashed by SignEncryptor.sign.
        for (String k : List.of("action", "resource_id", "pkg_name", "order_id", "timestamp", "app_version", "sign_data", "sign_type")) {
            signed.add(k + "=" + paid.get(k));
        }
        Collections.sort(signed);
        assertEquals(SignEncryptor.sign(String.join("&", signed) + "YOUR_PAY_SIGN_KEY"), paid.get("sign"));
        // resource_id is the amount argument "6", not the price.
        assertEquals("6", paid.get("resource_id"));
        assertEquals(game.getPackageName(), paid.get("pkg_name"));
        assertEquals("" + XYConfig.appVersion, paid.get("app_version"));
        String custom = "{\"uid\":\"tok\",\"roleId\":\"r1\"}";
        // The log line carries 60 as a float (from the eighth argument), a JSON of uid (the pay
        // token) and roleId, and the pay answer code 0.
        assertEquals("===pay fail60.0," + custom + ",0", payLog());
        // This flow shows no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
        String account = TestApp.field(SdkHolder.getInstance(), "accountId", String.class);
        // sign_data joins the order id, the accountId held by SdkHolder (not the "ja" argument),
        // amount 60, the same JSON and an empty notifyUrl.
        assertEquals("=" + paid.get("order_id") + "accountId=" + account + "amount=60callbackInfo=" + custom + "notifyUrl=", paid.get("sign_data"));
    }

    @Test
    public void allPayToastsRefusedOrderMessageAndFailedPayAnswer() throws Exception {
        // A refused order (errNo "3") toasts its msg "M" and makes no pay request, so only one
        // request is added.
        TestApp.routes.put(ORDER, p -> "{\"errNo\":\"3\",\"msg\":\"M\"}");
        TestApp.routes.put(PAY, p -> "{\"code\":5}");
        int n = TestApp.requests.size();
        pay();
        TestApp.waitForRequests(n + 1);
        assertEquals("M", ShadowToast.getTextOfLatestToast());
        assertEquals(n + 1, TestApp.requests.size());

        // Once the order succeeds, the pay request is sent; its code 5 answer leaves an empty
        // latest toast and no pay-fail log line.
        TestApp.routes.put(ORDER, p -> ORDER_OK);
        pay();
        TestApp.waitForRequests(n + 3);
        assertTrue(TestApp.requests.get(n + 2).startsWith("POST " + PAY + " "));
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNull(payLog());
    }
}
