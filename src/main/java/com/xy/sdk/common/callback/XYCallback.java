/*
 * Result listener for SDK requests; PayOrderRequester reports success as code 0 with a Bundle, and
 * failure as a code and a message.
 */
package com.xy.sdk.common.callback;

import android.os.Bundle;

public interface XYCallback {
    void onSuccess(int code, Bundle bundle);

    void onFail(int code, String msg);
}
