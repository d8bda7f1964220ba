/*
 * Connects an H5 game running in an X5 WebView to UCGameSdk for initialization, login, role
 * reporting, payment and exit. initWebCache stores the channel game id, onRestoreState registers
 * eventReceiver and initializes the SDK with that id, and onStartGame saves device and config
 * values to SdkPrefs before starting the SDK login. The login handler passes the SDK session id to
 * requestUcLogin, which exchanges it with a server, keeps loginUrl and accountId, and loads the
 * game page. Page script then calls JsBridge: allPay creates an order, requestPayOrder fetches a
 * server signature and starts SDK payment, and subUserInfo reports role data. gameActivity, set in
 * initViews, is shared by the event handlers and the bridge.
 */
package com.xy;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.QbSdk;
import com.xy.sdk.util.Logger;
import com.xy.sdk.util.ToastUtils;
import com.xy.sdk.common.BaseGameSdk;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.callback.XYCallback;
import com.xy.sdk.common.res.FileChooserChromeClient;
import com.xy.sdk.common.res.GameJsBridge;
import com.xy.sdk.common.res.WebViewClientImpl;
import com.xy.sdk.common.util.PayOrderRequester;
import com.xy.sdk.common.util.ResUtils;
import com.xy.sdk.common.util.SdkPrefs;
import com.xy.sdk.network.crypto.CryptoUtils;
import com.xy.sdk.network.crypto.SignEncryptor;
import com.xy.sdk.network.bean.EData;
import com.xy.sdk.network.bean.KingNetOrder;
import com.xy.sdk.network.bean.XYCommonResp;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UcPlatformActivity extends BaseGameSdk {
    /**
     * Filled from the "channelAppId" bundle entry in initWebCache and parsed with Integer.valueOf
     * in onRestoreState, so initWebCache must run first and the value must be numeric or that
     * parse throws NumberFormatException.
     */
    String gameId;
    private final String placeholder = "";
    /**
     * Set in initViews and read without null checks by the SDK event handlers and JsBridge, so
     * initViews must run before any SDK event or bridge call that uses it.
     */
    private Activity gameActivity;
    /**
     * loginUrl and accountId are written only by requestUcLogin on a successful response; allPay
     * forwards this accountId to requestPayOrder, not the account id the page passes in.
     */
    private String loginUrl = "";
    private String accountId;

    SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onLoginEvent() {
            // Reruns the full login start, rewriting the SdkPrefs values and calling SDK login
            // again.
            onStartGame(gameActivity);
        }

        @Subscribe(event = 2)
        private void onEventTwo(String param) {

        }

        @Subscribe(event = 7)
        private void onPaySuccess(OrderInfo orderInfo) {
            // Only logs amount, order id and pay way joined by commas; no game state changes here.
            if (orderInfo != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(orderInfo.getOrderAmount()).append(",").append(orderInfo.getOrderId()).append(",").append(orderInfo.getPayWay());
                Logger.info("===pay succ" + stringBuilder.toString());
            }
        }

        @Subscribe(event = 13)
        private void onSwitchAccount() {
            // onExitGame blanks the WebView, shows the loading image again and starts a new SDK
            // login, so the game page is loaded again only after the next login succeeds.
            onExitGame(gameActivity);
        }

        @Subscribe(event = 8)
        private void onPayFailed(OrderInfo orderInfo) {
            if (orderInfo != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(orderInfo.getOrderAmount()).append(",").append(orderInfo.getOrderId()).append(",").append(orderInfo.getPayWay());
                Logger.info("===pay fail" + stringBuilder.toString());
            }
        }

        @Subscribe(event = 4)
        private void onLoginResult(String sid) {
            Logger.e("" + sid);
            // The session id from the SDK is exchanged with the server; the game page is loaded
            // only from that request's success path.
            requestUcLogin(gameActivity ,sid);
        }

        @Subscribe(event = 14)
        private void onEventFourteen() {
        }


        @Subscribe(event = 5)
        private void onEventFive(String param) {

        }

        @Subscribe(event = 15)
        private void onExit(String param) {
            // The process is killed straight after finish(), so lifecycle code such as onDestroy
            // cannot be relied on to run on this path.
            gameActivity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onEventSixteen(String param) {

        }
    };

    /**
     * Builds the string that is hashed for the pay-server request: it sorts the list in place, so
     * the caller's list is reordered, then joins entries with "&" and appends the signing key
     * right after the last entry. Sorting compares whole "key=value" strings, so
     * ["timestamp=9","order_id=5"] becomes "order_id=5&timestamp=9" followed by the key. The
     * result is plain text; requestPayOrder passes it to SignEncryptor.sign.
     */
    private String genSignature(List<String> params) {

        StringBuffer stringBuffer = new StringBuffer();
        Collections.sort(params);
        for (int i = 0; i < params.size(); i++) {
            stringBuffer.append(params.get(i));
            if (i != params.size() - 1) {
                stringBuffer.append("&");     //每一参数后面加上&最后一个参数后面不加&
            }
        }
        Logger.e("soul genSignature()方法中    加密前的支付参数" + stringBuffer.toString());
        // No separator precedes the key; any signer that recomputes this string must append it the
        // same way.
        stringBuffer.append("YOUR_PAY_SIGN_KEY");
        return stringBuffer.toString();
    }

    /**
     * Packs the role fields into SDKParams and submits them; SDK init and missing-activity
     * exceptions are only logged, so callers get no signal when the submit fails.
     */
    private void submitRoleInfo(Activity activity, String accountId, String roleId, String roleName, String zoneId, String zoneName, Long roleLevel, Long roleCTime) {
        Logger.e("===subUserInfo11 = " + accountId + "\n"
                + roleId + "\n" + roleName + "\n" + zoneId + "\n" + zoneName
                + "\n" + roleLevel + "\n" + roleCTime);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleId);                    //角色Id
        sdkParams.put("roleName", roleName);                //角色名称
        sdkParams.put("roleLevel", roleLevel);              //角色等级
        sdkParams.put("roleCTime", roleCTime);                //角色创建时间
        sdkParams.put("zoneId", zoneId);              //区服Id
        sdkParams.put("zoneName", zoneName);                  //区服名字

        try {
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
        } catch (AliNotInitException e) {
            Logger.e("" + e.toString());
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            Logger.e("" + e.toString());
            e.printStackTrace();
        }


    }

    /**
     * Any exception from the SDK pay call is printed and dropped; outcomes the SDK reports through
     * eventReceiver reach handlers that only log.
     */
    private void pay(final Activity activity, SDKParams sdkParams) {
        try {
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Two-step payment: builds the SDK pay parameters, posts an order request to the pay server
     * signed over the same timestamp and sign_data, and on success adds the returned sign to the
     * SDK parameters before calling pay. allPay passes shifted values: amount receives productId,
     * productPrice receives the page amount, and both payToken and kingNetOrderId receive the
     * created order id.
     */
    private void requestPayOrder(final Activity activity, String callbackInfo, String amount, final String notifyUrl, final String payToken,
                                 String accountId, String productPrice, final String kingNetOrderId) {
        Map<String, String> payParams = new HashMap<>();
        payParams.put("callbackInfo", callbackInfo);
        payParams.put("notifyUrl", notifyUrl);
        payParams.put("amount", amount);
        // payToken is therefore part of both the SDK parameters and sign_data.
        payParams.put("", payToken);
        payParams.put("accountId", accountId);
        // signType is sent to the SDK but skipped by buildSignString, as is any sign entry.
        payParams.put("signType", "");

        final SDKParams sdkParams = new SDKParams();
        Map<String, Object> params = new HashMap<>();
        params.putAll(payParams);
        // sdkParams is final because the response callback adds the server sign to this same
        // object before pay.
        sdkParams.putAll(params);

        String sign_data = buildSignString(payParams, "");
        // Milliseconds; this one value goes into both the signed list and the posted params, so
        // the two stay equal.
        String timestamp = "" + System.currentTimeMillis();
        // Each posted param except sign is repeated here as "key=value"; the order of adding does
        // not matter because genSignature sorts.
        ArrayList<String> signatureParamList = new ArrayList<>();
        signatureParamList.add("action=" + "");
        signatureParamList.add("resource_id=" + productPrice);
        signatureParamList.add("pkg_name=" + XYConfig.packageName);
        signatureParamList.add("order_id=" + kingNetOrderId);
        signatureParamList.add("timestamp=" + timestamp);
        signatureParamList.add("app_version=" + XYConfig.appVersion);
        signatureParamList.add("sign_data=" + sign_data);
        signatureParamList.add("sign_type=" + "");
        showProgress();
        Soul.<KingNetOrder>loopPost("https://pay3.gamepay.example/index.php")
                .params("action", "")
                .params("sign_type", "")
                .params("sign_data", sign_data)
                .params("resource_id", productPrice)
                .params("order_id", kingNetOrderId)
                .params("pkg_name", XYConfig.packageName)
                .params("timestamp", timestamp)
                .params("app_version", "" + XYConfig.appVersion)
                .params("sign", SignEncryptor.sign(genSignature(signatureParamList)))
                .execute(new JsonCallback<KingNetOrder>(new TypeToken<KingNetOrder>() {
                }) {
                    @Override
                    public void onSuccess(Response<KingNetOrder> response) {
                        hideProgress();
                        KingNetOrder kingNetOrder = response.body();
                        // Only a zero code with data present continues to SDK pay; any other reply
                        // shows a toast and the order stops here.
                        if (kingNetOrder.code == 0 && kingNetOrder.data != null) {
                            String sign = kingNetOrder.data.sign;
                            sdkParams.put("sign", sign);
                            pay(activity, sdkParams);
                        } else {
                            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                        }
                    }


                });

    }

    /**
     * Builds sign_data: the TreeMap orders keys by natural String order, entries named sign or
     * signType and null values are skipped, and the rest are joined as key=value with no
     * separator. Every "&" is then removed, including ones inside values. Example: {amount="6",
     * accountId="u1", signType="x", notifyUrl=null} gives "accountId=u1amount=6".
     */
    private static String buildSignString(Map<String, String> params, String notifyKey) {
        TreeMap<String, String> sortedParams = new TreeMap<>(params);
        StringBuilder signString = new StringBuilder(1024);
        Iterator<Map.Entry<String, String>> iterator = sortedParams.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (!"sign".equals(entry.getKey()) && !"signType".equals(entry.getKey())) {
                if (entry.getValue() != null) {
                    signString.append(entry.getKey());
                    signString.append("=");
                    signString.append(entry.getValue());
                }
            }
        }

        // A notifyUrl such as "h?a=1&b=2" is signed as "h?a=1b=2", while the SDK parameters keep
        // the original value.
        String str = signString.toString().replaceAll("&", "");
        Logger.e("soul sign    加密前的支付参数" + str);

        return str;
    }

    /**
     * Exchanges the SDK session id for the game login: builds a query-like string from package,
     * aid, appId, imei, game type, gameId and sid, encrypts it with the current Unix seconds,
     * URL-encodes it and sends token and time as GET params. On errNo "0" it decrypts result.o
     * using result.t, reads url and a nested account JSON, stores loginUrl and accountId, then
     * loads the page.
     */
    private void requestUcLogin(final Activity activity, String sid) {
        String s = "";
        String param = "" + activity.getPackageName() + "" + XYConfig.aid + "&xy_appid=" + XYConfig.appId + "&imei=" + XYConfig.imei + "&gametype=" + "h5" + "&gid=" + XYConfig.gameId + "" + sid;
        // Seconds, unlike the millisecond timestamp in requestPayOrder; the same value feeds the
        // encryption and the sent param.
        long sysTime = System.currentTimeMillis() / 1000;
        Logger.e("====param = " + param);
        // If encryption or encoding throws, s keeps its initial value and the request is still
        // sent.
        try {
            String tokenLogin = CryptoUtils.encrypt(param, s, "" + sysTime);
            s = URLEncoder.encode(tokenLogin, "UTF-8");
            Logger.e(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Soul.<XYCommonResp<EData>>loopGet("")
                .params("", "" + sysTime)
                .params("", s)
                .execute(new JsonCallback<XYCommonResp<EData>>(new TypeToken<XYCommonResp<EData>>() {
                }) {
                    @Override
                    public void onError(Response<XYCommonResp<EData>> response) {
                        super.onError(response);
                        Logger.e("===ucLogin   onError");
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(Response<XYCommonResp<EData>> response) {

                        // TextUtils.equals is null-safe, so a missing errNo takes the else branch
                        // and shows msg.
                        if (TextUtils.equals("0", response.body().errNo)) {
                            Logger.e("===ucLogin   onSuccess");
                            EData data = response.body().result;
                            String loginJson;
                            try {
                                loginJson = CryptoUtils.decrypt(data.o, "", data.t);
                                JSONObject jsonObject = new JSONObject(loginJson);
                                loginUrl = jsonObject.optString("url");
                                String accountJson = jsonObject.optString("");
                                // optString gives "" for a missing field and new JSONObject("")
                                // throws JSONException, so a reply without the nested account
                                // object ends in the catch with a toast and no page load.
                                JSONObject accountObject = new JSONObject(accountJson);
                                accountId = accountObject.optString("accountId");

                                Logger.e("===ucLogin   onSuccess" + accountJson + loginUrl + loginJson + accountId);
                                // loadUrl comes from BaseGameSdk; in this class the game page is
                                // loaded only here.
                                loadUrl(activity, loginUrl);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Logger.e("===ucLogin   response.body().msg = " + response.body().msg);
                            Toast.makeText(activity, response.body().msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Calls the SDK exit flow with no callback; any exception is printed and ignored.
     */
    @Override
    public void prepareSdk(Activity activity) {
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Completes a pending WebView file chooser opened with FILE_CHOOSER_REQUEST_CODE. The
     * multi-file callback gets a Uri array, the single-file callback gets data.getData(), and
     * whichever static callback is set is cleared after use so each request is answered once.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == XYConfig.FILE_CHOOSER_REQUEST_CODE) {
            // Null when the chooser was cancelled or returned no Intent.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            if (ProgressChromeClient.uploadMessageArray != null) {
                if (requestCode != XYConfig.FILE_CHOOSER_REQUEST_CODE) {
                    return;
                }
                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = null;
                        // getClipData exists only from API 16, where multiple picks arrive as clip
                        // items.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            clipData = data.getClipData();
                        }
                        // Example: three picked files with no data string give a three-element
                        // array; if a data string is present it replaces the clip results with a
                        // single Uri.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }

                        }
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }

                    }
                }
                // Null is passed on cancel or empty data so the page's chooser request still gets
                // an answer.
                ProgressChromeClient.uploadMessageArray.onReceiveValue(results);
                ProgressChromeClient.uploadMessageArray = null;
            } else if (ProgressChromeClient.uploadMessage != null) {
                ProgressChromeClient.uploadMessage.onReceiveValue(result);
                ProgressChromeClient.uploadMessage = null;
            }

        }
    }

    @Override
    public void onSdkEvent(Activity activity, int key, Bundle bundle) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onIntentReceived(Activity activity, Intent intent) {
        super.onIntentReceived(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Runs the base onPostCreate here, keeps the activity for the handlers and the bridge, sets
     * the loading image and fetches the H5 config with callbacks that do nothing.
     */
    @Override
    public void initViews(final Activity activity, Bundle bundle) {
        super.onPostCreate(activity, bundle);
        gameActivity = activity;
        if (XYConfig.mustWebGL) {
            // Only WebGL-required games get the larger 30000 value; others keep the base
            // timeoutMs.
            timeoutMs = 30000;
        }

        // getIdentifier yields 0 when no "loading" drawable exists, and the image is left
        // unchanged then.
        int loadingResId = ResUtils.getIdentifier(activity, "drawable", "loading");
        if (loadingResId > 0) {
            bgImage.setImageResource(loadingResId);
        }
        // Tapping the loading image calls onStartGame, which rewrites the prefs and starts SDK
        // login again.
        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartGame(activity);
            }
        });

        fetchH5Config(activity, "", new XYCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
    }


    /**
     * Must run before onRestoreState, since it sets the gameId that SDK init parses. Simulators
     * are forced onto the system WebView, and the X5 core may download without Wi-Fi.
     */
    @Override
    public void initWebCache(Application application, Bundle bundle) {
        super.initWebCache(application, bundle);
        boolean isSimulator = bundle.getBoolean("isSimulator", false);
        if (isSimulator) {
            QbSdk.forceSysWebView();
        }
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(application, x5Listener);
        gameId = bundle.getString("channelAppId", "");
    }


    /**
     * Registers eventReceiver before initSdk so events raised during init reach it, then
     * initializes the SDK with gameId in portrait. Only AliLackActivityException is caught here; a
     * non-numeric gameId throws from Integer.valueOf before init.
     */
    @Override
    public void onRestoreState(Activity activity, Bundle bundle) {
        super.onRestoreState(activity, bundle);

        //注册SDK事件监听器
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(Integer.valueOf(gameId));

        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);      //竖屏


        //初始化参数
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);

        //调用初始化接口
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onSaveState(Activity activity, Bundle bundle) {
        super.onSaveState(activity, bundle);
    }

    /**
     * The base onPostCreate is invoked from initViews instead of here.
     */
    @Override
    public void onPostCreate(Activity activity, Bundle bundle) {

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    /**
     * Unregisters the receiver instance registered in onRestoreState and drops the reference.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
        eventReceiver=null;

    }

    /**
     * Removes the loading and start images once a real page finishes; "about:blank", which
     * onExitGame loads, is skipped so the loading image it re-shows stays visible. The progress
     * indicator is hidden at 100 for every URL.
     */
    class ProgressChromeClient extends FileChooserChromeClient {

        public ProgressChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                if (webView != null && bgImage.getVisibility() != View.GONE) {
                    if (!TextUtils.equals("about:blank", view.getUrl())) {
                        bgImage.setVisibility(View.GONE);
                        startImage.setVisibility(View.GONE);
                    }
                }
                hideProgress();
            }
        }

    }


    /**
     * Replaces the base clients: JsBridge is exposed to page script, ProgressChromeClient handles
     * progress and file choosing, and simulators get a client that never intercepts requests.
     */
    @Override
    protected void createWebView(Activity activity) {
        super.createWebView(activity);
        webView.addJavascriptInterface(new JsBridge(activity, webView), "");
        webView.setWebChromeClient(new ProgressChromeClient(activity));
        webView.setWebViewClient(XYConfig.isSimulator ? new SimulatorWebViewClient(activity) : new WebViewClientImpl(activity));
    }

    class JsBridge extends GameJsBridge {

        public JsBridge(Activity activity, WebView webView) {
            super(activity, webView);
        }


        /**
         * Starts a purchase from the page: PayOrderRequester creates the order with the page
         * values, then the success callback builds customParams and hands off to requestPayOrder.
         * The page's accountId goes to order creation, while requestPayOrder receives the
         * accountId stored at login.
         */
        @JavascriptInterface
        public void allPay(final String callbackInfo, final String amount, final String notifyUrl, String playerName, String serverName, String accountId, final String productName, final String productId, final String productPrice, final String roleId, String roleName, final String payToken, String exInfo) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("allPay" + amount);
                    PayOrderRequester.createPayOrder(activity, callbackInfo, amount, productPrice, placeholder, payToken, playerName, serverName,
                            exInfo, notifyUrl, roleId, productName, productId, accountId, new XYCallback() {
                                @Override
                                public void onSuccess(final int code, final Bundle bundle) {
                                    // Without a bundle there is no order id, so payment stops with
                                    // a toast.
                                    if (bundle == null) {
                                        Logger.e("");
                                        ToastUtils.show(activity, "");
                                        return;
                                    }
                                    // The order id is used both as payToken and as the order id
                                    // argument of requestPayOrder.
                                    final String kingNetOrderId = bundle.getString("", "");
                                    Logger.e("==kingNetOrderId = " + kingNetOrderId);
                                    Logger.e("==productName = " + XYConfig.productName);
                                    Logger.e("" + productId);
                                    Logger.e("==productId = " + productName);
                                    // Stays empty if building the JSON throws; otherwise it holds
                                    // uid (the page payToken) and roleId.
                                    String customParams = "";
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("uid", payToken);
                                        jsonObject.put("roleId", roleId);

                                        customParams = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Argument order here: productId fills requestPayOrder's
                                    // amount, and the page amount fills productPrice, which is
                                    // sent as resource_id.
                                    requestPayOrder(activity, customParams, productId,"", kingNetOrderId, UcPlatformActivity.this.accountId,
                                            amount, kingNetOrderId);
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    // Progress is hidden on failure; a toast appears only when msg
                                    // is non-empty.
                                    hideProgress();
                                    if (TextUtils.isEmpty(msg)) {
                                        return;
                                    }
                                    ToastUtils.show(activity, msg);
                                }
                            });
                }
            });


        }

        @Override
        @JavascriptInterface
        public void close() {
            super.close();
        }

        /**
         * Calls SDK logout on gameActivity, not the bridge's activity; exceptions are only
         * printed.
         */
        @JavascriptInterface
        public void nativeLogin() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("===nativeLogin");
                    try {
                        UCGameSdk.defaultSdk().logout(gameActivity, null);
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    } catch (AliNotInitException e) {
                        e.printStackTrace();

                    }

                }
            });
        }

        /**
         * Reports role data, remembering the last non-empty level in SdkPrefs under "newlevel" so
         * later calls with an empty level reuse it. Example: a call with "12" stores and sends 12;
         * a later call with "" reads the stored "12" and sends 12. If no level can be parsed the
         * default 1 is sent; an unparsable creation time becomes the current Unix seconds.
         */
        @JavascriptInterface
        public void subUserInfo(final String accountId, final String roleId, final String roleName, final String zoneId, final String zoneName, final String roleLevelStr, final String roleCTimeStr) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long roleLevel = 1;
                    long roleCTime = 0;
                    try {
                        if (!TextUtils.isEmpty(roleLevelStr)) {
                            SdkPrefs.putString(gameActivity, "newlevel", roleLevelStr);
                        }
                        // Long.parseLong throws NumberFormatException for null as well, so a
                        // missing time also takes the fallback.
                        roleCTime = Long.parseLong(roleCTimeStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        roleCTime = System.currentTimeMillis() / 1000;
                    }
                    try {
                        // The stored value is read first and then overridden by a non-empty
                        // current level; if a parse fails, roleLevel keeps the last value
                        // assigned, or 1.
                        roleLevel = Long.parseLong(SdkPrefs.getString(activity, "newlevel"));
                        if (!TextUtils.isEmpty(roleLevelStr)) {
                            roleLevel = Long.parseLong(roleLevelStr);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        Logger.e("===subUserInfo = " + accountId + roleId + roleName + zoneId + zoneName + roleLevelStr + roleCTimeStr);
                        // Any exception from submitting is printed and ignored.
                        submitRoleInfo(activity, accountId, roleId, roleName, zoneId, zoneName, roleLevel, roleCTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }

    }

    /**
     * Returning null from both shouldInterceptRequest overloads lets the WebView load every
     * request normally, so any interception WebViewClientImpl does is not applied on simulators.
     */
    class SimulatorWebViewClient extends WebViewClientImpl {

        public SimulatorWebViewClient(Context context) {
            super(context);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, String url) {
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, WebResourceRequest request) {
            return null;
        }
    }

    /**
     * Rewrites device and config values into SdkPrefs on every call, including isNativeLogin
     * "yes", then starts SDK login with no callback; SDK init and missing-activity exceptions are
     * only printed.
     */
    @Override
    public void onStartGame(Activity activity) {
        SdkPrefs.putString(activity, "once", "none");
        SdkPrefs.putString(activity, "macaddr", XYConfig.mac);
        SdkPrefs.putString(activity, "", XYConfig.aid);
        SdkPrefs.putString(activity, "gameid", XYConfig.gameId);
        SdkPrefs.putString(activity, "appid", XYConfig.appId);
        SdkPrefs.putString(activity, "design_id", XYConfig.desginId);
        SdkPrefs.putString(activity, "version", "" + XYConfig.appVersion);
        SdkPrefs.putString(activity, "package", activity.getPackageName());
        SdkPrefs.putString(activity, "", XYConfig.bdVid);
        SdkPrefs.putString(activity, "isNativeLogin", "yes");
        SdkPrefs.putString(activity, "imei", XYConfig.imei);
        SdkPrefs.putString(activity, "ball", "");

        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads about:blank so ProgressChromeClient leaves the re-shown loading image visible, then
     * starts a new login; the game page returns only when requestUcLogin succeeds.
     */
    @Override
    public void onExitGame(Activity activity) {
            webView.loadUrl("about:blank");
            bgImage.setVisibility(View.VISIBLE);
            onStartGame(activity);
    }
}
