/*
 * Bean for one CDN speed measurement. Its six field names equal the report keys that ServicesTest
 * checks.
 */
package com.xy.sdk.network.bean;

public class CdnEntity {
    private String cdn;
    private String url;
    /**
     * Body length; in ServicesTest the body "12345" reports 5 and "ab" reports 2.
     */
    private int bodysize;
    /**
     * ServicesTest only requires this to be non-negative.
     */
    private int response_time;
    private int status_code;
    private String client_ip;

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBodysize() {
        return bodysize;
    }

    public void setBodysize(int bodysize) {
        this.bodysize = bodysize;
    }

    public int getResponse_time() {
        return response_time;
    }

    public void setResponse_time(int response_time) {
        this.response_time = response_time;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }
}
