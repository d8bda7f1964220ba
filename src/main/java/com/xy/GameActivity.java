/*
 * Hosts the game screen and hands each lifecycle callback, activity result, permission result, new
 * intent and back press to the SdkHolder singleton, passing itself so the SDK acts on this
 * activity. Every override except the back press calls the framework's super method first.
 */
package com.xy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xy.sdk.common.SdkHolder;
import com.xy.sdk.common.util.SdkUtils;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, so the SDK is handed an activity whose views are
        // already inflated; the config passed in is the manifest meta-data Bundle.
        setContentView(R.layout.activity_game);
        SdkHolder.getInstance().initViews(this, SdkUtils.getConfig(this));
        // savedInstanceState is null on a first launch and a saved Bundle after recreation; it is
        // passed through either way.
        SdkHolder.getInstance().onRestoreState(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHolder.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHolder.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkHolder.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkHolder.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ServicesTest shows request code 255555 with storage granted starting the version check
        // and 255566 starting the pending game download, both arriving through this forward.
        SdkHolder.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkHolder.getInstance().onIntentReceived(this, intent);
    }

    @Override
    public void onBackPressed() {
        // If the SDK does not consume the back press, prepareSdk runs instead; super is never
        // called, so back never finishes the activity from here.
        if (!SdkHolder.getInstance().interceptBackPress(this)) {
            SdkHolder.getInstance().prepareSdk(this);
        }
    }
}
