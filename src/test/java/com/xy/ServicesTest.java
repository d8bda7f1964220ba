/*
 * Exercises the game activity's services against TestApp's local server: the WebView file chooser,
 * storage permission results, the update check and its dialog, downloads and the install handoff,
 * the register image fetch, the CDN speed test, and the network-error toast. Each test launches
 * the game itself where it needs one, and reset runs after each test. Download checks find the
 * request through the id that DownloadTask saves in PrefsHelper, and request checks match the
 * request lines the server records.
 */
package com.xy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.xy.sdk.common.BaseGameSdk;
import com.xy.sdk.common.SdkHolder;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.res.GameJsBridge;
import com.xy.sdk.common.update.DownloadTask;
import com.xy.sdk.common.update.PrefsHelper;
import com.xy.sdk.common.update.UpdateDialog;
import com.xy.sdk.common.util.CdnSpeedTester;
import com.xy.sdk.common.util.SdkPrefs;
import com.xy.sdk.network.ResponseCallback;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's services: file chooser, storage permission results, update, download, register image, CDN test, network errors. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.LegacyStorageRequest.class)
public class ServicesTest {
    /**
     * Single-permission arrays shaped like the arguments of onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private String server;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        server = System.getProperty("soul.server");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    private static DownloadManager downloads(Activity a) {
        return a.getSystemService(DownloadManager.class);
    }

    /**
     * Matches a recorded GET request line for the exact path, followed by a space.
     */
    private static boolean requested(String path) {
        return TestApp.requests.stream().anyMatch(r -> r.startsWith("GET " + path + " "));
    }

