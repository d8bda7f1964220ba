/*
 * Pay-server answer: a numeric code plus data.sign. In BridgeTest the pay server answers code 0
 * with a sign, or code 5 with no data.
 */
package com.xy.sdk.network.bean;

public class KingNetOrder {
    public int code;
    public Data data;

    public static class Data {
        public String sign;
    }
}
