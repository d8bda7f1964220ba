/*
 * At process start, tells the SDK holder the app was created, then sets up its web cache from the
 * manifest meta-data config.
 */
package com.xy;

import android.app.Application;

import com.xy.sdk.common.SdkHolder;
import com.xy.sdk.common.util.SdkUtils;

public class XYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkHolder.getInstance().onAppCreate(this);
        SdkHolder.getInstance().initWebCache(this, SdkUtils.getConfig(this));
    }
}
