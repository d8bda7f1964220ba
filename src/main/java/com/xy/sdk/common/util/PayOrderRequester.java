/*
 * Posts the thirteen order fields to ApiUrls.returnOrderIdUrl and turns the answer into one call
 * on the given XYCallback. The JSON is read as an XYCommonResp whose result is a string map. An
 * errNo of "0" together with a result yields onSuccess(0) carrying the order id under the XYFlag
 * key. Any other answer yields onFail with the parsed errNo, and a transport failure yields onFail
 * with the HTTP code.
 */
package com.xy.sdk.common.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.xy.sdk.common.callback.XYCallback;
import com.xy.sdk.common.callback.XYFlag;
import com.xy.sdk.network.ApiUrls;
import com.xy.sdk.network.bean.XYCommonResp;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import java.util.Map;

/**
 * 向XY服务器申请支付订单号
 */
public class PayOrderRequester {

    public static void createPayOrder(Activity activity, String callbackInfo, String amount, String productPrice, String placeholder,
                                      String payToken, String playerName, String serverName, String exInfo, String notifyUrl,
                                      String roleId, String productName, String productId, String accountId, final XYCallback callback) {
        Soul.<XYCommonResp<Map<String, String>>>loopPost(ApiUrls.returnOrderIdUrl)
                .params("callbackInfo", callbackInfo)
                .params("amount", amount)
                .params("productPrice", productPrice)
                .params("placeholder", placeholder)
                .params("payToken", payToken)
                .params("playerName", playerName)
                .params("serverName", serverName)
                .params("exInfo", exInfo)
                .params("notifyUrl", notifyUrl)
                .params("roleId", roleId)
                .params("productName", productName)
                .params("productId", productId)
                .params("accountId", accountId)
                .execute(new JsonCallback<XYCommonResp<Map<String, String>>>(new TypeToken<XYCommonResp<Map<String, String>>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<Map<String, String>>> response) {
                        XYCommonResp<Map<String, String>> resp = response.body();
                        // Success needs both errNo "0" and a result map. An answer of "0" with no
                        // result falls to the failure branch, where parseInt gives 0, so the call
                        // is onFail(0, msg).
                        if ("0".equals(resp.errNo) && resp.result != null) {
                            Bundle bundle = new Bundle();
                            // Only the order id is copied and any other key in result is dropped;
                            // if that key is absent, null is stored in the Bundle.
                            bundle.putString(XYFlag.kingNetOrderId, resp.result.get(XYFlag.kingNetOrderId));
                            callback.onSuccess(0, bundle);
                        } else {
                            // -1 remains the code when errNo is null or not numeric: errNo "E1"
                            // gives onFail(-1, msg), while errNo "3" gives onFail(3, msg), which
                            // BridgeTest sees toasted as the msg text.
                            int code = -1;
                            try {
                                code = Integer.parseInt(resp.errNo);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            callback.onFail(code, resp.msg);
                        }
                    }

                    @Override
                    public void onError(Response<XYCommonResp<Map<String, String>>> response) {
                        super.onError(response);
                        // Transport errors carry the response's HTTP status in place of errNo,
                        // with the same network-error text that ToastUtils.showNetworkError uses.
                        callback.onFail(response.code(), "网络异常，请检查网络后重试");
                    }
                });
    }
}
