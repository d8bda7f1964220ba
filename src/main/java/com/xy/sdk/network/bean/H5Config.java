/*
 * Holds web game settings as public strings, each null until set; it has no logic.
 */
package com.xy.sdk.network.bean;

public class H5Config {
    public String playUrl;
    public String channelVersion;
    public String payType;
    public String payUrl;
    public String vipLeft;
    public String vipRight;
    public String vipXLeft;
    public String vipXRight;
}
