package com.iflytek.voiceads.update.http;

/**
 * Callbacks of HttpDownloadTask. onStart and onData return 0 to go on; any other value stops the
 * transfer and is reported through onError with getErrorMessage().
 */
public interface HttpTransListener {
    int onStart(long contentLength, String contentType, String url, String etag,
                String disposition, String location);

    int onData(byte[] buffer, int length);

    String getErrorMessage();

    void onFinish();

    void onError(int status, String message);

    void onCancel();
}
