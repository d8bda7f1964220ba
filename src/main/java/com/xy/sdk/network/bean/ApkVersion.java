/*
 * Shape of the res object in the update-check answer. ServicesTest shows a dialog only when
 * down_url, version and status "1" are all present and the version is newer; desc becomes the
 * dialog text.
 */
package com.xy.sdk.network.bean;

public class ApkVersion {
    public Res res;

    public static class Res {
        public String down_url;
        public String version;
        public String status;
        public String desc;
    }
}
