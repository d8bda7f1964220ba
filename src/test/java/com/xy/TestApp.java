package com.xy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.common.SdkHolder;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.network.crypto.CryptoUtils;

import cn.uc.gamesdk.UCGameSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Plays the host's part for tests and the start example: a local server behind Soul, and the app started as Android would. */
public final class TestApp {
    public static final String PLAY_URL = "http://www.game-portal.example/h5/game/play";
    /** Answers by request path; a repeated parameter name gets "#2", "#3"... */
    public static final Map<String, Function<Map<String, String>, String>> routes = new ConcurrentHashMap<>();
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static final Map<Field, Object> CONFIG_DEFAULTS = new HashMap<>();
    private static HttpServer server;

    static {
        try {
            for (Field f : XYConfig.class.getFields()) {
                CONFIG_DEFAULTS.put(f, f.get(null));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the local server with the default answers: H5 config, and a login that succeeds. */
    public static void startServer() throws Exception {
        routes.clear();
        requests.clear();
        routes.put("/h5/h5config", p -> "{\"errNo\":\"0\",\"result\":{\"playUrl\":\"" + PLAY_URL + "?gameid=" + p.get("gameid")
                + "\",\"channelVersion\":\"v2\",\"payType\":\"1\",\"payUrl\":\"http://pay.example/\",\"vipLeft\":\"L\"}}");
        routes.put("/", TestApp::login);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestMethod() + " " + path + " " + params);
            Function<Map<String, String>, String> route = routes.get(path);
            byte[] out = route == null ? new byte[0] : route.apply(params).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(route == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        System.setProperty("soul.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The XY login: decrypts the token as the server would and answers the game URL and account, encrypted. */
    static String login(Map<String, String> p) {
        try {
            String param = CryptoUtils.decrypt(URLDecoder.decode(p.get("#2"), "UTF-8"), "", p.get(""));
            String account = "acc_" + param.substring(param.lastIndexOf("&gid=") + 5);
            String json = "{\"url\":\"" + PLAY_URL + "?gameid=1001&uid=" + account + "\",\"\":\"{\\\"accountId\\\":\\\"" + account + "\\\"}\"}";
            String t = "t" + System.nanoTime();
            return "{\"errNo\":\"0\",\"result\":{\"o\":\"" + CryptoUtils.encrypt(json, "", t) + "\",\"t\":\"" + t + "\"}}";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets what the SDK, its config and the channel keep between tests. */
    public static void reset() throws Exception {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("soul.server");
        Field instance = SdkHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (Map.Entry<Field, Object> e : CONFIG_DEFAULTS.entrySet()) {
            if (!Modifier.isFinal(e.getKey().getModifiers())) {
                e.getKey().set(null, e.getValue());
            }
        }
        UCGameSdk.defaultSdk().reset();
    }

    /** Starts the launcher activity of the manifest, grants the phone permission and answers the WebGL check. */
    public static Activity launchSplash(boolean webgl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(4097, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Object js = shadowOf(field(splash, "webView", android.webkit.WebView.class)).getJavascriptInterface("JS");
        Method hasWebgl = js.getClass().getMethod("hasWebgl", String.class);
        hasWebgl.setAccessible(true);
        hasWebgl.invoke(js, webgl ? "1" : "0");
        return splash;
    }

    /** The whole start: splash, then the game screen it opens, then waits until the signed-in game page is loaded. */
    public static GameActivity launchGame() throws Exception {
        GameActivity game = openGame();
        // The X5 SDK answers its init once per process, so a later game loads when the kernel wait times out.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return webView(game) != null && webView(game).getUrl() != null;
        });
        return game;
    }

    /** Splash, then the game screen it opens, without waiting for sign-in. */
    public static GameActivity openGame() throws Exception {
        Activity splash = launchSplash(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (GameActivity) start(shadowOf(splash).getNextStartedActivity());
    }

    /** The controller of the activity that start() built last, for lifecycle steps. */
    public static ActivityController<? extends Activity> controller;

    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    public static WebView webView(Activity game) {
        ViewGroup container = game.findViewById(R.id.ll_web);
        return container.getChildCount() == 0 ? null : (WebView) container.getChildAt(0);
    }

    /** The system web view that the X5 WebView runs on when no X5 core is loaded. */
    public static android.webkit.WebView systemWebView(Activity game) {
        return (android.webkit.WebView) webView(game).getView();
    }

    /** Runs the main looper until the condition holds (background requests post their answers to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Waits until the server has seen n requests, then lets their answers arrive. */
    public static void waitForRequests(int n) throws InterruptedException {
        waitFor(() -> requests.size() >= n);
        long until = System.currentTimeMillis() + 200;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with System.exit trapped: gives the exit status, or null when nothing called it. */
    public static Integer trapExit(Step step) throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            step.run();
            return null;
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitTrapped) {
                    return ((ExitTrapped) t).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(null);
        }
    }

    static final class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    /** A target-28 app keeps legacy storage on a device, so any public folder is allowed (the default shadow checks for SDK 29+). */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request real;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String type, String path) {
            File dir = Environment.getExternalStoragePublicDirectory(type);
            dir.mkdirs();
            setDestinationFromBase(dir, path);
            return real;
        }
    }

    public static <T> T field(Object owner, String name, Class<T> type) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return type.cast(f.get(owner));
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Map<String, String> parse(String query) throws java.io.UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            String key = name;
            for (int i = 2; params.containsKey(key); i++) {
                key = name + "#" + i;
            }
            params.put(key, value);
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
