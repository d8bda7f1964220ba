// Stand-in for the notch-support library (com.notch.support): whether and where the notch is.
package com.notch.support.core;

import android.graphics.Rect;

import java.util.List;

public class NotchInfo {
    public boolean hasNotch;
    public List<Rect> notchRects;
}
