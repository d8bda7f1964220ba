/*
 * Splash screen whose only custom step opens GameActivity once the base class reports that the
 * splash has finished.
 */
package com.xy;

import com.xy.sdk.common.ui.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

    @Override
    public void onSplashFinished() {
        goToActivity(GameActivity.class);
    }
}
