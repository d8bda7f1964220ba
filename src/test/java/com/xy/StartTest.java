package com.xy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.common.BaseGameSdk;
import com.xy.sdk.common.SdkHolder;
import com.xy.sdk.common.bean.XYConfig;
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

import java.time.Duration;

/** The jobs of the app's start: splash, game screen, sign-in, web view, back, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    @Test
    public void splashAsksPhonePermissionChecksWebglThenOpensGameWithFade() throws Exception {
        Activity splash = TestApp.launchSplash(true);
        ImageView image = TestApp.field(splash, "splashImage", ImageView.class);
        assertEquals(R.drawable.loginbg, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("file:///android_asset/web/checkWebgl.html",
                shadowOf(TestApp.field(splash, "webView", android.webkit.WebView.class)).getLastLoadedUrl());
        assertTrue(SdkHolder.getInstance().webglSupported);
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
        splash.onRequestPermissionsResult(4097, phone, denied);
        assertNotNull(TestApp.field(splash, "webView", android.webkit.WebView.class));

        XYConfig.isGDT = true;
        Activity gdt = TestApp.start(launch);
        gdt.onRequestPermissionsResult(4097, phone, denied);
        assertNull(TestApp.field(gdt, "webView", android.webkit.WebView.class));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("电话"));
        Integer status = TestApp.trapExit(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
        assertEquals(Integer.valueOf(0), status);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(gdt).getNextStartedActivity().getAction());
    }

    @Test
    public void splashStartedAgainOverRunningTaskClosesItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        org.robolectric.android.controller.ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch);
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void gameScreenReadsConfigFetchesH5ConfigAndSignsIn() throws Exception {
        GameActivity game = TestApp.launchGame();
        ImageView bg = game.findViewById(R.id.iv_bg);
        assertEquals(R.drawable.loading, shadowOf(bg.getDrawable()).getCreatedFromResId());
        assertEquals("1001", XYConfig.gameId);
        assertEquals("1001", XYConfig.appId);
        assertFalse(XYConfig.imei.isEmpty());
        assertEquals(XYConfig.imei, SdkPrefs.getImei(game));
        assertEquals(TestApp.PLAY_URL + "?gameid=1001", XYConfig.playGameUrl);
        assertEquals("1", XYConfig.payType);
        assertEquals("L", XYConfig.vipLeft);
        assertTrue(UCGameSdk.defaultSdk().isInitialised());
        BaseGameSdk sdk = SdkHolder.getInstance();
        String account = TestApp.field(sdk, "accountId", String.class);
        assertTrue(account.startsWith("acc_1001"));
        assertEquals(TestApp.PLAY_URL + "?gameid=1001&uid=" + account, TestApp.webView(game).getUrl());
        assertTrue(TestApp.field(sdk, "progressHud", KProgressHUD.class).isShowing());
    }
}
