/*
 * Resolves resource names only within the calling app's own package.
 */
package com.xy.sdk.common.util;

import android.content.Context;

public class ResUtils {

    /**
     * 按类型和名字查找本应用的资源id，找不到为0
     */
    public static int getIdentifier(Context context, String type, String name) {
        // The platform call takes name before type, so the two arguments are passed in reverse of
        // this method's order.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
