/*
 * Builder-style POST client: post stores the URL and params stores the map. execute then encodes
 * the map, sends it over HttpURLConnection and wraps the connection in an HttpResponse. post must
 * come before execute; without params the body is empty. url and params persist, so the same
 * instance can be executed again.
 */
package com.galderio.plugin_common.utils.http;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST 请求：默认 application/x-www-form-urlencoded，jsonFlag 为 true 时发送 JSON 对象
 */
public class HttpClient {
    private final Context context;
    private String url;
    private Map<String, String> params;

    public HttpClient(Context context) {
        this.context = context;
    }

    public HttpClient post(String url) {
        this.url = url;
        return this;
    }

    public HttpClient params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpResponse execute() throws Exception {
        return execute(false);
    }

    public HttpResponse execute(boolean jsonFlag) throws Exception {
        byte[] body;
        String contentType;
        if (jsonFlag) {
            JSONObject json = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values become "" in both encodings, so {a=null} is sent as {"a":""}.
                    json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            body = json.toString().getBytes("UTF-8");
            contentType = "application/json; charset=UTF-8";
        } else {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (sb.length() > 0) sb.append('&');
                    // Form encoding turns a space into + and & into %26: key "a b" with value
                    // "x&y" becomes a+b=x%26y.
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            body = sb.toString().getBytes("UTF-8");
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 30 s to connect and 60 s to read; a timeout surfaces as an exception from
        // execute.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        // The body is built before this line, so its exact length can be declared and no chunking
        // is used.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = null;
        try {
            out = conn.getOutputStream();
            out.write(body);
            out.close();
            // HttpResponse fetches the status code here, so the exchange has happened before
            // execute returns; the caller reads the body.
            return new HttpResponse(conn);
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            // The stream is closed and the connection dropped before the original exception is
            // rethrown.
            conn.disconnect();
            throw e;
        }
    }
}
