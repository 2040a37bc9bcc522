/*
 * Adapts OkGo's asynchronous GET to the update library's HttpManager: the params go onto the
 * request, a success passes the response body to the callback, and an error passes the exception's
 * text.
 */
package com.solletor.wangzhuan.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.vector.update_app.HttpManager;

import java.util.Map;

public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        OkGo.<String>get(url).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // String.valueOf turns a missing exception into the text "null" instead of
                // throwing.
                callBack.onError(String.valueOf(response.getException()));
            }
        });
    }
}
