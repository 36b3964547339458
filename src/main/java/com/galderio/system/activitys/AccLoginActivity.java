/*
 * Runs the login screen, which signs a user in either online through the server or offline against
 * accounts stored on the device, then loads the account's master data into shared preferences and
 * a local database before opening the function-selection screen. Online login goes from onClick to
 * LoginTask, which calls UrlService.login; a worker thread then runs initializeData with isOnLine
 * true and posts message 3 on success or 2 on failure to the handler. Offline login looks up the
 * typed "account&password" key among stored users, sets the user ID, and reads the cached JSON
 * into ConstData.sdCardJson on a worker thread; handler message 0 then runs initializeData with
 * isOnLine false. The fields testJo and toastInfo, the loading dialog and ConstData.sdCardJson
 * pass results between the background work and the handler. A version check started in onCreate
 * can open an update dialog.
 */
package com.galderio.system.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.system.R;
import com.galderio.system.data.ConstData;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.service.UrlService;
import com.galderio.system.utils.WxLoginUtil;
import com.galderio.system.widget.LoadingDialog;
import com.galderio.system.widget.VersionManagerNewDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录页面
 * <p>
 * 将从服务器上下载的主数据写入到数据库中, 然后通过操作数据库实现对主数据的维护
 */
public class AccLoginActivity extends Activity implements View.OnClickListener {
    /**
     * Read on the main thread during validation and also from initializeData, where their text is
     * saved as the user's credentials and joined into the "account&password" key.
     */
    private EditText et_account, et_psd;
    /**
     * Shown only when an online login starts; every handler branch dismisses it, and so does
     * LoginTask when the login request fails.
     */
    private LoadingDialog loadingDialog;
    /**
     * Raw login response, kept in a field so the worker thread started by LoginTask can read it
     * and handler case 1 can write its text to storage.
     */
    private JSONObject testJo;

