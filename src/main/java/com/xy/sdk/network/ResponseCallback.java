/*
 * Extends the JSON callback so that a failed request also shows a network-error toast after the
 * parent's error handling; with a null Context only the parent's handling runs.
 */
package com.xy.sdk.network;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.xy.sdk.util.ToastUtils;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

public abstract class ResponseCallback<T> extends JsonCallback<T> {

    private Context context;

    public ResponseCallback(TypeToken<T> type,Context context) {
        super(type);
        this.context = context;
    }

    @Override
    public void onError(Response<T> pResponse) {
        super.onError(pResponse);
        if (context == null)return;
        ToastUtils.showNetworkError(context);
    }
}
