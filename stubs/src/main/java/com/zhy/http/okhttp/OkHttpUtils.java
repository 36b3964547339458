// Stand-in for com.zhy:okhttputils (not served here): only the members this app calls, on top of okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    /** When set (e.g. "http://127.0.0.1:8080"), replaces the scheme and host of every request URL. */
    public static String hostOverride;

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static Handler getDelivery() {
        return handler;
    }
}
