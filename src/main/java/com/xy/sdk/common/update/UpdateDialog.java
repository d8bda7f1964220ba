/*
 * Asks a server for the latest app version and compares it with XYConfig.appVersion. If the
 * server's version is newer, it shows a non-cancelable dialog built from the caller's view.
 * checkUpdate posts the network result as a message to a Handler, which parses the version on the
 * thread that constructed this object and calls showUpdateDialog. The dialog's cancel button
 * finishes the activity and exits the process. Its update button starts a DownloadTask, or on
 * Android 6.0+ first requests storage write permission if it is missing. Both buttons cast the
 * context to Activity.
 */
package com.xy.sdk.common.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.xy.sdk.util.ToastUtils;
import com.xy.sdk.common.util.ResUtils;
import com.xy.sdk.common.R;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.network.bean.ApkVersion;
import com.xy.sdk.network.bean.XYCommonResp;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

/**
 * 更新提示对话框
 */

public class UpdateDialog {
    private Context context;
    private boolean showLatestTip = false;
    private View contentView;
    /**
     * Static, so it is shared by all instances, and each showUpdateDialog overwrites it.
     */
    static AlertDialog dialog;
    private DownloadTask downloader;
    private String channelId = "";
    /**
     * The activity receives this code in its permission result callback.
     */
    public static final int REQUEST_CODE_WRITE_STORAGE = 255555; //文件读写权限请求码

    public UpdateDialog(Context context, boolean showLatestTip, View contentView, String channelId) {
        this.context = context;
        this.showLatestTip = showLatestTip;
        this.contentView = contentView;
        this.channelId = channelId;
    }

    /**
     * Acts only on MSG_UPDATE_AVAILABLE, so MSG_NO_UPDATE messages are received and ignored.
     * Returning false lets Handler.handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UpdateDialog.MSG_UPDATE_AVAILABLE) {
                Bundle bundle = msg.getData();
                String versionCode = bundle.getString("versionCode");
                // A missing or non-numeric versionCode leaves code at 0. With appVersion 10, a
                // server "12" shows the dialog, while "abc" becomes 0 and shows it only if
                // appVersion is negative.
                int code = 0;
                try {
                    code = Integer.valueOf(versionCode);
                } catch (Exception e) {

                }
                String downloadUrl = bundle.getString("downloadUrl");
                String filemd5 = bundle.getString("fileMd5");
                String desc = bundle.getString("desc");
                if (XYConfig.appVersion < code) {
                    showUpdateDialog(downloadUrl, filemd5, desc);
                } else {
                    // showLatestTip decides whether an up-to-date check shows a toast. ResUtils
                    // looks up the string resource by name.
                    if (showLatestTip) {
                        ToastUtils.show(context, context.getString(ResUtils.getIdentifier(context, "string", "apk_is_lastest_tip")));
                    }
                }
            }
            return false;
        }
    });

    public static final int MSG_UPDATE_AVAILABLE = 1;
    public static final int MSG_NO_UPDATE = 2;

    /**
     * Sends the game, app, channel and aid ids plus the current version as query parameters. A
     * network error, or a response with an empty url, version or status, or with status "0", sends
     * MSG_NO_UPDATE; anything else sends MSG_UPDATE_AVAILABLE with the version, url and
     * description.
     */
    public void checkUpdate() {
        Soul.loopGet("https://api.example/h5/dataapi/getAndroidVersion")
                .params("gameid", XYConfig.gameId)
                .params("appid", XYConfig.appId)
                .params("chanel_id", channelId)
                .params("aid", XYConfig.aid)
                .params("xy_version", "" + XYConfig.appVersion)
                .execute(new JsonCallback<XYCommonResp<ApkVersion>>(new TypeToken<XYCommonResp<ApkVersion>>() {
                }) {
                    @Override
                    public void onError(Response<XYCommonResp<ApkVersion>> response) {
                        super.onError(response);
                        handler.sendEmptyMessage(MSG_NO_UPDATE);
                    }

                    @Override
                    public void onSuccess(Response<XYCommonResp<ApkVersion>> response) {
                        // An exception while reading the body, such as a null result, is printed
                        // and sends no message at all.
                        try {
                            ApkVersion apkVersion = response.body().result;
                            if (TextUtils.isEmpty(apkVersion.res.down_url) || TextUtils.isEmpty(apkVersion.res.version)
                                    || TextUtils.isEmpty(apkVersion.res.status) || apkVersion.res.status.equals("0")) {
                                handler.sendEmptyMessage(MSG_NO_UPDATE);
                            } else {
                                Message message = new Message();
                                message.what = MSG_UPDATE_AVAILABLE;
                                Bundle bundle = new Bundle();
                                bundle.putString("versionCode", apkVersion.res.version);
                                bundle.putString("downloadUrl", apkVersion.res.down_url);
                                bundle.putString("desc", apkVersion.res.desc);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    private void showUpdateDialog(final String downloadUrl, String fileMd5, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);

        if (!TextUtils.isEmpty(desc)) {
            try {
                // Turns literal backslash-n sequences from the server into real line breaks, so
                // "a\\nb" displays on two lines. If the text view cannot be found, the exception
                // is printed and the view's existing text stays.
                String des1 = desc.replace("\\n", "\n");
                TextView textView = contentView.findViewById(ResUtils.getIdentifier(context, "id", "tv_content"));
                textView.setText(des1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        builder.setView(contentView);//设置为自定义View
        builder.create();
        dialog = builder.show();
        // Back and outside touches cannot close the dialog, so the user must choose cancel or
        // update.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        TextView cancel = contentView.findViewById(ResUtils.getIdentifier(context, "id", "tv_cancel"));
        TextView update = contentView.findViewById(ResUtils.getIdentifier(context, "id", "tv_update"));

        // finish() closes the Activity, then System.exit(0) ends the whole process. A non-Activity
        // context makes the cast throw ClassCastException.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).finish();
                System.exit(0);
            }
        });

        // Each tap builds a new DownloadTask, which registers another receiver. Its startDownload
        // cancels whichever download id was stored before.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When the permission is missing, the dialog is dismissed after the request,
                    // and this listener starts no download in that branch.
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_STORAGE);
                        dialog.dismiss();
                    } else {
                        ToastUtils.show(context, "正在下载，请稍等...");
                        // The description is empty and fileMd5 is passed as the extra parameter.
                        downloader = new DownloadTask(context,downloadUrl, context.getResources().getString(R.string.download_title), "", fileMd5);
                        downloader.startDownload();
                    }

                } else {
                    ToastUtils.show(context, "正在下载，请稍等...");
                    downloader = new DownloadTask(context,downloadUrl, context.getResources().getString(R.string.download_title), "", fileMd5);
                    downloader.startDownload();
                }
            }
        });
    }
}
