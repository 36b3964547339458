/*
 * Wraps a connection whose request has been sent: the status is fetched once at construction and
 * the body is read on demand.
 */
package com.galderio.plugin_common.utils.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class HttpResponse {
    private final HttpURLConnection connection;
    private final int statusCode;

    public HttpResponse(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        // Blocks until the status line arrives; network failures propagate out of the constructor.
        this.statusCode = connection.getResponseCode();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getPayload() throws IOException {
        // Status 400 or above reads the error stream, so a 404 body comes from getErrorStream,
        // which can be null.
        return statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
    }

    public void read(StringBuilder sb) throws IOException {
        InputStream in = getPayload();
        // With no body stream, nothing is appended.
        if (in == null) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } finally {
            // Closing the reader also closes the connection's stream, so the body can be read only
            // once.
            reader.close();
        }
    }

    @Override
    public String toString() {
        return "HttpResponse{url=" + connection.getURL() + ", statusCode=" + statusCode + "}";
    }
}
