// Stand-in for com.zhy:okhttputils (not served here): only the members this app calls.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final String url;

    public RequestCall(String url) {
        this.url = url;
    }

    /** Runs the GET asynchronously; the callback is called on the main thread. */
    public void execute(final StringCallback callback) {
        String target = url;
        // hostOverride exists only in this stub: it swaps the scheme and host and keeps the path
        // and query, while okhttputils requests the URL as given.
        if (OkHttpUtils.hostOverride != null) {
            int path = target.indexOf('/', target.indexOf("//") + 2);
            target = OkHttpUtils.hostOverride + (path < 0 ? "" : target.substring(path));
        }
        final Call call = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(target).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(call, new IOException("request failed, response's code is : " + response.code()), callback);
                        return;
                    }
                    final String body = response.body().string();
                    OkHttpUtils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, 0);
                        }
                    });
                } catch (IOException e) {
                    deliverError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final Call call, final Exception e, final StringCallback callback) {
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