    @Test
    public void fileChooserPicksImageAndHandsResultToPage() throws Exception {
        GameActivity game = TestApp.launchGame();
        android.webkit.WebView sys = TestApp.systemWebView(game);
        List<Uri[]> got = new ArrayList<>();
        Uri a = Uri.parse("content://media/1"), b = Uri.parse("content://media/2");
        // Three rounds: a single data URI, a clip holding two URIs with no data, and a cancel with
        // no Intent.
        Intent[] results = {new Intent().setData(a), new Intent(), null};
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        results[1].setClipData(clip);
        for (Intent result : results) {
            // Each round must claim the chooser request by returning true and must start a chooser
            // wrapping GET_CONTENT for images under FILE_CHOOSER_REQUEST_CODE.
            assertTrue(shadowOf(sys).getWebChromeClient().onShowFileChooser(sys, got::add, null));
            ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(XYConfig.FILE_CHOOSER_REQUEST_CODE, started.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
            Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            // A null result is sent as RESULT_CANCELED and the others as RESULT_OK.
            shadowOf(game).receiveResult(started.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }
        // The page callback is called once per round: [a] from data, [a, b] from the clip items,
        // and null on cancel.
        assertEquals(3, got.size());
        assertArrayEquals(new Uri[]{a}, got.get(0));
        assertArrayEquals(new Uri[]{a, b}, got.get(1));
        assertNull(got.get(2));
    }

    @Test
    public void storagePermissionResultsCheckUpdateDownloadGameOrOpenSettingsAndExit() throws Exception {
        GameActivity game = TestApp.launchGame();
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        // Code 255555 granted starts the version check request.
        game.onRequestPermissionsResult(255555, STORAGE, GRANTED);
        TestApp.waitFor(() -> requested("/h5/dataapi/getAndroidVersion"));

        GameJsBridge.pendingGameFileName = server + "/game.apk";
        // Code 255566 granted downloads the URL kept in pendingGameFileName.
        game.onRequestPermissionsResult(255566, STORAGE, GRANTED);
        DownloadManager.Request r = shadowOf(downloads(game)).getRequest(PrefsHelper.getLong(game, DownloadTask.KEY_DOWNLOAD_ID));
        assertEquals(Uri.parse(server + "/game.apk"), shadowOf(r).getUri());

        shadowOf(game.getApplication()).denyPermissions(STORAGE);
        // A denial toasts a storage message and opens nothing at once; only after 2 seconds is the
        // app details settings page for this package opened, and the app exits with 0.
        game.onRequestPermissionsResult(255555, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("存储"));
        assertNull(shadowOf(game).peekNextStartedActivity());
        Integer status = TestApp.trapExit(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
        assertEquals(Integer.valueOf(0), status);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
        assertTrue(game.isFinishing());
    }

    @Test
    public void newerVersionShowsDialogWhoseButtonsDownloadAskStorageOrExit() throws Exception {
        GameActivity game = TestApp.launchGame();
        // The answer's version is the sent xy_version plus 98, so it is always newer, and status
        // "1" allows the dialog.
        TestApp.routes.put("/h5/dataapi/getAndroidVersion", p -> "{\"errNo\":\"0\",\"result\":{\"res\":{\"down_url\":\"" + server
                + "/g.apk\",\"version\":\"" + (Integer.parseInt(p.get("xy_version")) + 98) + "\",\"status\":\"1\",\"desc\":\"D\"}}}");
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        game.onRequestPermissionsResult(255555, STORAGE, GRANTED);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("D", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        View update = dialog.findViewById(R.id.tv_update), cancel = dialog.findViewById(R.id.tv_cancel);

        // With permission held, update enqueues a download of down_url.
        update.performClick();
        DownloadManager.Request r = shadowOf(downloads(game)).getRequest(PrefsHelper.getLong(game, DownloadTask.KEY_DOWNLOAD_ID));
        assertEquals(Uri.parse(server + "/g.apk"), shadowOf(r).getUri());

        shadowOf(game.getApplication()).denyPermissions(STORAGE);
        // Without permission, update asks for storage under 255555 and closes the dialog.
        update.performClick();
        assertEquals(255555, shadowOf(game).getLastRequestedPermission().requestCode);
        assertFalse(dialog.isShowing());

        // Cancel exits with status 0 and finishes the activity.
        assertEquals(Integer.valueOf(0), TestApp.trapExit(cancel::performClick));
        assertTrue(game.isFinishing());
    }

    @Test
    public void versionNotNewerTellsLatestOnlyWhenAskedAndIncompleteAnswersShowNothing() throws Exception {
        GameActivity game = TestApp.launchGame();
        // Case 0 has every field and the app's own version. Cases 1 to 3 each lack one of
        // down_url, version or status, and case 4 has status "0".
        String[] res = {"\"down_url\":\"" + server + "/g.apk\",\"version\":\"" + XYConfig.appVersion + "\",\"status\":\"1\"",
                "\"version\":\"99\",\"status\":\"1\"", "\"down_url\":\"u\",\"status\":\"1\"",
                "\"down_url\":\"u\",\"version\":\"99\"", "\"down_url\":\"u\",\"version\":\"99\",\"status\":\"0\""};
        int before = TestApp.requests.size();
        for (int i = 0; i < res.length; i++) {
            String body = res[i];
            TestApp.routes.put("/h5/dataapi/getAndroidVersion", p -> "{\"errNo\":\"0\",\"result\":{\"res\":{" + body + "}}}");
            // The toast state is reset each round, so a null latest toast means this round showed
            // none.
            ShadowToast.reset();
            new UpdateDialog(game, true, game.getLayoutInflater().inflate(R.layout.show_update_app, null), "").checkUpdate();
            TestApp.waitForRequests(before + i + 1);
            // Only the complete same-version answer shows the latest-version tip; no case opens a
            // dialog.
            assertEquals(i == 0 ? game.getString(R.string.apk_is_lastest_tip) : null, ShadowToast.getTextOfLatestToast());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void finishedDownloadOfKeptIdOpensInstallerThroughFileProvider() throws Exception {
        // External storage is pointed at a real path so DownloadTask can build its destination
        // file.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        GameActivity game = TestApp.launchGame();
        new DownloadTask(game, server + "/g.apk", "T", "", "").startDownload();
        long id = PrefsHelper.getLong(game, DownloadTask.KEY_DOWNLOAD_ID);
        DownloadManager.Request r = shadowOf(downloads(game)).getRequest(id);
        // The file is saved as game.apk under apkDownloads whatever the URL's file name.
        assertTrue(shadowOf(r).getDestination().getPath().endsWith("/apkDownloads/game.apk"));

        // A completion broadcast for the kept id while the request is not yet successful starts
        // nothing.
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(r).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A successful request reported under another id also starts nothing.
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).peekNextStartedActivity());

        // Only the kept id with a successful status opens the installer, through a FileProvider
        // content URI with a read grant.
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.xy.fileprovider/apkDownloads/game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void registerImageKeptOnlyFromStatusOneAnswer() throws Exception {
        GameActivity game = TestApp.launchGame();
        // fetchRegisterImage is private, so it is called through reflection on the SdkHolder
        // instance.
        Method fetch = BaseGameSdk.class.getDeclaredMethod("fetchRegisterImage", Activity.class);
        fetch.setAccessible(true);
        // Parenthesized JSON with status 0, an empty object, a broken body, then status 1 with a
        // path that contains the gid.
        String[] answers = {"({\"status\":0,\"msg\":\"/x.png\"})", "{}", "(", "({\"status\":1,\"msg\":\"/img/%s.png\"})"};
        int before = TestApp.requests.size();
        for (int i = 0; i < answers.length; i++) {
            String answer = answers[i];
            TestApp.routes.put("/h5/dataapi/getRegisterImg", p -> String.format(answer, p.get("gid")));
            fetch.invoke(SdkHolder.getInstance(), game);
            TestApp.waitForRequests(before + i + 1);
            // The first three answers leave the stored login background empty; only the status 1
            // answer stores a URL.
            assertEquals(i < 3 ? "" : "http://static.cdn.example/cnimg/1001.png", SdkPrefs.getLoginBgUrl(game));
        }
    }

    @Test
    public void cdnSpeedTestTimesEachListedHostAndReports() throws Exception {
        TestApp.launchGame();
        List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
        // The CDN list gives two hosts, one per line, and each listed URL is fetched and timed.
        TestApp.routes.put("/cdn.txt", p -> "127.0.0.1/speed.txt\n127.0.0.1/s2.txt");
        TestApp.routes.put("/speed.txt", p -> "12345");
        TestApp.routes.put("/s2.txt", p -> "ab");
        // Reports are posted to "/", one per tested URL.
        TestApp.routes.put("/", p -> {
            reports.add(p);
            return "ok";
        });
        CdnSpeedTester.getInstance().start();
        TestApp.waitFor(() -> reports.size() == 2);
        // Reports arrive in any order, so they are sorted by url before checking.
        reports.sort((x, y) -> x.get("url").compareTo(y.get("url")));
        assertEquals("127.0.0.1/s2.txt", reports.get(0).get("url"));
        // bodysize is the byte length of the body: "ab" gives 2 and "12345" gives 5.
        assertEquals("2", reports.get(0).get("bodysize"));
        Map<String, String> speed = reports.get(1);
        assertEquals("127.0.0.1/speed.txt", speed.get("url"));
        assertEquals("127.0.0.1", speed.get("cdn"));
        assertEquals("5", speed.get("bodysize"));
        assertEquals("200", speed.get("status_code"));
        assertTrue(Integer.parseInt(speed.get("response_time")) >= 0);
        assertTrue(!speed.get("client_ip").isEmpty());
    }

    @Test
    public void failedRequestShowsNetworkErrorOnlyWithContext() throws Exception {
        GameActivity game = TestApp.launchGame();
        // The same failing request is made first with a null context and then with the activity.
        for (Activity context : new Activity[]{null, game}) {
            ShadowToast.reset();
            List<Response<Object>> errors = new ArrayList<>();
            Soul.loopGet(server + "/missing").execute(new ResponseCallback<Object>(new TypeToken<Object>() {
            }, context) {
                @Override
                public void onSuccess(Response<Object> response) {
                }

                @Override
                public void onError(Response<Object> response) {
                    // The error is recorded before super.onError, which decides whether to toast.
                    errors.add(response);
                    super.onError(response);
                }
            });
            TestApp.waitFor(() -> !errors.isEmpty());
            assertEquals(404, errors.get(0).code());
            // A 404 shows the network-error toast only when an activity was given; with a null
            // context no toast appears.
            assertEquals(context == null ? null : "网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        }
    }
}
