/*
 * Function menu that routes to the survey, image management, video management, upload and settings
 * screens. Each data entry first checks a role through UserUtil and that OperationDataManager
 * holds both character definitions and selection data; if either check fails, it shows a toast.
 * Upload runs UploadDataTask off the UI thread: it reads every local table into JSON, posts it
 * through UrlService and reports the server status, then opens the image upload dialog and after
 * that the video upload dialog. onResume rebuilds the view and refreshes dataGroupCharMap, and the
 * exit dialog clears the operation data before closing.
 */
package com.galderio.system.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.RolePermission;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.UserUtil;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.system.MyApplication;
import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.data.ConstData;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.service.UrlService;
import com.galderio.system.widget.LoadingDialog;
import com.galderio.system.widget.ShowUploadImgDialog;
import com.galderio.system.widget.ShowUploadVideoDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainOperationActivity extends Activity implements View.OnClickListener{
    private LoadingDialog loadingDialog;
    /**
     * Table IDs, filled from the dataGroupCharMap keys by UploadDataTask before it walks them.
     */
    private List<String> mapIds = new ArrayList<>();
    /**
     * Row count of the table currently being uploaded; it serves as the query limit.
     */
    private int countNums;
    /**
     * Character definitions keyed by table ID, taken from OperationDataManager in onCreate and
     * onResume. Its values are sent as the characters payload of the upload.
     */
    Map<String, Object> dataGroupCharMap;
    Map<String, Object> lastDataGroupCharMap=null;
    private JSONObject mJoFromSD;
    private String currentMapId;
    int state=0;
    List<CharacterItem> characterlist=new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_operation);
        initView();
        dataGroupCharMap= OperationDataManager.getInstance().getDataGroupCharMap();
        // The shared ConstData.sdCardJson is reset to null each time this menu is created or
        // resumed.
        if(ConstData.sdCardJson!=null){
            ConstData.sdCardJson=null;
        }
        // Joins the application's activity stack only while the logged-in flag is set.
        if (SharedDataUtil.getLogState()) {
            MyApplication.getInstance().addActivity(this);
            // 添加Activity到堆栈
        }
    }
    protected void initView(){
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(StringUtils.getString(R.string.gongnengcaidan));
        // initView also runs from onResume, so the null check keeps one loading dialog per
        // activity instead of building a new one on every resume.
        if (loadingDialog == null) {
            loadingDialog=LoadingDialog.createDialog(this);
        }
        findViewById(R.id.ll_research).setOnClickListener(this);
        findViewById(R.id.ll_imgmgr).setOnClickListener(this);
        findViewById(R.id.ll_videomgr).setOnClickListener(this);
        findViewById(R.id.ll_upload).setOnClickListener(this);
        findViewById(R.id.ll_task).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        // Online, both media entries show. Otherwise both are hidden.
        if(SharedDataUtil.getLoginState().equals("online")){
            findViewById(R.id.ll_imgmgr).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_videomgr).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_imgmgr).setVisibility(View.GONE);
            findViewById(R.id.ll_videomgr).setVisibility(View.GONE);
        }

    }
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
     switch (v.getId()){
         case R.id.ll_research:
             if (UserUtil.getInstance().isHasRole(RolePermission.TestDataOperationPermission)) {
                 // Both OperationDataManager maps must be non-empty; if either is empty, the
                 // nothing-to-survey toast shows.
                 if(OperationDataManager.getInstance().getDataGroupCharMap().size()>0&&OperationDataManager.getInstance().getDataSelectionMap().size()>0){
                     startActivity(new Intent(this,SelectTaskActivity.class));
                 }else {
                     Toast.makeText(this,StringUtils.getString(R.string.meiyoukediaochaneirong),Toast.LENGTH_SHORT).show();
                 }
             }else {
                 Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
             }
            break;
         case R.id.ll_imgmgr:
             if (UserUtil.getInstance().isHasRole(RolePermission.TestImageOperationPermission)) {
                 if(OperationDataManager.getInstance().getDataGroupCharMap().size()>0&&OperationDataManager.getInstance().getDataSelectionMap().size()>0){
                     // showType 1 tells SelectTaskActivity the request came from the image entry.
                     // The video entry passes 2 and the survey entry passes none.
                     Intent intent=new Intent();
                     intent.putExtra("showType",1);
                     intent.setClass(this,SelectTaskActivity.class);
                     startActivity(intent);
                 }else {
                     Toast.makeText(this,StringUtils.getString(R.string.meiyoukediaochaneirong),Toast.LENGTH_SHORT).show();
                 }
             }else {
                 Toast.makeText(this,StringUtils.getString(R.string.meiyoutupianguanliquanxian),Toast.LENGTH_SHORT).show();
             }
             break;
         case R.id.ll_videomgr:
             if (UserUtil.getInstance().isHasRole(RolePermission.TestVideoOperationPermission)) {
                 if(OperationDataManager.getInstance().getDataGroupCharMap().size()>0&&OperationDataManager.getInstance().getDataSelectionMap().size()>0){
                     Intent intent=new Intent();
                     intent.putExtra("showType",2);
                     intent.setClass(this,SelectTaskActivity.class);
                     startActivity(intent);
                 }else {
                     Toast.makeText(this,StringUtils.getString(R.string.meiyoukediaochaneirong),Toast.LENGTH_SHORT).show();
                 }
             }else {
                 Toast.makeText(this,StringUtils.getString(R.string.meiyoushipinguanliquanxian),Toast.LENGTH_SHORT).show();
             }
             break;
         case R.id.ll_upload:
             if (UserUtil.getInstance().isHasRole(RolePermission.TestDataOperationPermission)) {
                 // Upload checks only the character map, using the copy held in this field, and it
                 // is gated by the data permission.
                 if (dataGroupCharMap.size() > 0) {
                     // The dialog stays up for the whole task and is dismissed first thing in
                     // onPostExecute.
                     loadingDialog.show();
                     new UploadDataTask().execute();
                 } else {
                     Toast.makeText(this,StringUtils.getString(R.string.meiyoukediaochaneirong),Toast.LENGTH_SHORT).show();
                 }
             } else {
                 Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
             }
             break;
         case R.id.ll_task:
             startActivity(new Intent(this,SettingActivity.class));
             break;
         case R.id.btn_exit:
             dialog();
             break;
         default:
             break;
     }
    }
    /**
     * Confirmation for leaving the menu. Confirming calls OperationDataManager.clear() and
     * finishes; cancelling only closes the dialog.
     */
    public void dialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringUtils.getString(R.string.tuichudenglubendishujubuhuidiushishifoutuichu));
        builder.setTitle(StringUtils.getString(R.string.tishi));
        builder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                OperationDataManager.getInstance().clear();
                MainOperationActivity.this.finish();
            }
        });
        builder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press closes the screen; repeats from a held key are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.finish();

        }
        return false;
    }
    public void onTitleBack(View view) {
        finish();
    }

    /**
     * Sends every value of every local survey table, an empty one as "", as
     * {tableGUID:[{ID, column:value...}]} with the tables' characters to SyncGroupDetailNew.
     */
    class UploadDataTask extends AsyncTask<Void, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(Void... params) {
            // Two payloads are built side by side, both keyed by table ID: the row data and that
            // table's character definitions.
            JSONObject dataGroupData = new JSONObject();
            JSONObject dataGroupChar = new JSONObject();
            // Loads the local database into the manager before any table is queried.
            OperationDataManager.getInstance().initDBData(MainOperationActivity.this);
            mapIds = new ArrayList<>(dataGroupCharMap.keySet());
            try {
                for (String mapId : mapIds) {
                    List<String> columns = OperationDataManager.getInstance().getAllTableMaster(mapId);
                    String cols = "";
                    for (String column : columns) {
                        // Builds a bracketed column list for the query; columns A and B give
                        // "[A],[B]".
                        cols += (cols.isEmpty() ? "[" : ",[") + column + "]";
                    }
                    // Offset 0 with the table's full count fetches every row in one call.
                    countNums = OperationDataManager.getInstance().getFormMapCount(mapId);
                    JSONArray rows = new JSONArray();
                    for (List<String> line : OperationDataManager.getInstance().getDataFromDB(mapId, cols, 0, countNums, columns.size(), true, false, false)) {
                        JSONObject row = new JSONObject();
                        for (int i = 0; i < columns.size(); i++) {
                            // Values are matched to columns by position, so each line must hold
                            // its values in the same order as columns.
                            row.put(columns.get(i), line.get(i));
                        }
                        rows.put(row);
                    }
                    dataGroupData.put(mapId, rows);
                    dataGroupChar.put(mapId, dataGroupCharMap.get(mapId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs on the background thread so the network call does not block the UI; the Result
            // goes to onPostExecute.
            return UrlService.uploadDataToServer(dataGroupData.toString(), dataGroupChar.toString(), SharedDataUtil.getUserId());
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            loadingDialog.dismiss();
            // Starts from the failure text and changes it only when the call succeeded.
            String msg = StringUtils.getString(R.string.shujushangchuanshibai);
            try {
                if (result.isSuccess()) {
                    // The replacements turn a parenthesised body such as ({"status":"0"}) into
                    // {"status":"0"} so that JSONObject can parse it.
                    JSONObject response = new JSONObject(((JSONObject) result.getAttr()).getString("SyncGroupDetailNewResult").replace("({", "{").replace("})", "}"));
                    // A missing or "0" status counts as success. Any other status shows the
                    // server's msg when present, else the failure text stays.
                    if (response.isNull("status") || response.getString("status").equals("0")) {
                        msg = StringUtils.getString(R.string.shujushangchuanchenggong);
                    } else if (!response.isNull("msg")) {
                        msg = response.getString("msg");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(MainOperationActivity.this, msg, Toast.LENGTH_SHORT).show();
            // The image upload dialog opens whatever the data upload result was. Its callback
            // toasts its message and then opens the video upload dialog, so media uploads go image
            // first, then video.
            new ShowUploadImgDialog(MainOperationActivity.this, R.style.groupdialog, new ShowUploadImgDialog.PriorityListener() {
                @Override
                public void refreshPriorityUI(String str) {
                    Toast.makeText(MainOperationActivity.this, str, Toast.LENGTH_SHORT).show();
                    new ShowUploadVideoDialog(MainOperationActivity.this, R.style.groupdialog, new ShowUploadVideoDialog.PriorityListener() {
                        @Override
                        public void refreshPriorityUI(String str) {
                            Toast.makeText(MainOperationActivity.this, str, Toast.LENGTH_SHORT).show();
                        }
                    }).show();
                }
            }).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-running the setup from onCreate on every resume re-inflates the layout, rebinds listeners and
        // re-reads login and data state. Entry visibility therefore follows changes made on other
        // screens. The activity is added to the stack only once, in onCreate.
        setContentView(R.layout.activity_main_operation);
        initView();
        dataGroupCharMap= OperationDataManager.getInstance().getDataGroupCharMap();
        if(ConstData.sdCardJson!=null){
            ConstData.sdCardJson=null;
        }
    }

}
