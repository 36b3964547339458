/*
 * Completes a WeChat OAuth login: the WeChat SDK delivers the auth result to onResp, whose code is
 * exchanged for an access token and openid, then for the user's nickname and unionid, and the
 * unionid is sent to the app's own login service. A successful login reply is unpacked by
 * initializeData on a worker thread, which writes user details, lookup tables and settings into
 * SharedDataUtil and creates or extends local database tables through OperationDataManager. The
 * worker reports back to the handler with a message code, and the handler shows a toast or a
 * first-login dialog, or opens SelectFunctionActivity and closes this screen. initializeData
 * writes toastInfo, isFirstLogin, newAccount and newPsd before it sends the message, and the
 * handler reads them afterwards, so that order must be kept.
 */
package com.galderio.system.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.system.R;
import com.galderio.system.activitys.SelectFunctionActivity;
import com.galderio.system.data.ConstData;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.service.UrlService;
import com.galderio.system.utils.WxLoginUtil;
import com.galderio.system.widget.LoadingDialog;
import com.galderio.system.widget.ShowMsgDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Login reply object that LoginWeChatTask stores on success; it is the input to initializeData
     * and the data that message 1 writes to storage.
     */
    private JSONObject testJo;
    private LoadingDialog loadingDialog;
    /**
     * Server message that initializeData records when the login status is not "0"; message 2 shows
     * it if it is non-empty.
     */
    private String toastInfo;
    /**
     * Set to true only when the reply carries a usable new account and password; it is never
     * cleared, and message 3 uses it to choose between the account dialog and going straight on.
     */
    private boolean isFirstLogin;
    private String newAccount;
    private String newPsd;
    /**
     * WeChat nickname from the user-info call; initializeData uses it to build the stored user
     * name "wechat_" + nickname.
     */
    private String nickname;
    /**
     * The handler is created as a field while the Activity is constructed on the main thread, so
     * it binds to the main looper and every case below runs on the UI thread, even when the worker
     * thread in LoginWeChatTask sends the message. Codes: 0 re-initializes from cached data, 1
     * saves testJo and opens the screen with type 1, 2 reports failure, and 3 and 4 finish an
     * online login with type 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Offline path: replays the cached reply in ConstData.sdCardJson with isOnline
                    // false, so no old table comparison or row insert takes place. The screen
                    // closes only on success; on failure it stays open and only the loading dialog
                    // is removed.
                    boolean ret = initializeData(ConstData.sdCardJson, false);
                    if (ret) {
                        startActivity(new Intent(WXEntryActivity.this, SelectFunctionActivity.class).putExtra("type", 1));
                        finish();
                    }
                    loadingDialog.dismiss();
                    break;
                case 1:
                    OperationDataManager.getInstance().saveDataToSDCard(WXEntryActivity.this, testJo.toString());
                    startActivity(new Intent(WXEntryActivity.this, SelectFunctionActivity.class).putExtra("type", 1));
                    loadingDialog.dismiss();
                    finish();
                    break;
                case 2:
                    // toastInfo is filled only by the status check in initializeData; a null reply
                    // or a JSON error leaves it empty, and then no text is shown here.
                    if (!TextUtils.isEmpty(toastInfo)) {
                        Toast.makeText(WXEntryActivity.this, toastInfo, Toast.LENGTH_SHORT).show();
                    }
                    loadingDialog.dismiss();
                    break;
                case 3:
                    // On a first login the loading dialog stays up behind the account dialog; both
                    // listeners in showDialog dismiss it and finish the activity.
                    if (isFirstLogin) {
                        showDialog(newAccount, newPsd);
                    } else {
                        startActivity(new Intent(WXEntryActivity.this, SelectFunctionActivity.class).putExtra("type", 0));
                        loadingDialog.dismiss();
                        finish();
                    }
                    break;
                case 4:
                    startActivity(new Intent(WXEntryActivity.this, SelectFunctionActivity.class).putExtra("type", 0));
                    loadingDialog.dismiss();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //IWXAPI 是第三方app和微信通信的openApi接口
        IWXAPI api = WXAPIFactory.createWXAPI(this, WxLoginUtil.WEIXIN_APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 授权回调
     * @param baseResp 返回微信授权之后的值
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Every error code other than ERR_OK shows a toast and finishes the activity. ERR_OK
        // carries on the asynchronous chain, and the activity stays open until the handler or the
        // dialog finishes it.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The cast assumes the response came from a SendAuth login request; the code in it
                // is single-use and is handed straight to the token exchange.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                String code = resp.code;

                //授权成功之后，获取授权成功的code，用来换取token
                getAccess_token(code);

                break;
            default:
                //授权失败
                Toast.makeText(this, "微信鉴权失败", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    /**
     * 获取access_token
     * @param code 换取access_token需要的code
     */
    private void getAccess_token(String code) {

        //1.向微信发送请求，获取access_token
        String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WxLoginUtil.WEIXIN_APP_ID + "&secret=" + WxLoginUtil.APP_SECRET + "&code=" + code + "&grant_type=authorization_code";

        // The request URL carries the app id, the app secret and the auth code as query
        // parameters. A reply without openid or access_token makes getString throw, the trace is
        // printed and the chain goes no further.
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String openid = jsonObject.getString("openid").toString().trim();
                    String access_token = jsonObject.getString("access_token").toString().trim();

                    // The openid and access token go on to the second WeChat call; the token is
                    // not stored anywhere.
                    getUserMesg(access_token, openid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取信息
     * @param token 用来获取用户信息的access_token
     * @param openid 用来获取用户信息的openId
     */
    private void getUserMesg(String token, String openid) {

        //2,获取到个人信息
        String path = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid;

        // Second step: the user-info endpoint returns the profile. unionid is read with getString,
        // so a reply without it throws before the loading dialog is created or the app login
        // starts.
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The nickname is stored in a field before the login task runs, because
                    // initializeData later builds the saved user name from it.
                    nickname = jsonObject.getString("nickname");
                    String unionid = jsonObject.getString("unionid");

                    // The loading dialog is created here, and the handler, LoginWeChatTask and
                    // showDialog all dismiss this same instance later.
                    loadingDialog = LoadingDialog.createDialog(WXEntryActivity.this);
                    loadingDialog.show();
                    new LoginWeChatTask().execute(unionid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the app-server WeChat login off the main thread; onPostExecute then runs on the main
     * thread, where it can touch the dialog and show toasts.
     */
    class LoginWeChatTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            // Only the unionid is passed; params[0] is the single value given to execute.
            return UrlService.loginWeChat(params[0]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                // getAttr is cast straight to JSONObject, so the login result must carry a
                // JSONObject or null; null is handled at the top of initializeData.
                testJo = (JSONObject)result.getAttr();
                // initializeData does database and storage work, so it runs on a plain thread and
                // reports back through the handler instead of touching views directly.
                new Thread(){
                    @Override
                    public void run() {
                        if (initializeData(testJo, true)) {
                            // The login state is saved only after initialization has succeeded;
                            // message 3 then continues to the next screen or the first-login
                            // dialog.
                            SharedDataUtil.setLoginState("online");//保存登录状态为联网登录
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }.start();
            } else {
                loadingDialog.dismiss();
                Toast.makeText(WXEntryActivity.this, StringUtils.getString(R.string.denglushibai), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 保存登录信息
     * @param jsonObject 返回的js
     * @param isOnline 是否是在线登录
     * @return 登录状态
     */
    public boolean initializeData(JSONObject jsonObject, boolean isOnline) {

        try {

            // A null reply fails fast, before any stored field is changed.
            if(jsonObject == null) {
                // Online login runs this on a worker thread, so the toast is shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WXEntryActivity.this, StringUtils.getString(R.string.qinglianjiewangluodenglu), Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }

            String jsonInitializeResult = null;

            //获取 InitializeResult，用来判断当前是否登陆成功
            if(!jsonObject.isNull("LoginWeChatResult")) {
                // The server wraps the payload as a JSONP-like string. The key name inside it is
                // renamed to InitializeResult and the wrapping parentheses are stripped, so
                // "({...})" becomes "{...}" and can be parsed below. A reply with neither key
                // makes getString throw, which the outer catch turns into false.
                jsonInitializeResult = jsonObject.getString("LoginWeChatResult").replace("LoginWeChatResult", "InitializeResult").replace("({", "{").replace("})", "}");
            }
            else
                jsonInitializeResult = jsonObject.getString("InitializeResult").replace("({", "{").replace("})", "}");

            JSONObject joInitializeResult = new JSONObject(jsonInitializeResult);
            // When status is missing this block is skipped entirely: the user name and password
            // are not set and the first-login check does not run, but loading goes on.
            if(!joInitializeResult.isNull("status")) {
                // Any status other than the string "0" counts as failure; its msg becomes
                // toastInfo and the method returns false before anything else is saved.
                if (!joInitializeResult.getString("status").equals("0")) {
                    toastInfo = joInitializeResult.getString("msg");
                    return false;
                }else{

                    SharedDataUtil.setUserName("wechat_"+nickname);
                    //当前登录的账户信息
                    SharedDataUtil.setUserPsd("");

                    // A new account counts only when both values are present and neither ends with
                    // "-". For example, "abc" and "123" set isFirstLogin, while "abc" and "-" do
                    // not.
                    if(!joInitializeResult.isNull("newaccount") && !joInitializeResult.isNull("newpassword") &&
                            !joInitializeResult.getString("newaccount").endsWith("-") && !joInitializeResult.getString("newpassword").endsWith("-")) {
                        //新的账户信息
                        newAccount = joInitializeResult.getString("newaccount");
                        newPsd = joInitializeResult.getString("newpassword");
                        isFirstLogin = true;
                    }
                }
            }

            if(!joInitializeResult.isNull("dataUser")){
                JSONArray userArray = (JSONArray)joInitializeResult.getJSONArray("dataUser");
                // Only the first user record is read; an empty dataUser array makes getJSONObject
                // throw and the whole call returns false.
                JSONObject jo = userArray.getJSONObject(0);

                if(!jo.isNull("ID")){
                    SharedDataUtil.setUserId(jo.getString("ID"));
                }

                if(!jo.isNull("USERLEVEL")){
                    SharedDataUtil.setUserLevel(jo.getString("USERLEVEL"));

                    // An empty level, or a level of 2 or lower, turns on the total file size
                    // limit. For example, "2" gives true and "3" gives false.
                    if(TextUtils.isEmpty(jo.getString("USERLEVEL")) || Integer.parseInt(jo.getString("USERLEVEL")) <= 2)
                        ConstData.isTotalFileSizeLimit = true;
                    else
                        ConstData.isTotalFileSizeLimit = false;
                }

                if(!jo.isNull("RNAME")){
                    SharedDataUtil.setUserRname(jo.getString("RNAME"));
                }

                if(!jo.isNull("USEDSIZE")){
                    SharedDataUtil.setUsedSize(jo.getLong("USEDSIZE"));
                }

                if(!jo.isNull("MAXSIZE")){
                    SharedDataUtil.setMaxSize(jo.getLong("MAXSIZE"));
                }

                if(!jo.isNull("DEFISET")){
                    SharedDataUtil.setDefiset(jo.getString("DEFISET"));
                }

                // An existing login-users map is parsed and written back unchanged. Only when none
                // exists is a new one created, keyed "userName&password" and mapped to the user
                // id, e.g. {"wechat_abc&":"42"}.
                String sLoginUsers = SharedDataUtil.getLoginUsers();
                if(!TextUtils.isEmpty(sLoginUsers)){
                    JSONObject mLoginUsers = new JSONObject(sLoginUsers);
                    SharedDataUtil.setLoginUsers(mLoginUsers.toString());
                }
                else{
                    JSONObject mLoginUsers = new JSONObject();
                    mLoginUsers.put(SharedDataUtil.getUserName()+"&"+SharedDataUtil.getUserPsd(), SharedDataUtil.getUserId());
                    SharedDataUtil.setLoginUsers(mLoginUsers.toString());
                }

            }

            // 如果进行的是联网登录则需要读取本地数据，并且通过旧数据生成新表之后继续操作
            String sdCardDateTime = getFilesDir().getAbsolutePath() + "/" + SharedDataUtil.getUserId() + "_pro";
            File jsonFile = new File(sdCardDateTime);
            Map<String, Object> oldGroupCharMap = null;
            if(isOnline && jsonFile.exists()){
                loadDataFromSDCard();
                // 从本地sd卡内加载原有的表，以便动态修改为最新的表
                JSONObject sdCardJson = ConstData.sdCardJson;

                // loadDataFromSDCard leaves sdCardJson null when the cache is empty or cannot be
                // parsed; oldGroupCharMap then stays null and no column comparison happens.
                if (sdCardJson != null) {
                    oldGroupCharMap = loadLastGroupChar(sdCardJson);
                } else {
                    oldGroupCharMap = null;
                }
            }

            //获取到登录权限
            if(!joInitializeResult.isNull("dataRoleList")){
                // Each of the following lookup lists is saved as raw JSON text; a key that is
                // absent or null leaves the previously saved value unchanged.
                SharedDataUtil.setDataRoleList(joInitializeResult.getString("dataRoleList"));
            }

            //获取到地域表
            if(!joInitializeResult.isNull("dtResSSQ")){
                SharedDataUtil.setDtBaseGroup(joInitializeResult.getString("dtResSSQ"));
            }

            //获取资源表
            if(!joInitializeResult.isNull("dtResLX")){
                SharedDataUtil.setDtBaseType(joInitializeResult.getString("dtResLX"));
            }

            //获取世代表
            if(!joInitializeResult.isNull("dtResSD")){
                SharedDataUtil.setDtBaseGen(joInitializeResult.getString("dtResSD"));
            }

            //获取混合类型表
            if(!joInitializeResult.isNull("dtHyLX")){
                SharedDataUtil.setDtHybirdType(joInitializeResult.getString("dtHyLX"));
            }

            //获取溯源图谱年份表
            if(!joInitializeResult.isNull("retConYear")){
                SharedDataUtil.setRetConYear(joInitializeResult.getString("retConYear"));
            }

            //获取溯源图谱公司表
            if(!joInitializeResult.isNull("retConCompany")){
                SharedDataUtil.setRetConCompany(joInitializeResult.getString("retConCompany"));
            }

            //获取溯源图谱地域表
            if(!joInitializeResult.isNull("retConArea")){
                SharedDataUtil.setRetConArea(joInitializeResult.getString("retConArea"));
            }

            //获取溯源图谱季节表
            if(!joInitializeResult.isNull("retConSeason")){
                SharedDataUtil.setRetConSeason(joInitializeResult.getString("retConSeason"));
            }

            // 获取计量单位表
            if(!joInitializeResult.isNull("retStockUnit")){
                SharedDataUtil.setRetStockUnit(joInitializeResult.getString("retStockUnit"));
            }

            //获取熔冻液氮数据
            if(!joInitializeResult.isNull("retWHBoxList")){
                SharedDataUtil.setRetWHBoxList(joInitializeResult.getString("retWHBoxList"));
            }

            //获取资源分发单数据
            if(!joInitializeResult.isNull("retResourceInfo")){
                joInitializeResult.getString("retResourceInfo");
                SharedDataUtil.setRetResourceInfo(joInitializeResult.getString("retResourceInfo"));
            }

            if(!joInitializeResult.isNull("retBinlocInfo")){
                joInitializeResult.getString("retBinlocInfo");
                SharedDataUtil.setRetBinlocInfo(joInitializeResult.getString("retBinlocInfo"));
            }

            // 获取资源图谱性状
            if (!joInitializeResult.isNull("dsResCharList")) {
                SharedDataUtil.setDtResCharList(joInitializeResult.getString("dsResCharList"));
            }

            // 获取杂种图谱性状
            if (!joInitializeResult.isNull("dsHyCharList")) {
                SharedDataUtil.setDtHyCharList(joInitializeResult.getString("dsHyCharList"));
            }

            // 获取资源图谱属性
            if (!joInitializeResult.isNull("dsResProList")) {
                SharedDataUtil.setDtResProList(joInitializeResult.getString("dsResProList"));
            }

            if (!joInitializeResult.isNull("dsHyProList")) {
                SharedDataUtil.setDtHyProList(joInitializeResult.getString("dsHyProList"));
            }

            // 获取地范围
            if (!joInitializeResult.isNull("dtResSSQ")) {
                // dtResSSQ, dtResLX, dtResSD and dtHyLX are each saved a second time, here through
                // separate setters from the ones above.
                SharedDataUtil.setDtResSSQ(joInitializeResult.getString("dtResSSQ"));
            }

            // 获取类型
            if (!joInitializeResult.isNull("dtResLX")) {
                SharedDataUtil.setDtResLX(joInitializeResult.getString("dtResLX"));
            }

            // 获取世代
            if (!joInitializeResult.isNull("dtResSD")) {
                SharedDataUtil.setDtResSD(joInitializeResult.getString("dtResSD"));
            }

            // 获取混合类型
            if (!joInitializeResult.isNull("dtHyLX")) {
                SharedDataUtil.setDtHyLX(joInitializeResult.getString("dtHyLX"));
            }

            // 获取繁育方式
            if (!joInitializeResult.isNull("dtResCharMode")) {
                SharedDataUtil.setDtResBreed(joInitializeResult.getString("dtResCharMode"));
            }

            // 获取杂种育种方式
            if (!joInitializeResult.isNull("dtHyCharMode")) {
                SharedDataUtil.setDtHyBreed(joInitializeResult.getString("dtHyCharMode"));
            }

            //imageUrl
            if(!joInitializeResult.isNull("imageUrl")){
                SharedDataUtil.setImageUrl(joInitializeResult.getString("imageUrl"));
            }

            //ftpUrl
            if(!joInitializeResult.isNull("ftpUrl")){
                SharedDataUtil.setFTPUrl(joInitializeResult.getString("ftpUrl"));
            }

            //ftpUser
            if(!joInitializeResult.isNull("ftpUser")){
                SharedDataUtil.setFTPUser(joInitializeResult.getString("ftpUser"));
            }

            //ftpPassword
            if(!joInitializeResult.isNull("ftpPassword")){
                SharedDataUtil.setFTPPassword(joInitializeResult.getString("ftpPassword"));
            }

            //获取需要下载的资源数据表
            if(!joInitializeResult.isNull("dataDownLoadList")){
                // A new download list is both applied and saved. Without one, the list saved by an
                // earlier login is applied again, if it exists.
                JSONArray joMapUpdateList = joInitializeResult.getJSONArray("dataDownLoadList");
                OperationDataManager.getInstance().saveDataTableList(joMapUpdateList);
                SharedDataUtil.setMapUpdateList(joMapUpdateList);
            }else{
                JSONArray joMapUpdateList = SharedDataUtil.getMapUpdateList();
                if (joMapUpdateList != null) {
                    OperationDataManager.getInstance().saveDataTableList(joMapUpdateList);
                }
            }

            //获取图片集选择表
            if(!joInitializeResult.isNull("dataImageSet")){
                String dataImageSet = joInitializeResult.getString("dataImageSet");
                SharedDataUtil.setImageSetSelection(dataImageSet);

                try {
                    JSONObject joImagedata;
                    JSONArray jaImagedata = new JSONArray(dataImageSet);

                    for (int i = 0; i < jaImagedata.length(); i++) {
                        joImagedata = (JSONObject)jaImagedata.get(i);
                        // A default image set of "0" writes the default state on each pass and
                        // continues, so the loop runs through the whole array. Otherwise the first
                        // entry whose ID matches the default is saved with its name and the loop
                        // stops. If nothing matches, the saved state is left as it was.
                        if(SharedDataUtil.getDefiset().equals("0")){
                            SharedDataUtil.setImageSetIDState("0");
                            SharedDataUtil.setImageSetState(getResources().getString(R.string.moren));
                            continue;
                        }
                        if(SharedDataUtil.getDefiset().equals(joImagedata.getString("ID"))){
                            SharedDataUtil.setImageSetIDState(joImagedata.getString("ID"));
                            SharedDataUtil.setImageSetState(joImagedata.getString("NAME"));
                            break;
                        }
                    }
                } catch (JSONException e) {
                }
            }

            //获取GCP数据
            if(!joInitializeResult.isNull("dataGCPList")){
                // Same pattern as the download list: a new GCP list is applied and saved,
                // otherwise the saved one is applied again.
                JSONArray joGcpMapUpdateList = joInitializeResult.getJSONArray("dataGCPList");

                OperationDataManager.getInstance().saveGCPDataTableList(joGcpMapUpdateList);
                SharedDataUtil.setGcpMapUpdateList(joGcpMapUpdateList);
            }
            else{
                JSONArray joGcpMapUpdateList = SharedDataUtil.getGcpMapUpdateList();
                if (joGcpMapUpdateList != null) {
                    OperationDataManager.getInstance().saveGCPDataTableList(joGcpMapUpdateList);
                }
            }

            // 获取数据selection列表
            if(!joInitializeResult.isNull("dataSelection")){
                JSONObject joSelection = joInitializeResult.getJSONObject("dataSelection");

                OperationDataManager.getInstance().saveDataSelection(joSelection);
            }

            //获取分发表头数据
            if(!joInitializeResult.isNull("dataGroupInfo")){
            }

            //获取特征表头数据
            if(!joInitializeResult.isNull("dataGroupChar")){

                // The database is initialized before the column map is saved and tables are
                // created from it; the loop below relies on that order.
                OperationDataManager.getInstance().initDBData(WXEntryActivity.this);

                JSONObject joDataGroupChar = joInitializeResult.getJSONObject("dataGroupChar");
                OperationDataManager.getInstance().saveDataGroupCharMap(joDataGroupChar);

                // 若要生成的表存在的话需要做先做一次数据和原来的表的比较
                Iterator iterator = OperationDataManager.getInstance().getDataGroupCharMap().keySet().iterator();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next().toString();

                    JSONArray joDataFieldList = (JSONArray)OperationDataManager.getInstance().getDataGroupCharMap().get(key);
                    // fieldList为要取Code的集合
                    List<String> fieldList = new ArrayList<String>();
                    // Only fields with a CODE become columns; fields without one are skipped.
                    for(int j=0; j<joDataFieldList.length(); j++) {
                        JSONObject joDataField = joDataFieldList.getJSONObject(j);
                        if(!joDataField.isNull("CODE")){
                            fieldList.add(joDataField.getString("CODE"));
                        }
                    }

                    // The table for this group is created from the new codes before any comparison
                    // with the old definition.
                    OperationDataManager.getInstance().createTable(key, fieldList);

                    // oldCodeList为原来表里的Code的集合
                    List<String> oldCodeList = new ArrayList<String>();
                    if(isOnline && oldGroupCharMap != null){
                        JSONArray oldJoDataFieldList = (JSONArray)oldGroupCharMap.get(key);
                        if(oldJoDataFieldList != null) {
                            for (int j = 0; j < oldJoDataFieldList.length(); j++) {
                                JSONObject joDataField = oldJoDataFieldList.getJSONObject(j);
                                if(!joDataField.isNull("CODE")){
                                    oldCodeList.add(joDataField.getString("CODE"));
                                }
                            }
                        }
                    }

                    // 对比原表和新表Code，并更新到新数据中
                    if(oldCodeList.size() > 0 && fieldList.size() != oldCodeList.size()){

                        List<String> codeList = new ArrayList<String>();
                        for(int i=0; i<fieldList.size(); i++){
                            boolean bFind = false;
                            for(int j=0; j<oldCodeList.size(); j++){
                                if(fieldList.get(i).equals(oldCodeList.get(j))){
                                    bFind = true;
                                    break;
                                }
                            }

                            if(!bFind){
                                codeList.add(fieldList.get(i));
                            }
                        }

                        OperationDataManager.getInstance().updateAddTableData(key, codeList, null);
                    }
                }
            }

            //获取特征表数据
            if(!joInitializeResult.isNull("dataGroupData")){
                JSONObject joDataGroupData = joInitializeResult.getJSONObject("dataGroupData");
                OperationDataManager.getInstance().saveDataGroupDataMap(joDataGroupData);

                //读取已保存的数据
                if(isOnline)
                {
                    // 1.加事务
                    OperationDataManager.getInstance().getDB().beginTransaction();
                    try {

                    Iterator iterator = OperationDataManager.getInstance().getDataGroupDataMap().keySet().iterator();
                    String groupName;
                    while (iterator.hasNext()) {
                        groupName = iterator.next().toString();
                        //column list
                        JSONArray presentData = (JSONArray) OperationDataManager.getInstance().getDataGroupDataMap().get(groupName);

                        List<String> fieldList = new ArrayList<String>();
                        List<String> valueList = new ArrayList<String>();

                        //重复使用对象
                        Map<String, Object> map = new HashMap<String, Object>();
                        for (int i = 0; i < presentData.length(); i++) {
                            JSONObject jo = (JSONObject) presentData.getJSONObject(i);

                            map.clear();
                            fieldList.clear();
                            valueList.clear();
                            Stack<JSONObject> jsonObjectStack = new Stack<JSONObject>();
                            jsonObjectStack.push(jo);

                            try {
                                // JsonToMap flattens the row, seeded from a fresh stack, into
                                // column-to-value pairs. Values are turned into strings with + "",
                                // so a null value is inserted as "null".
                                OperationDataManager.getInstance().JsonToMap(jsonObjectStack, map);
                                Iterator fieldIt = map.keySet().iterator();
                                while (fieldIt.hasNext()) {
                                    Object key = fieldIt.next();
                                    String mapValue = map.get(key) + "";

                                    fieldList.add((String) key);
                                    valueList.add(mapValue);
                                }

                            } catch (IOException e) {
                                // After an IOException the row is still inserted, with whatever
                                // pairs were collected before the failure.
                                e.printStackTrace();
                            }

                            OperationDataManager.getInstance().insertTableData(groupName, fieldList, valueList);
                        }
                    }

                    // 2.加事务
                    OperationDataManager.getInstance().getDB().setTransactionSuccessful();
                    } finally {
                        OperationDataManager.getInstance().getDB().endTransaction();
                    }
                }
            }

            //获取分发图片数据
            if(!joInitializeResult.isNull("dataGroupImage")){
            }

            //获取植物特征表头
            if(!joInitializeResult.isNull("dataGroupPlantColumn")){
            }

            //获取植物特征数据
            if(!joInitializeResult.isNull("dataGroupPlant")){

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // True means every step finished without a JSONException; callers then move on to the next
        // screen.
        return true;
    }

    //从sdcard内读取数据
    public void loadDataFromSDCard() {

        // The cache is parsed only when no copy is already held in ConstData.sdCardJson, so an
        // object loaded earlier is kept as it is. An empty result returns without changing
        // anything.
        String sdInfo = OperationDataManager.getInstance().loadDataFromSDCard(WXEntryActivity.this);
        if (TextUtils.isEmpty(sdInfo))
            return;

        try {
            if (ConstData.sdCardJson == null)
                ConstData.sdCardJson = new JSONObject(sdInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取最早保存的资源表（以此作为最初的表，修改的话以这个为基础来更改）
    public Map<String, Object> loadLastGroupChar(JSONObject sdCardJson) {

        // Returns null when the cached reply has no dataGroupChar. A missing InitializeResult
        // throws, which the catch below handles, and null is returned as well.
        Map<String, Object> oldGroupCharMap = null;
        try {
            JSONObject joInitializeResult = sdCardJson.getJSONObject("InitializeResult");

            //获取特征表头数据
            if (!joInitializeResult.isNull("dataGroupChar")) {
                JSONObject joDataGroupChar = joInitializeResult.getJSONObject("dataGroupChar");
                // This overload builds a map from the given JSON without saving it, unlike
                // saveDataGroupCharMap, which initializeData uses for the new definition.
                oldGroupCharMap = OperationDataManager.getInstance().getDataGroupCharMap(joDataGroupChar);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return oldGroupCharMap;
    }

    //显示登录信息
    public void showDialog(String account, String pwd) {

        // The text shows the new account and password in full, so the user can note them before
        // continuing.
        String content = "初次登录创建用户：" + account + ",密码:" + pwd + "(务必及时修改密码！)";
        // Confirming the dialog opens the next screen with type 0, the same way a returning user
        // goes on through message 3.
        ShowMsgDialog dialog = new ShowMsgDialog(WXEntryActivity.this, R.style.showdialogtrans, content, new ShowMsgDialog.PriorityListener() {
            @Override
            public void refreshPriority() {
                startActivity(new Intent(WXEntryActivity.this, SelectFunctionActivity.class).putExtra("type", 0));
                loadingDialog.dismiss();
                finish();
            }
        });
        // Any dismissal also removes the loading dialog and closes this activity, so neither path
        // leaves it open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                loadingDialog.dismiss();
                finish();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

}
