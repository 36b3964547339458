/*
 * Holds a reassignable static base URL string for the common HTTP service.
 */
package com.galderio.plugin_common.data;

public class HttpBaseUrl {
    public static String URL = "http://203.0.113.1:1008/CommonService.svc/";
}
