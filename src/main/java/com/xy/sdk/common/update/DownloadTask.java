/*
 * Downloads an APK with the system DownloadManager and opens the package installer once that
 * download succeeds. The constructor saves the target file name through SharedPrefUtils and
 * registers a receiver for download-complete broadcasts. startDownload then cancels any earlier
 * download whose id PrefsHelper holds, clears the storage folder, enqueues the request and stores
 * the new id. The receiver compares each broadcast's id with that stored id and checks that the
 * status is successful. It then clears the id, unregisters itself and launches the installer,
 * using a FileProvider URI from Android 7.0 and a file URI below it.
 */
package com.xy.sdk.common.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.xy.sdk.common.util.SharedPrefUtils;

import java.io.File;

/**
 * 用于下载apk文件的类
 */

public class DownloadTask {
    private Context appContext;
    private DownloadReceiver downloadReceiver;
    private DownloadManager downloadManager;
    private String downloadUrl;//下载地址
    private String title;//标题
    private String description;//描述
    private String extraParam;//附加参数

    public static final String DIR_NAME = "apkDownloads";//给存储apk取个文件夹的名字
    public static final String KEY_DOWNLOAD_ID = "apkDownloadId";//给SharedPreferences设置使的key
    public static final String KEY_DOWNLOAD_NAME = "apkDownloadName";//给SharedPreferences设置使的key
    public String apkFileName = "update.apk";//存储在sd卡上的文件的名字

    /**
     * 初始化下载器
     *
     * @param downloadUrl 下载地址
     * @param title    显示在notification上的标题
     * @param desc  显示在notification上的描述
     */
    public DownloadTask(Context appContext, String downloadUrl, String title, String desc, String extraParam) {
        this.appContext = appContext;
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.description = desc;
        this.extraParam = extraParam;
        // This replaces the field's default name, so "game.apk" is the name saved to prefs and the
        // one startDownload uses as the download destination.
        this.apkFileName = "game.apk";
        // The receiver reads the name back by this key instead of using the field. After launching
        // the installer it resets the value to "", and an empty name makes the receiver stop
        // early.
        SharedPrefUtils.put(appContext, KEY_DOWNLOAD_NAME, apkFileName);
        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadReceiver = new DownloadReceiver();
        // 动态注册监听下载的广播
        appContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 查询下载的状态
     */
    private int queryStatus(DownloadManager dm, long downloadId) {
        // Returns the COLUMN_STATUS value of the row matching downloadId, or -1 when the query
        // gives no cursor or no row. The cursor is closed in finally even if reading throws.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = dm.query(query);
            if (c != null && c.moveToFirst()) {
                return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }

    private boolean openApk(Context context, String path) {
        boolean result = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            Uri uri = Uri.parse("file://" + path);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets startActivity work when the context passed in is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            result = false;
        }
        return result;
    }

    private boolean openApkWithProvider(Context context, String fileName) {
        File mSavedFile = new File(Environment.getExternalStoragePublicDirectory(DIR_NAME), fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予对uri的读权限
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mSavedFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
        return true;
    }

    /**
     * 接收下载完成后的intent
     */
    class DownloadReceiver extends BroadcastReceiver {
        /**
         * Narrows download-complete broadcasts to the download this task enqueued. Only a
         * successful one leads to installation.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the extra yields 0.
            long ID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            //如果下载的不是该app,跳过
            long prefId = PrefsHelper.getLong(appContext, KEY_DOWNLOAD_ID);
            // -1 is PrefsHelper.getLong's default, meaning no id is stored. The receiver
            // unregisters here, and the id check that follows decides whether it goes on.
            if (prefId == -1L) {
                appContext.unregisterReceiver(downloadReceiver);
            }
            if (ID != prefId) {
                return;
            }
            // A failed or unfinished download returns here and leaves both the stored id and the
            // registration in place.
            if (queryStatus(downloadManager, prefId) != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
            // Clearing the id before unregistering means a repeated broadcast for this id would
            // take the -1 branch above.
            PrefsHelper.removeKey(appContext, KEY_DOWNLOAD_ID);
            appContext.unregisterReceiver(downloadReceiver);
            String fileName = (String) SharedPrefUtils.get(context, KEY_DOWNLOAD_NAME, "");
            if (TextUtils.isEmpty(fileName)) {
                return;
            }
            //如果android版本7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 启动安装
                openApkWithProvider(appContext, fileName);
            } else {
                // 启动安装
                StringBuilder filePath = new StringBuilder();
                // For example, the storage root followed by /apkDownloads/game.apk, the same
                // public directory that setDestinationInExternalPublicDir writes into.
                filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                filePath.append(File.separator).append(DIR_NAME);
                filePath.append(File.separator).append(fileName);
                openApk(appContext, filePath.toString());
            }
            // With the name cleared, a later successful broadcast stops at the empty-name check.
            SharedPrefUtils.put(context, KEY_DOWNLOAD_NAME, "");
        }
    }


    /**
     * 开始下载
     */
    public void startDownload() {
        // Only one download is tracked. DownloadManager.remove cancels the earlier download and
        // deletes its file, and its key is cleared before the new request is built.
        long prefId = PrefsHelper.getLong(appContext, KEY_DOWNLOAD_ID);
        if (prefId != -1L) {
            downloadManager.remove(prefId);
            PrefsHelper.removeKey(appContext, KEY_DOWNLOAD_ID);
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(title);
        request.setDescription(description);
        // Allows both Wi-Fi and mobile data. The notification stays visible while downloading and
        // after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        File mSavedFile = Environment.getExternalStoragePublicDirectory(DIR_NAME);
        // An existing folder is deleted together with its contents so no older APK is left. A
        // missing folder is created.
        if (mSavedFile.exists() && mSavedFile.isDirectory()) {//如果文件夹已经存在了，则删除旧的文件，并创建文件夹，重新存放
            deleteRecursive(mSavedFile);
        } else {
            mSavedFile.mkdirs();
        }
        request.setDestinationInExternalPublicDir(DIR_NAME, apkFileName);
        // The MIME type comes from the URL's extension: a URL ending in ".apk" gives "apk", which
        // MimeTypeMap looks up. An unknown or absent extension gives a null type.
        String ext = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        request.setMimeType(type);
        long downloadId = downloadManager.enqueue(request);

        // The receiver matches broadcasts against this id, and the next startDownload cancels it.
        PrefsHelper.putLong(appContext, KEY_DOWNLOAD_ID, downloadId);
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    public void deleteRecursive(File file) {
        // Works depth-first: files are deleted directly, subdirectories are recursed into, and
        // then the directory itself is removed. Null, missing or non-directory input does nothing.
        // Failed deletes are ignored because return values are not checked.
        if (file != null && file.exists() && file.isDirectory()) {
            if (file.listFiles() != null) {
                for (File child : file.listFiles()) {
                    if (child.isFile()) {
                        child.delete();
                        continue;
                    }
                    if (child.isDirectory()) {
                        deleteRecursive(child);
                    }
                }
            }
            file.delete();
        }

    }


}
