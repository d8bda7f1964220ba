package com.xy.sdk.network.bean;

/**
 * 登录返回的加密数据：o 为密文，t 为向量
 */
public class EData {
    public String o;
    public String t;
}
