/*
 * Wraps the server's HTTP endpoints: each static method puts its arguments into a map of string
 * fields, appends an endpoint path from HttpUrl to HttpBaseUrl.URL, posts through
 * HttpUtils.postJsonWithoutRet and returns that Result untouched. The methods share no state and
 * can be called in any order, and none checks its input before putting it in the map. The map keys
 * are the server's field names, not the parameter names, and must match what the server expects
 * exactly.
 */
package com.galderio.system.service;

import com.galderio.plugin_common.data.HttpBaseUrl;
import com.galderio.plugin_common.utils.http.HttpUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.system.data.HttpUrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlService {
    /**
     * Sends the same two fields that NetService.Login sends over SOAP, here as a post to the
     * FunC_Initialize path.
     */
    public static Result<Void> login(String account, String userPassword) {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("account", account);
        paramsMap.put("userPassword", userPassword);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_Initialize;

        Result<Void> result = HttpUtils.postJsonWithoutRet(url, paramsMap);
        return result;
    }

    /**
     * The arguments come as dataDownLoadList then userid; HashMap keeps no insertion order, so
     * only the keys matter to the request.
     */
    public static Result<Void> getDetailInfo(String dataDownLoadList, String userid) {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("userid", userid);
        paramsMap.put("dataDownLoadList", dataDownLoadList);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_GetDetailInfo;

        Result<Void> result = HttpUtils.postJsonWithoutRet(url, paramsMap);
        return result;
    }

    public static Result<Void> regist(String account, String username, String passworld, String company, String address, String mobile, String email) {
        // The user record travels as one JSON string in the userInfo field rather than as separate
        // form fields.
        JSONObject userInfoObj = new JSONObject();
        try {
            // Android's JSONObject.put removes a key whose value is null, so a null argument
            // leaves that field out of the record instead of sending null.
            userInfoObj.put("Account", account);
            userInfoObj.put("Name", username);
            userInfoObj.put("Password", passworld);
            // Company is always sent empty; the company argument goes into CompanyDetail instead.
            userInfoObj.put("Company", "");
            userInfoObj.put("CompanyDetail", company);
            userInfoObj.put("Address", address);
            userInfoObj.put("Telphone", mobile);
            userInfoObj.put("Email", email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userInfo", userInfoObj.toString());
        String url = HttpBaseUrl.URL + HttpUrl.FunC_RegUserInfo;
        // The only call in this class that passes the extra true argument to postJsonWithoutRet.
        Result<Void> result = HttpUtils.postJsonWithoutRet(url, paramsMap, true);

        return result;
    }

    public static Result<Void> reGetPassword(String account, String cellphone, String newPassword) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("account", account);
        paramsMap.put("cellphone", cellphone);
        paramsMap.put("newPassword", newPassword);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_ReGetPasswordDetail;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);

        return response;
    }

    public static Result<Void> uploadDataToServer(String dataGroupData, String dataGroupChar, String userguid) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userguid", userguid);
        paramsMap.put("dataGroupData", dataGroupData);
        paramsMap.put("dataGroupChar", dataGroupChar);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_SyncGroupDetail;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);

        return response;
    }

    /**
     * Builds the same three-field map as uploadDataToServer and differs only in the endpoint, so a
     * change to these fields must be made in both methods.
     */
    public static Result<Void> syncSingleGroupDetailGroup(String dataGroupData, String dataGroupChar, String userguid) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userguid", userguid);
        paramsMap.put("dataGroupData", dataGroupData);
        paramsMap.put("dataGroupChar", dataGroupChar);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_SyncSingleGroupDetail;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);

        return response;
    }

    public static Result<Void> sendVaildCode(String type, String mobilephone) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        paramsMap.put("mobilephone", mobilephone);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_SendVaildCode;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);
        return response;
    }

    public static Result<Void> checkVersion(String version) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("version", version);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_CheckVersion;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);
        return response;
    }

    /**
     * Pairs a cellphone with a serialno in a single request.
     */
    public static Result<Void> checkAuthorization(String cellphone, String serialno) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cellphone", cellphone);
        paramsMap.put("serialno", serialno);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_CheckAuthorization;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);
        return response;
    }

    public static Result<Void> updateImages(String dataImageDetail, String userguid) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("dataImageDetail", dataImageDetail);
        paramsMap.put("userguid", userguid);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_UpdateImages;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);
        return response;
    }

    /**
     * The videoList argument is sent under the key dataVideoDetail, the same naming pattern
     * updateImages uses for dataImageDetail.
     */
    public static Result<Void> updateVideos(String videoList, String userguid) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("dataVideoDetail", videoList);
        paramsMap.put("userguid", userguid);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_UpdateVideos;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);
        return response;
    }

    /**
     * The userguid argument is sent under the key userid.
     */
    public static Result<Void> downloadCommonValueList(String userguid) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", userguid);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_DownloadCommonValueList;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);
        return response;
    }

    /**
     * Keys differ from parameter names: userguid goes out as userid, tableglm as type and dtUMList
     * as dtCVList.
     */
    public static Result<Void> uploadCommonValueList(String userguid, String dtUMList, String tableglm) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", userguid);
        paramsMap.put("type", tableglm);
        paramsMap.put("dtCVList", dtUMList);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_UploadCommonValueList;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);
        return response;
    }

    /**
     * Sends a single openid field and no password.
     */
    public static Result<Void> loginWeChat(String openId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("openid", openId);

        String url = HttpBaseUrl.URL + HttpUrl.FunC_LoginWeChat;
        Result<Void> response = HttpUtils.postJsonWithoutRet(url, paramsMap);
        return response;
    }
}
