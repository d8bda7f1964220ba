// Stand-in for the "Soul" HTTP client (com.ys.soul): base of the callbacks.
package com.ys.soul.callback;

import com.ys.soul.model.Response;

public abstract class AbsCallback<T> {
    /** Turns the body text into the result; runs off the main thread. */
    public abstract T convert(String body) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
