// Stand-in for the "Soul" HTTP client (com.ys.soul): GET/POST over OkHttp 3, answered on the main
// thread. System property soul.server (e.g. http://127.0.0.1:8080) swaps the server of every URL.
package com.ys.soul;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ys.soul.callback.AbsCallback;
import com.ys.soul.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class Soul<T> {
    static Application app;
    private static OkHttpClient client;
    private final String url;
    private final boolean post;
    private final List<String> names = new ArrayList<>(), values = new ArrayList<>();

    private Soul(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public static synchronized void litBonfire(Application application, boolean debug) {
        app = application;
        client = new OkHttpClient();
    }

    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static <T> Soul<T> loopGet(String url) {
        return new Soul<T>(url, false);
    }

    public static <T> Soul<T> loopPost(String url) {
        return new Soul<T>(url, true);
    }

    public Soul<T> params(String name, String value) {
        names.add(name == null ? "" : name);
        values.add(value == null ? "" : value);
        return this;
    }

    public Soul<T> params(String name, int value) {
        return params(name, String.valueOf(value));
    }

    public <R> void execute(final AbsCallback<R> callback) {
        Request.Builder rb = new Request.Builder();
        try {
            HttpUrl.Builder u = target().newBuilder();
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < names.size(); i++) {
                if (post) form.add(names.get(i), values.get(i));
                else u.addQueryParameter(names.get(i), values.get(i));
            }
            rb.url(u.build());
            if (post) rb.post(form.build());
        } catch (Exception e) {
            deliver(callback, null, -1, e);
            return;
        }
        client().newCall(rb.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, -1, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response resp) {
                try {
                    if (!resp.isSuccessful()) throw new IOException("HTTP " + resp.code());
                    R body = callback.convert(resp.body().string());
                    if (body == null) throw new IOException("empty body");
                    deliver(callback, body, resp.code(), null);
                } catch (Exception e) {
                    deliver(callback, null, resp.code(), e);
                } finally {
                    resp.close();
                }
            }
        });
    }

    // With soul.server set: that server, keeping the path and query (root for a bad URL).
    private HttpUrl target() {
        String server = System.getProperty("soul.server");
        HttpUrl given = url == null ? null : HttpUrl.parse(url);
        if (server == null || server.isEmpty()) {
            if (given == null) throw new IllegalArgumentException("bad url: " + url);
            return given;
        }
        HttpUrl.Builder b = HttpUrl.get(server).newBuilder().fragment(null);
        if (given == null) return b.encodedPath("/").query(null).build();
        return b.encodedPath(given.encodedPath()).encodedQuery(given.encodedQuery()).build();
    }

    private static <R> void deliver(final AbsCallback<R> cb, R body, int code, final Exception e) {
        final Response<R> r = new Response<R>(body, code, e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e == null) cb.onSuccess(r);
                else cb.onError(r);
            }
        });
    }
}
