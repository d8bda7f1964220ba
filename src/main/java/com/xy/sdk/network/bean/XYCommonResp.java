/*
 * The type of result is chosen per call; PayOrderRequester uses a string map.
 */
package com.xy.sdk.network.bean;

/**
 * 服务器通用返回：errNo 为 "0" 时成功
 */
public class XYCommonResp<T> {
    public String errNo;
    public String msg;
    public T result;
}
