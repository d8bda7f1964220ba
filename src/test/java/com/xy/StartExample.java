package com.xy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example: starts the app from the manifest's launcher intent under Robolectric, plays the host's part
 * (permission, WebGL page) and shows what the game screen does. -Dsoul.server=http://127.0.0.1:PORT points the
 * app's requests at a server on this machine; without it they fail and the app shows that as its code does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Activity splash = TestApp.launchSplash(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity game = TestApp.start(shadowOf(splash).getNextStartedActivity());
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebView webView = TestApp.webView(game);
        System.out.println("Activity shown: " + game.getClass().getName());
        System.out.println("Web view loaded: " + (webView == null ? "(none)" : webView.getUrl()));
        System.out.println("Toasts shown: " + ShadowToast.shownToastCount() + ", latest: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
