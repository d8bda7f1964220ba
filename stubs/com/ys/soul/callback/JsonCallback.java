// Stand-in for the "Soul" HTTP client (com.ys.soul): converts the body with Gson.
package com.ys.soul.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private static final Gson GSON = new Gson();
    private final TypeToken<T> type;

    public JsonCallback(TypeToken<T> type) {
        this.type = type;
    }

    @Override
    public T convert(String body) {
        return GSON.fromJson(body, type.getType());
    }
}
