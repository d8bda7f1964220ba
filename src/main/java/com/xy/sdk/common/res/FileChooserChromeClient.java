/*
 * Answers a web page's file-input requests by opening the system content chooser limited to
 * images. The page's callback is parked in a static field until the result arrives in the
 * activity's onActivityResult under XYConfig.FILE_CHOOSER_REQUEST_CODE. The single-uri entry
 * points store into uploadMessage, and onShowFileChooser stores the array callback into
 * uploadMessageArray.
 */
package com.xy.sdk.common.res;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.common.bean.XYConfig;

public class FileChooserChromeClient extends WebChromeClient {

    private Activity activity;


    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    private void launchImagePicker(Activity activity) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The chooser result returns to the activity passed in, not to this client, which is why
        // the callbacks are kept static.
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), XYConfig.FILE_CHOOSER_REQUEST_CODE);
    }

    public void pickImage(ValueCallback<Uri> resultMsg, String requiredFormat) {
        uploadMessage = resultMsg;
        launchImagePicker(activity);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> resultMsg, String requiredFormat, String capture) {
        uploadMessage = resultMsg;
        launchImagePicker(activity);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        uploadMessageArray = filePathCallback;
        launchImagePicker(activity);
        return true;
    }

    public void pickImageUri(ValueCallback<Uri> resultMsg) {

        uploadMessage = resultMsg;
        launchImagePicker(activity);
    }

    /**
     * Static fields are shared by every instance, and each new request overwrites any callback
     * still waiting.
     */
    public static ValueCallback<Uri> uploadMessage;
    public static ValueCallback<Uri[]> uploadMessageArray;
}
