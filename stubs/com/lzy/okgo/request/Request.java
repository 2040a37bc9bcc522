// Stand-in for OkGo's requests (not served by a registry): built into an OkHttp call, answered on the
// main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Request<T> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String method;
    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private final Map<String, String> params = new LinkedHashMap<>();
    private String json;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T> headers(String key, String value) {
        headers.set(key, value);
        return this;
    }

    public Request<T> params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public Request<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public void execute(final StringCallback callback) {
        okhttp3.Request request;
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            // Params always go into the query string, even for POST; OkGo puts a POST's params in
            // a form body unless JSON is set.
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            RequestBody body = json == null ? null
                    : RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
            request = new okhttp3.Request.Builder().url(urlBuilder.build()).headers(headers.build())
                    .method(method, body).build();
        } catch (IllegalArgumentException e) {
            deliver(callback, new Response<>(null, e));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<>(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                deliver(callback, new Response<>(body,
                        response.isSuccessful() ? null : new IOException("HTTP " + response.code())));
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
