/*
 * Wraps the nursery remote calls: each static method puts its string arguments into a map under
 * fixed field names, joins the shared base URL with one endpoint constant from HttpUrl, and posts
 * the map through HttpUtils.postJsonWithoutRet. The Result from that call is returned unchanged.
 * The methods share no state and need no call order. Method pairs with the same fields differ only
 * in the endpoint, so the endpoint constant alone decides which server action runs.
 */
package com.galderio.plugin_nursery.service;

import com.galderio.plugin_common.data.HttpBaseUrl;
import com.galderio.plugin_common.utils.http.HttpUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.plugin_nursery.data.HttpUrl;

import java.util.HashMap;
import java.util.Map;

public class InfoService {
    /**
     * Sends only two fields, userguid and type, so the server must pick the selection from the
     * user and the type alone.
     */
    public static Result<Void> getNurserySelection(String type,String userGuid){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userguid", userGuid);
        map.put("type", type);
        // The endpoint is appended by plain string concatenation with no separator added, so the
        // two constants must join into a valid URL on their own.
        String data = HttpBaseUrl.URL+HttpUrl.FunC_GetNurserySelection;
        return HttpUtils.postJsonWithoutRet(data, map);
    }

    /**
     * The only call here that also sends an area, under the key areaguid, next to the record guid.
     */
    public static Result<Void> getNurseryData(String type,String guid,String userGuid,String areaGuid){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("guid", guid);
        map.put("userguid", userGuid);
        map.put("areaguid", areaGuid);
        String data = HttpBaseUrl.URL+HttpUrl.FunC_GetNurseryData;
        return HttpUtils.postJsonWithoutRet(data, map);
    }

    /**
     * Sends the same three fields as getPollData; only the endpoint constant differs.
     */
    public static Result<Void> getUpgradeData(String type,String guid,String userGuid){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("guid", guid);
        map.put("userguid", userGuid);
        String data = HttpBaseUrl.URL+HttpUrl.FunC_GetUpgradeData;
        return HttpUtils.postJsonWithoutRet(data, map);
    }

    /**
     * The detail payload is passed as one pre-serialised string under dtDetailInfo; HashMap
     * accepts null values, so a null detailInfo is still put into the map.
     */
    public static Result<Void> saveUpgradeData(String type,String guid,String userGuid,String detailInfo){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("guid", guid);
        map.put("userguid", userGuid);
        map.put("dtDetailInfo", detailInfo);
        String data = HttpBaseUrl.URL+HttpUrl.FunC_SaveUpgradeData;
        return HttpUtils.postJsonWithoutRet(data, map);
    }

    /**
     * Has the same fields as saveUpgradeData and posts to FunC_UpgradeData instead of
     * FunC_SaveUpgradeData.
     */
    public static Result<Void> upgradeData(String type,String guid,String userGuid,String detailInfo){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("guid", guid);
        map.put("userguid", userGuid);
        map.put("dtDetailInfo", detailInfo);
        String data = HttpBaseUrl.URL+HttpUrl.FunC_UpgradeData;
        return HttpUtils.postJsonWithoutRet(data, map);
    }

    public static Result<Void> getPollData(String type,String guid,String userGuid){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("guid", guid);
        map.put("userguid", userGuid);
        String data = HttpBaseUrl.URL+HttpUrl.FunC_GetPollData;
        return HttpUtils.postJsonWithoutRet(data, map);
    }

    /**
     * Mirrors saveUpgradeData for poll records, sending the detail string under the same
     * dtDetailInfo key.
     */
    public static Result<Void> savePollData(String type,String guid,String userGuid,String detailInfo){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("guid", guid);
        map.put("userguid", userGuid);
        map.put("dtDetailInfo", detailInfo);
        String data = HttpBaseUrl.URL+HttpUrl.FunC_SavePollData;
        return HttpUtils.postJsonWithoutRet(data, map);
    }

}
