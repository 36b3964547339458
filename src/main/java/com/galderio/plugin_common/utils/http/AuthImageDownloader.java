package com.galderio.plugin_common.utils.http;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image downloader that sends the user info of an image URL (http://user:password@host/...) as
 * basic authorization.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        String userInfo = new URL(url).getUserInfo();
        if (userInfo != null) {
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(Uri.decode(userInfo).getBytes(), Base64.NO_WRAP));
        }
        return conn;
    }
}
