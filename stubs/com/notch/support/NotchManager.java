// Stand-in for the notch-support library (com.notch.support): the platform's display cutout (API 28+).
package com.notch.support;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.notch.support.core.NotchCallback;
import com.notch.support.core.NotchInfo;

import java.util.ArrayList;

public class NotchManager {
    private static final NotchManager INSTANCE = new NotchManager();

    public static NotchManager getInstance() {
        return INSTANCE;
    }

    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    /** Answers at once; before the window is attached there are no insets, so no notch. */
    public void getNotchInfo(Activity activity, NotchCallback callback) {
        NotchInfo info = new NotchInfo();
        info.notchRects = new ArrayList<Rect>();
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets in = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = in == null ? null : in.getDisplayCutout();
            if (cutout != null) info.notchRects.addAll(cutout.getBoundingRects());
        }
        info.hasNotch = !info.notchRects.isEmpty();
        callback.onNotchResult(info);
    }
}
