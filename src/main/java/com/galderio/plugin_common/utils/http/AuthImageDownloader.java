/*
 * Universal Image Loader downloader that adds nothing to BaseImageDownloader beyond passing the
 * context on.
 */
package com.galderio.plugin_common.utils.http;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }
}
