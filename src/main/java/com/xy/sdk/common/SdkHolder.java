/*
 * Lazily creates one shared BaseGameSdk by reflectively instantiating a fixed class; if loading or
 * casting fails, getInstance returns null and retries on the next call.
 */
package com.xy.sdk.common;

public class SdkHolder {

    private static BaseGameSdk instance;

    public static BaseGameSdk getInstance() {
        if (instance == null) {
            loadInstance();
        }
        return instance;
    }

    private static void loadInstance() {
        try {
            Class<?> clazz = Class.forName("com.xy.UcPlatformActivity");
            instance = (BaseGameSdk) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            instance = null;
        }
    }
}
