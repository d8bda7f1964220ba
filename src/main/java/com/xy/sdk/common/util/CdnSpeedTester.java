/*
 * A lazily created singleton that fetches a text list of CDN entries, times an HTTP GET to each
 * entry, and reports every successful measurement to a collection URL. start calls fetchCdnList.
 * Its callback fills cdnUrls and calls testAllCdns, whose background thread resolves each host and
 * calls measureSpeed. Each successful response then calls reportResult. cdnUrls is replaced on
 * each fetch and read by that worker thread.
 */
package com.xy.sdk.common.util;

import com.xy.sdk.network.bean.CdnEntity;
import com.ys.soul.Soul;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

public class CdnSpeedTester {
    private static CdnSpeedTester instance;
    String[] cdnUrls;

    public static CdnSpeedTester getInstance() {
        if (instance == null) {
            instance = new CdnSpeedTester();
        }
        return instance;
    }

    /**
     * The result is sent and forgotten; the response is ignored.
     */
    private void reportResult(CdnEntity cdnEntity) {
        String url = "http://cdn-speed.example";
        Soul.loopGet(url)
                .params("cdn", cdnEntity.getCdn())
                .params("url", cdnEntity.getUrl())
                .params("bodysize", cdnEntity.getBodysize())
                .params("response_time", cdnEntity.getResponse_time())
                .params("status_code", cdnEntity.getStatus_code())
                .params("client_ip", cdnEntity.getClient_ip())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }
                });
    }

    private void measureSpeed(final CdnEntity cdnEntity, String url) {
        String httpUrl = url;
        if (!url.startsWith("http")) {
            httpUrl = "http://" + url;
        }
        final long t0 = System.nanoTime();
        Soul.loopGet(httpUrl)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Time runs from just before the request to the success callback;
                        // 250,000,000 ns becomes 250 ms. Failed requests produce no report because
                        // only onSuccess is overridden.
                        cdnEntity.setResponse_time((int) TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - t0));
                        cdnEntity.setBodysize(response.body().length());
                        cdnEntity.setStatus_code(response.code());
                        reportResult(cdnEntity);
                    }
                });
    }

    private void fetchCdnList() {
        String url = "https://cdn-list.example/cdn.txt";
        Soul.loopGet(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.code() == 200) {
                            try {
                                String content = response.body().toString();
                                // Entries may be separated by newlines or commas, so "a/x\nb/y"
                                // gives two entries. split drops trailing empty strings.
                                content = content.replaceAll("\n", ",");
                                cdnUrls = content.split(",");
                                testAllCdns();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void testAllCdns() {
        // A separate thread is used because InetAddress lookups are network operations, which
        // Android refuses on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < cdnUrls.length; i++) {
                    CdnEntity cdnEntity = new CdnEntity();
                    try {
                        String[] temps = cdnUrls[i].split("/");
                        if (temps == null || temps.length < 1) {
                            return;
                        }
                        String ip = temps[0];
                        InetAddress ipAddress = InetAddress.getByName(ip);
                        String client_ip = InetAddress.getLocalHost().toString();

                        cdnEntity.setClient_ip(substringAfter(client_ip, "/"));
                        cdnEntity.setCdn(substringAfter(ipAddress.toString(), "/"));
                        cdnEntity.setUrl(cdnUrls[i]);
                        measureSpeed(cdnEntity, cdnUrls[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public String substringAfter(String str, String expr) {
        // If expr is absent, indexOf gives -1, so the substring starts at 0 and the whole string
        // comes back.
        return str.substring(str.indexOf(expr) + 1);
    }

    public void start() {
        fetchCdnList();
    }

    private CdnSpeedTester() {
    }
}
