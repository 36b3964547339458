/*
 * Holds the endpoint name that is joined to the shared base URL.
 */
package com.galderio.plugin_resource.data;

public class HttpUrl {

    public static String FunC_GetResourceInfo = "GetResourceInfoNew";
}
