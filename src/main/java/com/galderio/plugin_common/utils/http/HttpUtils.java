/*
 * Turns form POST requests into JSONObjects and typed Result values. Every helper except downFile
 * and getRedirectUrl goes through postRequest, which parses the body and forces code to 200 on
 * HTTP 200, and otherwise returns only code 4 and a network-error msg. The post* helpers then map
 * code and msg onto the Result's success flag and message, and fill IJson instances created by
 * reflection from the payload. downFile instead writes a 200 payload to a file, and getRedirectUrl
 * opens a plain connection to learn the final URL. SystemOrder.application must be set before any
 * request, since every client is built from its context.
 */
package com.galderio.plugin_common.utils.http;

import android.util.Log;

import com.galderio.plugin_common.utils.FileUtils;
import com.galderio.plugin_common.utils.IJson;
import com.galderio.plugin_common.utils.SystemOrder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    public static final String TAG = "HttpUtils";


    /**
     * Folds every outcome into one JSONObject, so callers never get a checked exception. The body
     * is read before the status is checked. A 200 body that is not valid JSON throws
     * JSONException, which is caught below, and the still-empty object then receives code 4.
     */
    public static JSONObject postRequest(String url, Map<String, String> map) {
        JSONObject json = new JSONObject();
        // Built outside the try, so a null SystemOrder.application surfaces as a
        // NullPointerException in the caller.
        HttpClient httpClient = new HttpClient(SystemOrder.application.getApplicationContext());
        try {
            HttpResponse response = httpClient.post(url).params(map).execute();
            StringBuilder sb = new StringBuilder();
            response.read(sb);
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                json = new JSONObject(sb.toString());
                // Overwrites any code the server sent: a body {"code":0,"msg":"x"} comes back with
                // code 200. Downstream, 200 therefore means the HTTP call succeeded and the body
                // parsed.
                json.put(CODE, HttpURLConnection.HTTP_OK);
            } else {
                // Any other status, such as 404 or 500, drops the body and reports code 4 with a
                // fixed network-error message.
                json.put(CODE, 4);
                json.put(MESSAGE, "网络出现异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                json.put(CODE, 4);
                json.put(MESSAGE, "网络出现异常");
            } catch (JSONException e1) {
            }
            return json;
        }

        return json;
    }

    /**
     * Same as the two-argument postRequest except that jsonFlag is handed on to execute; the
     * result handling is identical.
     */
    public static JSONObject postRequest(String url, Map<String, String> map, boolean jsonFlag) {
        JSONObject json = new JSONObject();
        HttpClient httpClient = new HttpClient(SystemOrder.application.getApplicationContext());
        try {
            HttpResponse response = httpClient.post(url).params(map).execute(jsonFlag);
            StringBuilder sb = new StringBuilder();
            response.read(sb);
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                json = new JSONObject(sb.toString());
                json.put(CODE, HttpURLConnection.HTTP_OK);
            } else {
                json.put(CODE, 4);
                json.put(MESSAGE, "网络出现异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                json.put(CODE, 4);
                json.put(MESSAGE, "网络出现异常");
            } catch (JSONException e1) {
            }
            return json;
        }

        return json;
    }

    /**
     * On HTTP 200 the payload stream is written under /jygk/ and that File is returned. The file
     * name is the map's filename entry plus .json, so a map without that entry yields null.json
     * through string concatenation. Any other status or any exception returns null.
     */
    public static File downFile(String url, Map<String, String> map) {
        JSONObject json = new JSONObject();
        HttpClient httpClient = new HttpClient(SystemOrder.application.getApplicationContext());
        try {
            HttpResponse response = httpClient.post(url).params(map).execute();
            Log.i(TAG, response.toString());
            if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                json.put("success", false);
                if (response.getStatusCode() == 500) {
                    json.put(MESSAGE, "");
                } else {
                    json.put(MESSAGE, "");
                }
            } else {
                InputStream inputStream = response.getPayload();
                return new FileUtils().write2SDFromInput("/jygk/", map.get("filename") + ".json", inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                json.put("success", false);
                json.put(MESSAGE, "网络出现异常");
            } catch (JSONException e1) {
            }
        }
        return null;
    }


    /**
     * The overloads chain together: without obj the whole response becomes the attribute, and
     * without jsonFlg the plain postRequest is used.
     */
    public static Result<Void> postJsonWithoutRet(String api, Map<String, String> params) {
        return postJsonWithoutRet(api, params, null);
    }

    public static Result<Void> postJsonWithoutRet(String api, Map<String, String> params, boolean jsonFlg) {
        return postJsonWithoutRet(api, params, null, jsonFlg);
    }

    /**
     * A code of 200 sets success true; anything else sets it false and copies msg when present.
     * obj picks one field of the response as the attribute. If obj is null, or that field is
     * missing or JSON null, the whole response object is used instead.
     */
    public static Result<Void> postJsonWithoutRet(String api, Map<String, String> params, String obj) {
        Result<Void> result = new Result<Void>();

        JSONObject jsObj = postRequest(api, params);
        try {
            // 请求失败了获取失败信息
            if (!jsObj.isNull(CODE)) {
                if (jsObj.getInt(CODE) == 200) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                    if (!jsObj.isNull(MESSAGE)) {
                        result.setMsg(jsObj.getString(MESSAGE));
                    }
                }
            }

            if (obj != null && !jsObj.isNull(obj)) {
                result.setAttr(jsObj.get(obj));
            } else {
                result.setAttr(jsObj);
            }
        } catch (JSONException e) {
            result.setSuccess(false);
        }

        return result;
    }

    /**
     * Identical to the three-argument version except that the request goes through postRequest
     * with jsonFlg.
     */
    public static Result<Void> postJsonWithoutRet(String api, Map<String, String> params, String obj, boolean jsonFlg) {
        Result<Void> result = new Result<Void>();

        JSONObject jsObj = postRequest(api, params, jsonFlg);
        try {
            // 请求失败了获取失败信息
            if (!jsObj.isNull(CODE)) {
                if (jsObj.getInt(CODE) == 200) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                    if (!jsObj.isNull(MESSAGE)) {
                        result.setMsg(jsObj.getString(MESSAGE));
                    }
                }
            }

            if (obj != null && !jsObj.isNull(obj)) {
                result.setAttr(jsObj.get(obj));
            } else {
                result.setAttr(jsObj);
            }
        } catch (JSONException e) {
            result.setSuccess(false);
        }

        return result;
    }

    /**
     * Builds one new T per element of the array stored under obj, each filled by readFrom. total
     * is copied when present, for paging. A missing obj key, or one whose value is not an array,
     * makes getJSONArray throw, and success ends false.
     */
    public static <T extends IJson> Result<List<T>> postList(Class<T> iJson, String api, Map<String, String> params, String obj) {
        Result<List<T>> result = new Result<>();

        JSONObject jsObj = postRequest(api, params);
        try {
            // 请求失败了获取失败信息
            if (!jsObj.isNull(CODE)) {
                if (jsObj.getInt(CODE) == 200) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                    if (!jsObj.isNull(MESSAGE)) {
                        result.setMsg(jsObj.getString(MESSAGE));
                    }
                }
            }
            if (!jsObj.isNull("total")) {
                result.setTotal(jsObj.getInt("total"));
            }

            JSONArray jsonArray = jsObj.getJSONArray(obj);
            List<T> resultList = new ArrayList<T>(jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                // Class.newInstance needs an accessible no-argument constructor; without one, the
                // catches below set success false.
                T item = iJson.newInstance();
                item.readFrom(jsonArray.getJSONObject(i));
                resultList.add(item);
            }

            // This agrees with the code check above: a code-4 object from postRequest holds only
            // code and msg, so getJSONArray would already have thrown for it.
            result.setSuccess(true);
            result.setReturnObj(resultList);
        } catch (JSONException e) {
            result.setSuccess(false);
            e.printStackTrace();
        } catch (InstantiationException e) {
            result.setSuccess(false);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            result.setSuccess(false);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 支持多个List
     * @param iJson
     * @param api
     * @param params
     * @param obj
     * @param <T>
     * @return
     */
    public static <T extends IJson> Result<HashMap<String, List<T>>> postList(Class<T> iJson, String api, Map<String, String> params, List<String> obj) {
        // Parses like the single-key postList, but each name in obj gets its own list in the map,
        // keyed by that name. For example, [a, b] with arrays of 2 and 3 objects gives a→2 items
        // and b→3 items. A repeated name is parsed again and replaces its entry. One missing key
        // fails the whole call.
        Result<HashMap<String, List<T>>> result = new Result<>();

        JSONObject jsObj = postRequest(api, params);
        try {
            // 请求失败了获取失败信息
            if (!jsObj.isNull(CODE)) {
                if (jsObj.getInt(CODE) == 200) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                    if (!jsObj.isNull(MESSAGE)) {
                        result.setMsg(jsObj.getString(MESSAGE));
                    }
                }
            }
            if (!jsObj.isNull("total")) {
                result.setTotal(jsObj.getInt("total"));
            }
            JSONArray jsonArray;
            List<T> resultList;
            HashMap<String,List<T>> map = new HashMap<>();
            // An empty obj list skips the loop and returns an empty map with success true.
            for(int i = 0 ;i < obj.size() ;i++){
                jsonArray = jsObj.getJSONArray(obj.get(i));
                resultList = new ArrayList<T>(jsonArray.length());

                for (int j = 0; j < jsonArray.length(); j++) {
                    T item = iJson.newInstance();
                    item.readFrom(jsonArray.getJSONObject(j));
                    resultList.add(item);
                }
                map.put(obj.get(i),resultList);
            }


            result.setSuccess(true);
            result.setReturnObj(map);
        } catch (JSONException e) {
            result.setSuccess(false);
            e.printStackTrace();
        } catch (InstantiationException e) {
            result.setSuccess(false);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            result.setSuccess(false);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 支持多个List参数
     * @param iJson
     * @param api
     * @param params
     * @param obj
     * @param <T>
     * @return
     */
    public static <T extends IJson> Result<List<T>> postListParams(Class<T> iJson, String api, Map<String, String> params, List<String> obj) {
        // Concatenates the arrays named in obj, in order, into one list: [a, b] with 2 and 3
        // objects gives 5 items, with a's first. A missing key throws, fails the call and discards
        // the partial list.
        Result<List<T>> result = new Result<>();

        JSONObject jsObj = postRequest(api, params);
        try {
            // 请求失败了获取失败信息
            if (!jsObj.isNull(CODE)) {
                if (jsObj.getInt(CODE) == 200) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                    if (!jsObj.isNull(MESSAGE)) {
                        result.setMsg(jsObj.getString(MESSAGE));
                    }
                }
            }
            if (!jsObj.isNull("total")) {
                result.setTotal(jsObj.getInt("total"));
            }
            JSONArray jsonArray=null;
            List<T> resultList = new ArrayList<T>();
            for(int i = 0 ;i < obj.size() ;i++){
                jsonArray = jsObj.getJSONArray(obj.get(i));

                for (int j = 0; j < jsonArray.length(); j++) {
                    T item = iJson.newInstance();
                    item.readFrom(jsonArray.getJSONObject(j));
                    resultList.add(item);
                }
            }


            result.setSuccess(true);
            result.setReturnObj(resultList);
        } catch (JSONException e) {
            result.setSuccess(false);
            e.printStackTrace();
        } catch (InstantiationException e) {
            result.setSuccess(false);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            result.setSuccess(false);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Keys of the objects built by postRequest: code holds 200 or 4, msg holds the error text.
     */
    public static final String CODE = "code", TOKEN = "token", MESSAGE = "msg";

    /**
     * Reads the whole response object into a new T, not a field of it. readFrom runs even when
     * code is 4, so the item then sees only code and msg. Exceptions replace msg with a fixed
     * parse or construction error text.
     */
    public static <T extends IJson> Result<T> postJsonRetObj(Class<T> iJson, String api,
                                                             Map<String, String> params) {
        Result<T> result = new Result<T>();
        JSONObject jsObj = postRequest(api, params);
        try {
            // 请求失败了获取失败信息
            if (!jsObj.isNull(CODE)) {
                if (jsObj.getInt(CODE) == 200) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                    if (!jsObj.isNull(MESSAGE)) {
                        result.setMsg(jsObj.getString(MESSAGE));
                    }
                }
            }
            T item = iJson.newInstance();
            item.readFrom(jsObj);
            result.setReturnObj(item);
        } catch (JSONException e) {
            result.setSuccess(false);
            result.setMsg("json数据出错啦");
        } catch (InstantiationException e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setMsg("创建返回值对象出错啦");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setMsg("创建返回值对象出错啦");
        }
        return result;
    }

    public static <T extends IJson> Result<T> postJsonRetObj(Class<T> iJson, String api,
                                                             Map<String, String> params, String obj) {
        Result<T> result = new Result<T>();
        JSONObject jsObj = postRequest(api, params);
        try {
            // 请求失败了获取失败信息
            if (!jsObj.isNull(CODE)) {
                if (jsObj.getInt(CODE) == 200) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                    if (!jsObj.isNull(MESSAGE)) {
                        result.setMsg(jsObj.getString(MESSAGE));
                    }
                }
            }
            if (!jsObj.isNull(obj)) {
                // getString yields a nested object's JSON text, and a colon there means at least
                // one key-value pair. So {} or a plain string abc is skipped, no return object is
                // set, and success stays as the code check left it. A string such as a:b passes,
                // getJSONObject then throws, and success ends false.
                if(jsObj.getString(obj).contains(":")) {
                    JSONObject jsonObject = jsObj.getJSONObject(obj);
                    T item = iJson.newInstance();
                    item.readFrom(jsonObject);
                    result.setReturnObj(item);
                    result.setSuccess(true);
                }
            }

        } catch (JSONException e) {
            result.setSuccess(false);
            result.setMsg("json数据出错");
        } catch (InstantiationException e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setMsg("创建返回值对象出错啦");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setMsg("创建返回值对象出错啦");
        }
        return result;
    }


    /**
     * 获取跳转后的URL
     * @param url
     * @return
     */
    public static Result<String> getRedirectUrl(String url){
        // Uses default connection settings; HttpURLConnection follows same-protocol redirects by
        // default, so after the response arrives getURL gives the final address.
        Result<String> result = new Result<>();
        String returnUrl;
        HttpURLConnection conn = null;
        try {
            URL downloadUrl = new URL(url);
            conn = (HttpURLConnection) downloadUrl.openConnection();
            // 发起请求，之后连接的URL即为跳转后的地址
            int responCode = conn.getResponseCode();
            // Percent-decodes the final URL as UTF-8: a%20b becomes "a b", and a '+' also becomes
            // a space.
            returnUrl = URLDecoder.decode(conn.getURL().toString(),"utf-8");
            result.setSuccess(true);
            result.setReturnObj(returnUrl);
        } catch (IOException e) {
            result.setSuccess(false);
            result.setMsg("链接错误");
        } finally {
            // conn stays null when new URL or openConnection fails, so it is checked before
            // disconnect.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;

    }


}
