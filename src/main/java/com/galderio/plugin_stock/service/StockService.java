/*
 * Turns the stock server calls into static methods. Each method builds a map of string form fields
 * and posts it with HttpUtils.postJsonWithoutRet to HttpBaseUrl.URL plus a function name from
 * HttpUrl. The Grn, GrnStorage, Inv and InvStorage families share two builders: queryParams for
 * their get calls and updateParams for their single-record updates. That keeps the field names the
 * server reads in one place. Each method returns the Result from HttpUtils unchanged, and no state
 * is kept between calls.
 */
package com.galderio.plugin_stock.service;

import com.galderio.plugin_common.data.HttpBaseUrl;
import com.galderio.plugin_common.utils.http.HttpUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.plugin_stock.data.HttpUrl;

import java.util.HashMap;
import java.util.Map;

public class StockService {

    /**
     * Builds its own map because the stock query sends seedtype, code, ssq, lx, sd and hylx, which
     * neither shared builder carries; userGuid goes out under the lowercase key userguid, as in
     * the other calls.
     */
    public static Result<Void> getStockInfo(String seedtype, String userGuid, String code, String name, String ssq, String lx, String sd, String hylx, String mode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("seedtype", seedtype);
        map.put("userguid", userGuid);
        map.put("code", code);
        map.put("name", name);
        map.put("ssq", ssq);
        map.put("lx", lx);
        map.put("sd", sd);
        map.put("hylx", hylx);
        map.put("mode", mode);
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_GetStockInfo, map);
    }

    /**
     * Sends the queryParams fields to GetGrnInfoNew; getApproveGrnInfo, getInvoiceInfo and
     * getApproveInvoiceInfo differ from it only in the function name they post to.
     */
    public static Result<Void> getGrnInfo(String userGuid, String name, String yearGuid, String companyGuid, String areaGuid, String seasonId, String data, String mode) {
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_GetGrnInfo,
                queryParams(userGuid, name, yearGuid, companyGuid, areaGuid, seasonId, data, mode));
    }

    public static Result<Void> updateSingleGrnInfo(String userGuid, String data) {
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_UpdateSingleGrnInfo, updateParams(userGuid, data));
    }

    public static Result<Void> getApproveGrnInfo(String userGuid, String name, String yearGuid, String companyGuid, String areaGuid, String seasonId, String data, String mode) {
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_GetGrnStorageInfo,
                queryParams(userGuid, name, yearGuid, companyGuid, areaGuid, seasonId, data, mode));
    }

    /**
     * Takes data before userGuid, the reverse of the other update methods; both still reach
     * updateParams in the right slots, so callers must pass them in this order.
     */
    public static Result<Void> updateSingleApproveGrnInfo(String data, String userGuid) {
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_UpdateSingleGrnStorageInfo, updateParams(userGuid, data));
    }

    public static Result<Void> getInvoiceInfo(String userGuid, String name, String yearGuid, String companyGuid, String areaGuid, String seasonId, String data, String mode) {
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_GetInvInfo,
                queryParams(userGuid, name, yearGuid, companyGuid, areaGuid, seasonId, data, mode));
    }

    public static Result<Void> updateSingleInvoiceInfo(String userGuid, String data) {
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_UpdateSingleInvInfo, updateParams(userGuid, data));
    }

    public static Result<Void> getApproveInvoiceInfo(String userGuid, String name, String yearGuid, String companyGuid, String areaGuid, String seasonId, String data, String mode) {
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_GetInvStorageInfo,
                queryParams(userGuid, name, yearGuid, companyGuid, areaGuid, seasonId, data, mode));
    }

    public static Result<Void> updateSingleApproveInvoiceInfo(String userGuid, String data) {
        return HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + HttpUrl.FunC_UpdateSingleInvStorageInfo, updateParams(userGuid, data));
    }

    /**
     * The key names are what the server reads. data travels as dtDetailInfo, not as a name. A null
     * argument is stored as a null value, because HashMap accepts nulls.
     */
    private static Map<String, String> queryParams(String userGuid, String name, String yearGuid, String companyGuid, String areaGuid, String seasonId, String data, String mode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userguid", userGuid);
        map.put("name", name);
        map.put("yearguid", yearGuid);
        map.put("companyguid", companyGuid);
        map.put("areaguid", areaGuid);
        map.put("seasonid", seasonId);
        map.put("dtDetailInfo", data);
        map.put("mode", mode);
        return map;
    }

    /**
     * Single-record updates send only the user and the detail payload under dtDetailInfo; no
     * separate record key is added here.
     */
    private static Map<String, String> updateParams(String userGuid, String data) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userguid", userGuid);
        map.put("dtDetailInfo", data);
        return map;
    }
}
