/*
 * Builds a string parameter map from the caller's query values and posts it to the resource-info
 * endpoint, returning a result with no response body. The endpoint URL is the base URL joined with
 * the endpoint name. Two overloads build the same request, but the shorter one leaves out the ssq
 * and sd keys entirely.
 */
package com.galderio.plugin_resource.service;

import com.galderio.plugin_common.data.HttpBaseUrl;
import com.galderio.plugin_common.utils.http.HttpUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.plugin_resource.data.HttpUrl;

import java.util.HashMap;
import java.util.Map;

public class InfoService {

    /**
     * Posts the resource query to GetResourceInfoNew.
     */
    public static Result<Void> getResourceInfo(String seedtype,String userguid, String code, String name, String lx, String ssq, String sd,String mode,String searchInfo) {
        // HashMap accepts null values, so a null argument still adds its key to the map.
        Map<String, String> params = new HashMap<>();
        params.put("seedtype",seedtype);
        params.put("userguid",userguid);
        params.put("code", code);
        params.put("name", name);
        params.put("lx", lx);
        params.put("ssq", ssq);
        params.put("sd", sd);
        params.put("mode",mode);
        params.put("searchInfo",searchInfo);
        // The URL is plain string concatenation with no separator added, so it is HttpBaseUrl.URL
        // followed directly by GetResourceInfoNew.
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_GetResourceInfo, params);
    }

    /**
     * Same request without the ssq and sd entries, so the map holds seven keys instead of nine.
     */
    public static Result<Void> getResourceInfo(String seedtype,String userguid, String code, String name, String lx,String mode,String searchInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("seedtype",seedtype);
        params.put("userguid",userguid);
        params.put("code", code);
        params.put("name", name);
        params.put("lx", lx);
        params.put("mode",mode);
        params.put("searchInfo",searchInfo);
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_GetResourceInfo, params);
    }
}
