/*
 * Keeps the navigation bar hidden for an activity by listening to global layout passes on a view
 * and reapplying HIDE_NAVIGATION with IMMERSIVE_STICKY. attach builds an instance that stays
 * reachable only through the listener registered on the view's ViewTreeObserver. On each pass, a
 * changed visible height is stored and the flags are reapplied. An unchanged height reapplies them
 * only in landscape.
 */
package com.xy.sdk.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.xy.sdk.util.Logger;
import com.xy.sdk.common.bean.XYConfig;

/**
 * 隐藏底部导航栏的工具类
 */

public class StatusBarUtils {
    private View contentView;
    private int usableHeight;
    private ViewGroup.LayoutParams layoutParams;
    Activity activity;

    private StatusBarUtils(Activity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                onUsableHeightChanged(getUsableHeight());
            }
        });
        layoutParams = this.contentView.getLayoutParams();
    }


    /**
     * Height of the window's visible display frame: top 0 and bottom 1080 give 1080.
     */
    private int getUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private void onUsableHeightChanged(int usableHeightNow) {
        Logger.e("usableHeightNow = " + usableHeightNow);
        Logger.e("usableHeightPrevious = " + usableHeight);
        // usableHeight starts at 0, so the first layout pass with a nonzero height always applies
        // the flags.
        if (usableHeightNow != usableHeight) {
            this.usableHeight = usableHeightNow;
        } else {
            if (!XYConfig.isLandscape) {
                return;
            }
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void attach(Activity activity, View contentView) {
        new StatusBarUtils(activity, contentView);
    }
}
