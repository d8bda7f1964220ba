package com.xy;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.xy.sdk.common.SdkHolder;

public class XYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkHolder.getInstance().onAppCreate(this);
        SdkHolder.getInstance().initWebCache(this, getConfig(this));
    }

    /**
     * 应用配置：manifest 中 application 的 meta-data
     */
    public static Bundle getConfig(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