    /**
     * Set by initializeData to the server's "msg" when the status is not "0", then shown by
     * handler case 2.
     */
    private String toastInfo;
    private TextView tv_version;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_login);
        findViewById(R.id.rl_back).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("示例单位");
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_login_outline).setOnClickListener(this);
        findViewById(R.id.btn_login_wechat).setOnClickListener(this);

        et_account = findViewById(R.id.et_account);
        et_psd = findViewById(R.id.et_psd);
        // A saved name starting with "wechat_" is not put into the fields, so only ordinary
        // accounts are pre-filled, and the password is filled only together with its name.
        if (!TextUtils.isEmpty(SharedDataUtil.getUserName()) && !SharedDataUtil.getUserName().startsWith("wechat_")) {
            et_account.setText(SharedDataUtil.getUserName());
            if (!TextUtils.isEmpty(SharedDataUtil.getUserPsd()))
                et_psd.setText(SharedDataUtil.getUserPsd());
        }

        // Created here, before any click, because onClick shows it and the handler and tasks
        // dismiss it.
        loadingDialog = LoadingDialog.createDialog(this);

        //检查版本更新
        String localVersion = SystemOrder.getLocalVersionName(this);
        // The check runs off the main thread with the local version name as its only parameter;
        // onPostExecute opens the update dialog only when the server reports a newer version.
        new CheckVersionTask().execute(localVersion);

        tv_version = findViewById(R.id.tv_version);
        // Label text is the version resource string, a colon and the local version name.
        tv_version.setText(StringUtils.getString(R.string.banben) + ":" + localVersion);

        applyPermission();
    }

    /**
     * 申请各项权限
     */

    String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA};


    /**
     * For each permission that is not granted, the whole array is requested with code 1; for
     * example, three missing permissions cause three requestPermissions calls, each with all five
     * entries.
     */
    public void applyPermission() {
        for (int i = 0; i < permissions.length; i++) {
            // Runtime permission checks exist only from API 23, so on older devices nothing is
            // requested here.
            if (Build.VERSION.SDK_INT >= 23) {
                int checkpermission = ContextCompat.checkSelfPermission(this, permissions[i]);
                //授权成功之后，回调onRequestPermissionsResult
                if (checkpermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 1);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Checks run in order: empty account, empty password, Chinese characters in the
                // account, no network; the first failure shows its toast and nothing else happens,
                // and only when all pass is the dialog shown and LoginTask started.
                if (TextUtils.isEmpty(et_account.getText())) {
                    Toast.makeText(this, StringUtils.getString(R.string.qingshuruyonghuming), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_psd.getText())) {
                    Toast.makeText(this, StringUtils.getString(R.string.qingshurumima), Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isContainsChinese(et_account.getText().toString())) {
                    Toast.makeText(this, StringUtils.getString(R.string.yonghumingbunengbaohanzhongwen), Toast.LENGTH_SHORT).show();
                } else if (!isNetworkConnected(this)) {
                    Toast.makeText(this, StringUtils.getString(R.string.meiyouwangluo), Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog.show();
                    // Account and password are passed in this order because LoginTask reads them
                    // as params[0] and params[1].
                    new LoginTask().execute(et_account.getText().toString(), et_psd.getText().toString());
                }
                break;
            case R.id.btn_login_wechat:
                WxLoginUtil.longinWx();
                break;
            case R.id.btn_login_outline:
                //断网登录
                String mstrUserID = SharedDataUtil.getLoginUsers();
                if (!TextUtils.isEmpty(mstrUserID)) {
                    try {
                        JSONObject jo = new JSONObject(mstrUserID);
                        String userKey = et_account.getText().toString() + "&" + et_psd.getText().toString();
                        // With no matching record the method returns before the worker thread
                        // starts, so no data is loaded.
                        if (jo.isNull(userKey)) {
                            Toast.makeText(this, "并无此用户的登录记录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The user ID is set before loading so code that later calls
                        // SharedDataUtil.getUserId reads this account.
                        SharedDataUtil.setUserId(jo.getString(userKey));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "并无此用户的登录记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reading the cached data runs off the main thread; message 0 then makes the
                // handler run initializeData on the main thread with the loaded JSON.
                new Thread() {
                    public void run() {

                        //从SD卡中读取主数据
                        loadDataFromSDCard();

                        // The message is posted before the login state is written as "offline", so
                        // the handler may run before that write happens.
                        handler.sendEmptyMessage(0);

                        //更改断网登录状态
                        SharedDataUtil.setLoginState("offline");
                    }
                }.start();

                break;
            case R.id.tv_forget:
                // Request code 255 is not checked in onActivityResult; only the result code
                // decides whether the password field is cleared.
                startActivityForResult(new Intent(this, ForgetPsdActivity.class), 255);
                break;
            case R.id.tv_regist:
                startActivity(new Intent(this, RegistAccActivity.class));
                break;
        }
    }

    /**
     * 初始化 鉴权成功后 下载数据到本地下完成 主页面的初始化 及 创建
     */
    private Handler handler = new Handler() {
        // Message codes: 0 finishes an offline login from cached data, 1 saves testJo and opens
        // the next screen, 2 reports a failure, 3 finishes an online login; the "type" extra is 1
        // for codes 0 and 1 and 0 for code 3.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs initializeData with isOnLine false, which skips comparing with cached
                // columns and writing group rows; when ConstData.sdCardJson is null it shows a
                // toast and returns false, so no screen is opened.
                case 0:
                    //加载数据成功
                    if (initializeData(ConstData.sdCardJson, false))
                        startActivity(new Intent(AccLoginActivity.this, SelectFunctionActivity.class).putExtra("type", 1));
                    loadingDialog.dismiss();
                    break;
                case 1:
                    // Writes the whole login response text so a later offline login can read it
                    // back through loadDataFromSDCard.
                    OperationDataManager.getInstance().saveDataToSDCard(AccLoginActivity.this, testJo.toString());
                    startActivity(new Intent(AccLoginActivity.this, SelectFunctionActivity.class).putExtra("type", 1));
                    loadingDialog.dismiss();
                    break;
                case 2:
                    // With no server message the dialog is only dismissed and no toast appears.
                    if (!TextUtils.isEmpty(toastInfo)) {
                        Toast.makeText(AccLoginActivity.this, toastInfo, Toast.LENGTH_SHORT).show();
                    }
                    loadingDialog.dismiss();
                    break;
                case 3:
                    startActivity(new Intent(AccLoginActivity.this, SelectFunctionActivity.class).putExtra("type", 0));
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Asks the server whether a newer version exists and, if so, shows a version dialog built from
     * the reply.
     */
    class CheckVersionTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            return UrlService.checkVersion(params[0]);
        }

        @Override
        protected void onPostExecute(Result<Void> voidResult) {
            super.onPostExecute(voidResult);
            // An unsuccessful request is ignored, so the login screen stays usable without a
            // version check.
            if (voidResult.isSuccess()) {
                try {
                    JSONObject jo = (JSONObject) voidResult.getAttr();
                    // The server wraps its JSON in parentheses; removing "({" and "})" turns
                    // "({\"status\":\"-1\"})" into "{\"status\":\"-1\"}", which JSONObject can
                    // parse.
                    String json = jo.getString("CheckVersionNewResult").replace("({", "{").replace("})", "}");
                    JSONObject checkJo = new JSONObject(json);
                    if (!checkJo.isNull("status")) {
                        // get returns an Object and equals compares it with the String "-1", so
                        // only a string status of "-1" opens the dialog.
                        if (checkJo.get("status").equals("-1")) {
                            String apkPath = checkJo.getString("downloadurl");
                            String versionNum = checkJo.getString("latestversion");
                            String updateMsg = checkJo.getString("versioninfo");
                            // A versionflg of 1 marks the update as forced; any other number makes
                            // it optional.
                            boolean isForcedUpdate = checkJo.getInt("versionflg") == 1;
                            VersionManagerNewDialog dialog = new VersionManagerNewDialog(AccLoginActivity.this, R.style.showdialogtrans, apkPath, versionNum, updateMsg, isForcedUpdate, new VersionManagerNewDialog.PriorityListener() {
                                @Override
                                public void refreshPriorityUI(String apkPriority) {

                                }
                            });
                            // The back key is consumed so the dialog cannot be closed with it; all
                            // other keys are passed on.
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    } else return false;
                                }
                            });
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends two parameters to UrlService.checkAuthorization and shows the status from the
     * unwrapped CheckSerialNoResult reply as a toast.
     */
    class CheckVersionPhoneTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            return UrlService.checkAuthorization(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Result<Void> voidResult) {
            super.onPostExecute(voidResult);
            if (voidResult.isSuccess()) {
                try {

                    JSONObject jo = (JSONObject) voidResult.getAttr();
                    // Same parenthesis unwrapping as in CheckVersionTask, applied to the
                    // CheckSerialNoResult string.
                    String json = jo.getString("CheckSerialNoResult").replace("({", "{").replace("})", "}");

                    JSONObject checkPhoneJo = new JSONObject(json);
                    Toast.makeText(AccLoginActivity.this, (String) checkPhoneJo.get("status"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sends account and password to the server and, on success, hands the response to
     * initializeData on a separate thread.
     */
    class LoginTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            return UrlService.login(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Result<Void> voidResult) {
            super.onPostExecute(voidResult);
            if (voidResult.isSuccess()) {
                // Stored in the field because the anonymous thread below and handler case 1 both
                // read it from there.
                testJo = (JSONObject) voidResult.getAttr();

                // initializeData writes preferences and database tables, so it runs on a new
                // thread, and its outcome reaches the main thread through the handler.
                new Thread() {
                    public void run() {
                        if (initializeData(testJo, true)) {

                            SharedDataUtil.setLoginState("online");

                            // The state is written as "online" before message 3 is posted, so the
                            // next screen sees it.
                            handler.sendEmptyMessage(3);
                        } else {
                            // Message 2 shows toastInfo when initializeData set it, for example
                            // from a non-"0" status.
                            handler.sendEmptyMessage(2);
                        }
                    }
                }.start();

            } else {
                // On a failed request no worker thread starts, so the dialog is closed here with
                // the login-failure toast.
                loadingDialog.dismiss();
                Toast.makeText(AccLoginActivity.this, StringUtils.getString(R.string.denglushibai), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 从本地读取主数据并缓存到 ConstData.sdCardJson
     */
    public void loadDataFromSDCard() {
        // The cache is cleared first, so after this call null means the stored text was empty or
        // could not be parsed; callers test for null.
        ConstData.sdCardJson = null;
        String data = OperationDataManager.getInstance().loadDataFromSDCard(this);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            ConstData.sdCardJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a login response, stores user, dictionary and server settings through SharedDataUtil,
     * and rebuilds database tables from the group definitions. Returns false for a null input, a
     * status other than "0" or any JSONException, and true otherwise, including when no status is
     * present.
     */
    public boolean initializeData(JSONObject initObj, boolean isOnLine) {
        try {
            String jsObj;
            // A null input reaches this method from the offline path when no cached data could be
            // read.
            if (initObj == null) {
                // Online login runs this on a worker thread, so the toast is shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AccLoginActivity.this, StringUtils.getString(R.string.qinglianjiewangluodenglu), Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
            // The newer key's value is renamed to the older name and unwrapped, so both response
            // formats parse the same way; for example "({...})" becomes "{...}".
            if (!initObj.isNull("InitializeNewResult")) {
                jsObj = initObj.getString("InitializeNewResult").replace("InitializeNewResult", "InitializeResult").replace("({", "{").replace("})", "}");
            } else {
                // If neither key is present getString throws, and the outer catch makes the method
                // return false.
                jsObj = initObj.getString("InitializeResult").replace("({", "{").replace("})", "}");
            }

            JSONObject jo = new JSONObject(jsObj);
            // When the status field is missing the response is treated as success, but the
            // credentials are not saved.
            if (!jo.isNull("status")) {
                if (jo.getString("status").equals("0")) {
                    //登录成功 存储用户名 和 密码
                    SharedDataUtil.setUserName(et_account.getText().toString());
                    SharedDataUtil.setUserPsd(et_psd.getText().toString());
                } else {
                    toastInfo = jo.getString("msg");
                    return false;
                }
            }
            //保存用户基本信息
            if (!jo.isNull("dataUser")) {
                // Only the first user entry is used; an empty array makes getJSONObject(0) throw
                // and the method return false.
                JSONArray userArray = jo.getJSONArray("dataUser");
                JSONObject userObj = userArray.getJSONObject(0);

                if (!userObj.isNull("ID"))
                    SharedDataUtil.setUserId(userObj.getString("ID"));

                if (!userObj.isNull("USERLEVEL")) {
                    SharedDataUtil.setUserLevel(userObj.getString("USERLEVEL"));
                    // An empty level or a level of 2 or less turns the file size limit on; for
                    // example "2" gives true and "3" gives false.
                    if (TextUtils.isEmpty(userObj.getString("USERLEVEL")) || Integer.parseInt(userObj.getString("USERLEVEL")) <= 2) {
                        ConstData.isTotalFileSizeLimit = true;
                    } else {
                        ConstData.isTotalFileSizeLimit = false;
                    }
                }
                if (!userObj.isNull("RNAME"))
                    SharedDataUtil.setUserRname(userObj.getString("RNAME"));
                if (!userObj.isNull("USEDSIZE"))
                    SharedDataUtil.setUsedSize(userObj.getLong("USEDSIZE"));
                if (!userObj.isNull("MAXSIZE"))
                    SharedDataUtil.setMaxSize(userObj.getLong("MAXSIZE"));
                if (!userObj.isNull("DEFISET"))
                    SharedDataUtil.setDefiset(userObj.getString("DEFISET"));

                //获取所有存储过的账号
                String mstrUserID = SharedDataUtil.getLoginUsers();
                // The "account&password" key is added only when absent, so an existing entry keeps
                // the ID stored first; for "abc" and "123" the map gains "abc&123" mapped to the
                // current user ID.
                if (!TextUtils.isEmpty(mstrUserID)) {
                    JSONObject jo1 = new JSONObject(mstrUserID);
                    String userKey = et_account.getText().toString() + "&" + et_psd.getText().toString();
                    String userValue = SharedDataUtil.getUserId();
                    if (jo1.isNull(userKey)) {
                        jo1.put(userKey, userValue);
                        SharedDataUtil.setLoginUsers(jo1.toString());
                    }
                } else {
                    JSONObject jo1 = new JSONObject();
                    String userKey = et_account.getText().toString() + "&" + et_psd.getText().toString();
                    String userValue = SharedDataUtil.getUserId();
                    //存入登录用户名及对应ID
                    jo1.put(userKey, userValue);
                    SharedDataUtil.setLoginUsers(jo1.toString());
                }
            }

            //在线登录判断 本地 产品数据是否存在
            String productPath;
            // Holds the group column definitions from the earlier cached response, used below to
            // find columns the server has added since.
            Map<String, Object> lastProMap = null;
            if (isOnLine) {
                // The cache file is named after the user ID with "_pro" in the app files
                // directory; only when it exists is the earlier data read, which also replaces
                // ConstData.sdCardJson.
                productPath = getFilesDir().getAbsolutePath() + "/" + SharedDataUtil.getUserId() + "_pro";
                if (new File(productPath).exists()) {
                    loadDataFromSDCard();
                    if (ConstData.sdCardJson != null) {
                        lastProMap = loadLastGroupChar(ConstData.sdCardJson);
                    }
                }
            }

            //保存基础权限表
            if (!jo.isNull("dataRoleList")) {
                String roleList = jo.getString("dataRoleList");
                SharedDataUtil.setDataRoleList(roleList);
            }

            //保存控制字典
            if (!jo.isNull("dtResSSQ")) {
                // dtResSSQ is stored here and again through setDtResSSQ further down; dtResLX,
                // dtResSD and dtHyLX are likewise each stored under two setters.
                SharedDataUtil.setDtBaseGroup(jo.getString("dtResSSQ"));
            }
            if (!jo.isNull("dtResLX"))
                SharedDataUtil.setDtBaseType(jo.getString("dtResLX"));
            if (!jo.isNull("dtResSD"))
                SharedDataUtil.setDtBaseGen(jo.getString("dtResSD"));
            if (!jo.isNull("dtHyLX"))
                SharedDataUtil.setDtHybirdType(jo.getString("dtHyLX"));
            if (!jo.isNull("retConYear"))
                SharedDataUtil.setRetConYear(jo.getString("retConYear"));
            if (!jo.isNull("retConCompany"))
                SharedDataUtil.setRetConCompany(jo.getString("retConCompany"));
            if (!jo.isNull("retConArea"))
                SharedDataUtil.setRetConArea(jo.getString("retConArea"));
            if (!jo.isNull("retConSeason"))
                SharedDataUtil.setRetConSeason(jo.getString("retConSeason"));
            if (!jo.isNull("retStockUnit"))
                SharedDataUtil.setRetStockUnit(jo.getString("retStockUnit"));
            if (!jo.isNull("retWHBoxList"))
                SharedDataUtil.setRetWHBoxList(jo.getString("retWHBoxList"));
            if (!jo.isNull("retResourceInfo")) {
                String info = jo.getString("retResourceInfo");
                SharedDataUtil.setRetResourceInfo(jo.getString("retResourceInfo"));
            }
            if (!jo.isNull("retBinlocInfo")) {
                String info = jo.getString("retBinlocInfo");
                SharedDataUtil.setRetBinlocInfo(jo.getString("retBinlocInfo"));
            }
            if (!jo.isNull("dsResCharList"))
                SharedDataUtil.setDtResCharList(jo.getString("dsResCharList"));
            if (!jo.isNull("dsHyCharList"))
                SharedDataUtil.setDtHyCharList(jo.getString("dsHyCharList"));
            if (!jo.isNull("dsResProList"))
                SharedDataUtil.setDtResProList(jo.getString("dsResProList"));
            if (!jo.isNull("dsHyProList"))
                SharedDataUtil.setDtHyProList(jo.getString("dsHyProList"));
            if (!jo.isNull("dtResSSQ"))
                SharedDataUtil.setDtResSSQ(jo.getString("dtResSSQ"));
            if (!jo.isNull("dtResLX"))
                SharedDataUtil.setDtResLX(jo.getString("dtResLX"));
            if (!jo.isNull("dtResSD"))
                SharedDataUtil.setDtResSD(jo.getString("dtResSD"));
            if (!jo.isNull("dtHyLX")) {
                SharedDataUtil.setDtHyLX(jo.getString("dtHyLX"));
            }
            if (!jo.isNull("dtResCharMode"))
                SharedDataUtil.setDtResBreed(jo.getString("dtResCharMode"));
            if (!jo.isNull("dtHyCharMode"))
                SharedDataUtil.setDtHyBreed(jo.getString("dtHyCharMode"));

            //保存图片上传服务器地址
            if (!jo.isNull("imageUrl"))
                SharedDataUtil.setImageUrl(jo.getString("imageUrl"));

            if (!jo.isNull("ftpUrl"))
                SharedDataUtil.setFTPUrl(jo.getString("ftpUrl"));
            if (!jo.isNull("ftpUser"))
                SharedDataUtil.setFTPUser(jo.getString("ftpUser"));
            if (!jo.isNull("ftpPassword"))
                SharedDataUtil.setFTPPassword(jo.getString("ftpPassword"));

            //独立保存 地图数据下载表
            if (!jo.isNull("dataDownLoadList")) {

                // The list is saved both to the data manager and to preferences; when a response
                // lacks it, the last list kept in preferences is saved again instead.
                JSONArray downloadArray = jo.getJSONArray("dataDownLoadList");

                OperationDataManager.getInstance().saveDataTableList(downloadArray);

                SharedDataUtil.setMapUpdateList(downloadArray);
            } else {
                JSONArray downloadArray = SharedDataUtil.getMapUpdateList();
                if (downloadArray != null) {
                    OperationDataManager.getInstance().saveDataTableList(downloadArray);
                }
            }

            //保存账户默认影像数据集
            if (!jo.isNull("dataImageSet")) {
                // A Defiset of "0" selects the default label on every pass without breaking; any
                // other value selects the item whose ID matches and stops; an empty array changes
                // nothing.
                String imageSet = jo.getString("dataImageSet");
                SharedDataUtil.setImageSetSelection(imageSet);
                try {
                    JSONArray imageArray = new JSONArray(imageSet);
                    for (int index = 0; index < imageArray.length(); index++) {
                        JSONObject itemObj = (JSONObject) imageArray.get(index);
                        if (SharedDataUtil.getDefiset().equals("0")) {
                            SharedDataUtil.setImageSetIDState("0");
                            SharedDataUtil.setImageSetState(getResources().getString(R.string.moren));
                        } else if (SharedDataUtil.getDefiset().equals(itemObj.getString("ID"))) {
                            SharedDataUtil.setImageSetIDState(itemObj.getString("ID"));
                            SharedDataUtil.setImageSetState(itemObj.getString("NAME"));
                            break;
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // Same pattern as the download list: a new list is saved and remembered, otherwise the
            // remembered list is saved again.
            if (!jo.isNull("dataGCPList")) {
                JSONArray downloadArray = jo.getJSONArray("dataGCPList");

                OperationDataManager.getInstance().saveGCPDataTableList(downloadArray);

                SharedDataUtil.setGcpMapUpdateList(downloadArray);
            } else {
                JSONArray downloadArray = SharedDataUtil.getGcpMapUpdateList();
                if (downloadArray != null) {
                    OperationDataManager.getInstance().saveGCPDataTableList(downloadArray);
                }
            }

            //保存可添加产品项信息
            if (!jo.isNull("dataSelection")) {
                JSONObject proAddObj = jo.getJSONObject("dataSelection");
                OperationDataManager.getInstance().saveDataSelection(proAddObj);
            }
            if (!jo.isNull("dataGroupInfo")) {
            }

            // initDBData runs before any table is created, so the tables below are made on an
            // initialized database.
            if (!jo.isNull("dataGroupChar")) {
                OperationDataManager.getInstance().initDBData(this);
                //保存组织分组字段信息(维护组织分组-控制字典项)
                OperationDataManager.getInstance().saveDataGroupCharMap(jo.getJSONObject("dataGroupChar"));

                // For each group key, the CODE values of its entries become the column names of a
                // table named after that key.
                Map<String, Object> groupCharMap = OperationDataManager.getInstance().getDataGroupCharMap();
                Set<String> set = groupCharMap.keySet();
                for (Object str : set) {
                    JSONArray groupCharArray = (JSONArray) groupCharMap.get(str);
                    List<String> addColumnNames = new ArrayList<>();
                    for (int index = 0; index < groupCharArray.length(); index++) {
                        JSONObject charObj = groupCharArray.getJSONObject(index);
                        if (!charObj.isNull("CODE")) {
                            addColumnNames.add(charObj.getString("CODE"));
                        }
                    }
                    //创建表
                    OperationDataManager.getInstance().createTable((String) str, addColumnNames);

                    //新增模式下 组织分组字段会根据登录情况而新增 这里需要在登录后重新保存表字段逻辑
                    List<String> sdColumnNames = new ArrayList<>();
                    // Cached columns are compared only for online logins and only when a cache
                    // file was read.
                    if (isOnLine && lastProMap != null) {
                        JSONArray sdgroupCharArray = (JSONArray) lastProMap.get(str);
                        if (sdgroupCharArray != null) {
                            for (int index = 0; index < sdgroupCharArray.length(); index++) {
                                JSONObject sdcharObj = sdgroupCharArray.getJSONObject(index);
                                if (!sdcharObj.isNull("CODE")) {
                                    sdColumnNames.add(sdcharObj.getString("CODE"));
                                }
                            }
                        }
                    }
                    //新增字段
                    if (sdColumnNames.size() > 0 && addColumnNames.size() != sdColumnNames.size()) {
                        List<String> newColumnNames = new ArrayList<>();
                        for (int index = 0; index < addColumnNames.size(); index++) {
                            boolean isContain = false;
                            for (int index1 = 0; index1 < sdColumnNames.size(); index1++) {
                                if (addColumnNames.get(index).equals(sdColumnNames.get(index1))) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (!isContain) {
                                newColumnNames.add(addColumnNames.get(index));
                            }
                        }
                        OperationDataManager.getInstance().updateAddTableData((String) str, newColumnNames, null);
                    }
                }
            }

            if (!jo.isNull("dataGroupData")) {
                //保存组织分组项
                OperationDataManager.getInstance().saveDataGroupDataMap(jo.getJSONObject("dataGroupData"));

                //在线登录时 在事务中将组织分组项写入数据库
                if (isOnLine) {

                    // All group rows are inserted in one transaction; endTransaction in finally
                    // commits only if setTransactionSuccessful was reached, so an exception in the
                    // loop rolls back every insert.
                    OperationDataManager.getInstance().getDB().beginTransaction();
                    try {

                    Map<String, Object> groupDataMap = OperationDataManager.getInstance().getDataGroupDataMap();
                    Set<String> set1 = groupDataMap.keySet();
                    for (Object str : set1) {
                        JSONArray groupCharArray = (JSONArray) groupDataMap.get(str);
                        List<String> addColumnNames = new ArrayList<>();
                        List<String> addColumnVals = new ArrayList<>();

                        // The map and both lists are reused for every row and cleared at its
                        // start, so each insert carries only that row's columns.
                        Map<String, Object> jsonMap = new HashMap<>();
                        for (int index = 0; index < groupCharArray.length(); index++) {
                            JSONObject charObj = groupCharArray.getJSONObject(index);
                            jsonMap.clear();
                            addColumnNames.clear();
                            addColumnVals.clear();

                            // JsonToMap flattens the row starting from the stack; each key becomes
                            // a column and its value is turned into text by concatenation, so a
                            // null value becomes "null".
                            Stack<JSONObject> stack = new Stack<>();
                            stack.push(charObj);
                            try {
                                OperationDataManager.getInstance().JsonToMap(stack, jsonMap);
                                Set<String> set2 = jsonMap.keySet();
                                for (Object key : set2) {
                                    String formatString = jsonMap.get(key) + "";
                                    addColumnNames.add((String) key);
                                    addColumnVals.add(formatString);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            OperationDataManager.getInstance().insertTableData((String) str, addColumnNames, addColumnVals);
                        }
                    }
                    OperationDataManager.getInstance().getDB().setTransactionSuccessful();
                    } finally {
                        OperationDataManager.getInstance().getDB().endTransaction();
                    }


                }
            }

            if (!jo.isNull("dataGroupImage")) {

            }

            if (!jo.isNull("dataGroupPlantColumn")) {
            }

            if (!jo.isNull("dataGroupPlant")) {
            }

        } catch (JSONException e) {
            // Any JSONException ends the method with false, while the preference and database
            // writes made before it remain.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads dataGroupChar from the InitializeResult of the cached response and converts it with
     * getDataGroupCharMap; returns null when that section is missing or the cache cannot be
     * parsed.
     */
    public Map<String, Object> loadLastGroupChar(JSONObject lastjo) {
        Map<String, Object> lastProMap = null;
        try {
            JSONObject lastOJO = lastjo.getJSONObject("InitializeResult");
            if (!lastOJO.isNull("dataGroupChar")) {
                lastProMap = OperationDataManager.getInstance().getDataGroupCharMap(lastOJO.getJSONObject("dataGroupChar"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lastProMap;
    }

    /**
     * 判断是否有网络连接
     */
    public boolean isNetworkConnected(Context context) {
        // A null context or no active network gives false; otherwise the result is the active
        // network's availability.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 15 clears the password field whatever the request code was; other results
        // leave both fields unchanged.
        if (resultCode == 15) {
            et_psd.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
