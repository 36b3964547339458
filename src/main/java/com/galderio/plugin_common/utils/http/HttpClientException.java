/*
 * Checked exception carrying only a message, no cause.
 */
package com.galderio.plugin_common.utils.http;

public class HttpClientException extends Exception {
    public HttpClientException(String message) {
        super(message);
    }
}
