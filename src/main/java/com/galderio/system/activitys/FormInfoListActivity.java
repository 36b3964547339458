/*
 * Shows the table list that OperationDataManager.formTypeIn selects ("diaocha" reads
 * getDataTableList, "guancha" reads getGCPDataTableList), filters it by name, refreshes it from
 * the server, and downloads detail data for the checked tables one at a time. Downloads form a
 * queue. toUpdateTables takes the head of currentUpdateTableLists and DetailInfoTask fetches it.
 * initializeData then merges the reply into the OperationDataManager maps and local tables on a
 * worker thread, and the UI thread records the update time and starts the next entry. State saved
 * for the user is reloaded by addDataFromSD, pruned by syncServerData and written back, and worker
 * results reach the UI through handler message codes 0, 1, 2 and 5.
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
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.system.R;
import com.galderio.system.adapters.TableInfoListAdapter;
import com.galderio.system.bean.TableInfo;
import com.galderio.system.data.ConstData;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.service.UrlService;
import com.galderio.system.widget.LoadingDialog;
import com.galderio.system.widget.UpdateTableDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here. onCreate clears the check marks and calls initView. onResume calls
 * initView again and fills the list. The first onWindowFocusChanged shows the loading dialog and
 * fills the list again, and each fill ends in addDataFromSD, which posts message 5 to dismiss that
 * dialog.
 */
public class FormInfoListActivity extends Activity {

    /**
     * Replaced by a fresh adapter on every initView call, so rows shown by an earlier instance
     * disappear until addList runs again.
     */
    TableInfoListAdapter tableInfoListAdapter;

    ListView lv_character_info_list;
    TextView btn_character_search;

    EditText et_key_search;
    private static Map<String, Object> srcSelectionMap = new HashMap<>();
    private static Map<String, Object> descSelectionMap = new HashMap<>();
    /**
     * Written only by the worker thread in addDataFromSD. It stays null until a saved file
     * containing dataGroupChar has been loaded, and becomes null again if a later file has no such
     * section.
     */
    Map<String, Object> lastDataGroupCharMap = null;
    /**
     * Created once and reused across the repeated initView calls. That way the dialog shown on
     * first window focus is the same one that handler messages 2 and 5 or a failed list refresh
     * dismiss.
     */
    private LoadingDialog loadingDialog;

    /**
     * GUID of the table whose detail reply is being merged. The worker thread sets it just before
     * initializeData runs, and initializeData uses it both as the key into dataGroupData and as
     * the local table name for the inserted rows.
     */
    String currentLoadTaskId;
    /**
     * Number of tables in the current download batch, captured before the queue starts draining.
     * DetailInfoTask divides 100 by it to place the progress bar.
     */
    int totalSize;
    /**
     * Download queue for one batch. toUpdateTables removes index 0 each time, so the remaining
     * size tells how many tables are still pending.
     */
    List<TableInfo> currentUpdateTableLists = new ArrayList<>();
    /**
     * Rows matching the current search key. It is cleared and rebuilt on every search, resume or
     * refresh that has a non-empty key.
     */
    List<TableInfo> searchTableList=new ArrayList<>();
    /**
     * Recreated by showUpdateLoading for each batch. Handler case 1 and DetailInfoTask call
     * cancleProgress and dismiss on it, so it has to exist before toUpdateTables first runs.
     */
    UpdateTableDialog updateTableDialog;
    /**
     * Volatile because the worker thread in DetailInfoTask writes it through initializeData and
     * the UI thread reads it afterwards. It is reset to false at the start of each table, so only
     * a failure of the latest table is seen.
     */
    volatile boolean loadFailed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_list_info);
        // Clears every check mark in the list matching the mode, so the screen opens with nothing
        // selected. A formTypeIn value other than the two handled strings leaves both lists
        // untouched.
        if (OperationDataManager.formTypeIn.equals("diaocha")) {
            List<TableInfo> dataTableList = OperationDataManager.getInstance().getDataTableList();
            for (TableInfo tableInfo : dataTableList) {
                tableInfo.isSelect = false;
            }
        } else if (OperationDataManager.formTypeIn.equals("guancha")) {
            List<TableInfo> gcpDataTableList = OperationDataManager.getInstance().getGCPDataTableList();
            for (TableInfo tableInfo : gcpDataTableList) {
                tableInfo.isSelect = false;
            }
        }
        initView();
    }

    private void initView() {
        // The title text depends on the mode. For any other mode value the layout's own title
        // stays.
        if (OperationDataManager.formTypeIn.equals("diaocha")) {
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(StringUtils.getString(R.string.gengxindiaochabiao));
        } else if (OperationDataManager.formTypeIn.equals("guancha")) {
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(StringUtils.getString(R.string.gengxinguanchabiao));
        }
        // This guard keeps a single LoadingDialog even though onResume calls initView again.
        if (loadingDialog == null) loadingDialog = LoadingDialog.createDialog(this);
        findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
        lv_character_info_list = (ListView) findViewById(R.id.lv_character_info_list);
        // The new adapter starts empty. onResume fills it right after initView through setData,
        // setData2 or the search branch.
        tableInfoListAdapter = new TableInfoListAdapter(this);
        lv_character_info_list.setAdapter(tableInfoListAdapter);
        et_key_search = (EditText) findViewById(R.id.et_key_search);
        findViewById(R.id.btn_update)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the adapter's current rows, so while a search is active only the
                        // visible filtered tables can be queued.
                        List<TableInfo> tableInfoList = tableInfoListAdapter.getTableInfoList();
                        String updateTableNames = "";
                        // The queue is rebuilt from scratch on each press, so a batch abandoned
                        // earlier leaves nothing behind.
                        currentUpdateTableLists.clear();
                        for (TableInfo tableInfo : tableInfoList) {
                            if (tableInfo.isSelect) {
                                currentUpdateTableLists.add(tableInfo);
                                // A stored update time means the table was downloaded before. Such
                                // names are collected for a confirmation. For example, checking A
                                // (never downloaded) and B (downloaded earlier) queues both, and
                                // the warning lists only B.
                                if (!TextUtils.isEmpty(tableInfo.getUpdateTime())) {
                                    updateTableNames += (tableInfo.getNAME() + "\n");
                                }
                            }
                        }
                        if (currentUpdateTableLists.size() <= 0) {//没有选择状态表
                            Toast.makeText(FormInfoListActivity.this, StringUtils.getString(R.string.weixuanzerenhediaochabiao), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // With a warning, the batch start moves to the dialog's confirm button,
                        // which works on the same queue built here.
                        if (!TextUtils.isEmpty(updateTableNames)) {
                            showUpdateWarnDialog(updateTableNames);
                            return;
                        }
                        // totalSize must be set before toUpdateTables removes the first entry,
                        // otherwise the progress arithmetic would use a shrinking count.
                        totalSize = currentUpdateTableLists.size();
                        showUpdateLoading();
                        toUpdateTables();
                    }
                });
        findViewById(R.id.btn_flush_list)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refreshing the list means logging in again with the stored credentials.
                        // The login reply carries the table lists that updateData stores.
                        String userName = SharedDataUtil.getUserName();
                        String userPsd = SharedDataUtil.getUserPsd();
                        new UpdateListTask().execute(userName, userPsd);
                    }
                });
        findViewById(R.id.btn_cancle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the search text and results, then showing the full list for the
                        // mode again.
                        et_key_search.setText("");
                        searchTableList.clear();
                        List<TableInfo> tableInfoList;
                        // Any mode other than "diaocha" falls through to the GCP list here, unlike
                        // onCreate, which checks "guancha" explicitly.
                        if (OperationDataManager.formTypeIn.equals("diaocha")) {
                             tableInfoList = OperationDataManager.getInstance().getDataTableList();
                        }else {
                            tableInfoList = OperationDataManager.getInstance().getGCPDataTableList();
                        }
                        tableInfoListAdapter.addList(tableInfoList);
                        tableInfoListAdapter.notifyDataSetChanged();
                        // Scrolls back to the first row so the reset list starts at the top.
                        lv_character_info_list.setSelection(0);
                    }
                });
        findViewById(R.id.tv_in)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves this screen for MainOperationActivity and finishes it, so Back
                        // from there does not return here.
                        startActivity(new Intent(FormInfoListActivity.this, MainOperationActivity.class));
                        finish();
                    }
                });
        findViewById(R.id.btn_key_search)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Matching is a case-insensitive substring test on getNAME. An empty key
                        // matches every table because contains("") is true.
                        String key = et_key_search.getText().toString();
                        searchTableList.clear();
                        List<TableInfo> tableInfoList;
                        if (OperationDataManager.formTypeIn.equals("diaocha")) {
                            tableInfoList = OperationDataManager.getInstance().getDataTableList();
                        }else {
                            tableInfoList = OperationDataManager.getInstance().getGCPDataTableList();
                        }
                        for (TableInfo tableInfo : tableInfoList) {
                            // Update times are reloaded while filtering, so rows found by the
                            // search show the latest stored download time.
                            tableInfo.setUpdateTime(SharedDataUtil.getTableUpdateInfo(tableInfo.getGUID()));
                            if (tableInfo.getNAME().toLowerCase().contains(key.toLowerCase())) {
                               searchTableList.add(tableInfo);
                            }
                        }
                        // The adapter is given searchTableList itself, which later searches clear
                        // and refill in place.
                        tableInfoListAdapter.addList(searchTableList);
                        tableInfoListAdapter.notifyDataSetChanged();
                        lv_character_info_list.setSelection(0);
                    }
                });
    }

    public void showUpdateLoading() {
        // Each batch gets a new dialog. Its listener is the only path that posts handler message
        // 0.
        updateTableDialog = null;
        updateTableDialog = new UpdateTableDialog(this,
                R.style.showdialogtrans, new UpdateTableDialog.PriorityListener() {

            @Override
            public void refreshPriorityUI(String[] result) {//返回结果
                handler.sendEmptyMessage(0);
            }
        });
        updateTableDialog.getWindow().setGravity(Gravity.CENTER);
        updateTableDialog.setCanceledOnTouchOutside(false);
        updateTableDialog.show();
        // Starts the bar at 5 so some progress shows before the first table's reply arrives.
        updateTableDialog.setmTotalProgress(5);
    }

    /**
     * Fills the list in "diaocha" mode. It reloads each table's update time from SharedDataUtil by
     * GUID, shows the list, then calls addDataFromSD. That call always ends by posting message 5,
     * either at once or after the worker finishes, which dismisses the loading dialog.
     */
    private void setData() {
        List<TableInfo> tableInfoList = OperationDataManager.getInstance().getDataTableList();
        for (TableInfo tableInfo : tableInfoList) {
            tableInfo.setUpdateTime(SharedDataUtil.getTableUpdateInfo(tableInfo.getGUID()));
        }
        tableInfoListAdapter.addList(tableInfoList);
        tableInfoListAdapter.notifyDataSetChanged();
        addDataFromSD();
    }
    /**
     * Same steps as setData, but over getGCPDataTableList for the "guancha" mode.
     */
    private void setData2() {
        List<TableInfo> tableInfoList = OperationDataManager.getInstance().getGCPDataTableList();
        for (TableInfo tableInfo : tableInfoList) {
            tableInfo.setUpdateTime(SharedDataUtil.getTableUpdateInfo(tableInfo.getGUID()));
        }
        tableInfoListAdapter.addList(tableInfoList);
        tableInfoListAdapter.notifyDataSetChanged();
        addDataFromSD();
    }

    /**
     * Prunes both selection maps of branches that point at tables no longer in the current lists,
     * then writes all seven sections back to storage and posts message 2. The target API
     * annotation is there because JSONArray.remove exists only from API 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void syncServerData() {
        // A JSONException anywhere stops the method before saving, and message 2 is then never
        // posted.
        try {
            JSONObject dataSelectionJsonObject = new JSONObject();
            Map<String, Object> tempMap = OperationDataManager.getInstance().getDataSelectionMap();
            JSONObject selectJsonObject = new JSONObject();
            // Loops over a shallow clone so entries can be removed from tempMap without disturbing
            // the iteration.
            Map<String, Object> cloneSelectMap = (Map<String, Object>) ((HashMap) OperationDataManager.getInstance().getDataSelectionMap()).clone();
            for (Map.Entry<String, Object> entry : cloneSelectMap.entrySet()) {
                String key = entry.getKey();
                String[] split = key.split("_");
                // Only keys made of three GUIDs joined by "_" are checked. The first entry of
                // their array supplies the GUID looked up in the table list.
                if (split.length == 3) {
                    String guid = ((JSONArray) entry.getValue()).getJSONObject(0).getString("GUID");
                    List<TableInfo> dataTableList = OperationDataManager.getInstance().getDataTableList();
                    boolean isContains = false;
                    for (TableInfo tableInfo : dataTableList) {
                        if (tableInfo.getGUID().equals(guid)) {
                            isContains = true;
                            break;
                        }
                    }
                    // Example: if key "a_b_c" names a GUID missing from the list, "a_b_c" is
                    // removed. Next, entry "c" is dropped from the array under "a_b" if that array
                    // holds more than one element; otherwise "a_b" itself is removed and the same
                    // step repeats one level up at "a", then at "YEAR".
                    if (!isContains) {
                        tempMap.remove(split[0] + "_" + split[1] + "_" + split[2]);

                        org.json.JSONArray jsonArray = (org.json.JSONArray) tempMap.get(split[0] + "_" + split[1]);
                        // Dropping only the matching child keeps its sibling entries. The loop
                        // stops at the first GUID match.
                        if (jsonArray.length() > 1) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String jsonGuid = jsonArray.getJSONObject(i).getString("GUID");
                                if (jsonGuid.equals(split[2])) {
                                    jsonArray.remove(i);
                                    break;
                                }
                            }
                            tempMap.put(split[0] + "_" + split[1], jsonArray);
                        } else {//表示只有一个子节点,这时应该删除这个属性
                            tempMap.remove(split[0] + "_" + split[1]);
                            jsonArray = (org.json.JSONArray) tempMap.get(split[0]);
                            // Same step as above, one level higher: drop entry split[1] from the
                            // array under split[0], or remove split[0] entirely when it was the
                            // last child.
                            if (jsonArray.length() > 1) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String jsonGuid = jsonArray.getJSONObject(i).getString("GUID");
                                    if (jsonGuid.equals(split[1])) {
                                        jsonArray.remove(i);
                                        break;
                                    }
                                }
                                tempMap.put(split[0], jsonArray);
                            } else {
                                tempMap.remove(split[0]);
                                jsonArray = (org.json.JSONArray) tempMap.get("YEAR");
                                // Top level: the "YEAR" array loses entry split[0]. If it held
                                // only one entry, the whole "YEAR" key is removed.
                                if (jsonArray.length() > 1) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String jsonGuid = jsonArray.getJSONObject(i).getString("GUID");
                                        if (jsonGuid.equals(split[0])) {
                                            jsonArray.remove(i);
                                            break;
                                        }
                                    }
                                    tempMap.put("YEAR", jsonArray);
                                } else {
                                    tempMap.remove("YEAR");
                                    continue;
                                }
                            }

                        }
                    }
                }
            }

            // Copies the pruned map into a JSON object so it can be stored as the dataSelection
            // section.
            for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
                selectJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataSelection", selectJsonObject);

            // Repeats the same pruning for the GC selection map, checked against
            // getGCPDataTableList instead of getDataTableList.
            Map<String, Object> tempGCMap = OperationDataManager.getInstance().getDataGCSelectionMap();
            JSONObject selectJGCsonObject = new JSONObject();
            Map<String, Object> cloneGCSelectMap = (Map<String, Object>) ((HashMap) OperationDataManager.getInstance().getDataGCSelectionMap()).clone();
            for (Map.Entry<String, Object> entry : cloneGCSelectMap.entrySet()) {
                String key = entry.getKey();
                String[] split = key.split("_");
                if (split.length == 3) {
                    String guid = ((JSONArray) entry.getValue()).getJSONObject(0).getString("GUID");
                    List<TableInfo> dataTableList = OperationDataManager.getInstance().getGCPDataTableList();
                    boolean isContains = false;
                    for (TableInfo tableInfo : dataTableList) {
                        if (tableInfo.getGUID().equals(guid)) {
                            isContains = true;
                            break;
                        }
                    }
                    if (!isContains) {
                        tempGCMap.remove(split[0] + "_" + split[1] + "_" + split[2]);

                        org.json.JSONArray jsonArray = (org.json.JSONArray) tempGCMap.get(split[0] + "_" + split[1]);
                        if (jsonArray.length() > 1) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String jsonGuid = jsonArray.getJSONObject(i).getString("GUID");
                                if (jsonGuid.equals(split[2])) {
                                    jsonArray.remove(i);
                                    break;
                                }
                            }
                            tempGCMap.put(split[0] + "_" + split[1], jsonArray);
                        } else {//表示只有一个子节点,这时应该删除这个属性
                            tempGCMap.remove(split[0] + "_" + split[1]);
                            jsonArray = (org.json.JSONArray) tempGCMap.get(split[0]);
                            if (jsonArray.length() > 1) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String jsonGuid = jsonArray.getJSONObject(i).getString("GUID");
                                    if (jsonGuid.equals(split[1])) {
                                        jsonArray.remove(i);
                                        break;
                                    }
                                }
                                tempGCMap.put(split[0], jsonArray);
                            } else {
                                tempGCMap.remove(split[0]);
                                jsonArray = (org.json.JSONArray) tempGCMap.get("YEAR");
                                if (jsonArray.length() > 1) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String jsonGuid = jsonArray.getJSONObject(i).getString("GUID");
                                        if (jsonGuid.equals(split[0])) {
                                            jsonArray.remove(i);
                                            break;
                                        }
                                    }
                                    tempGCMap.put("YEAR", jsonArray);
                                } else {
                                    tempGCMap.remove("YEAR");
                                    continue;
                                }
                            }

                        }
                    }
                }
            }

            for (Map.Entry<String, Object> entry : tempGCMap.entrySet()) {
                selectJGCsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataGCSelection", selectJGCsonObject);

            // The remaining sections are copied unchanged. Only the two selection maps are pruned.
            Map<String, Object> tempCharMap = OperationDataManager.getInstance().getDataGroupCharMap();
            JSONObject charJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempCharMap.entrySet()) {
                charJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataGroupChar", charJsonObject);

            Map<String, Object> tempPlantMap = OperationDataManager.getInstance().getDataGroupPlantMap();
            JSONObject plantJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempPlantMap.entrySet()) {
                plantJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataGroupPlant", plantJsonObject);

            Map<String, Object> tempImageMap = OperationDataManager.getInstance().getDataImageDetailMap();
            JSONObject imageJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempImageMap.entrySet()) {
                imageJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataImageDetail", imageJsonObject);

            Map<String, Object> tempVideoMap = OperationDataManager.getInstance().getDataVideoDetailMap();
            JSONObject videoJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempVideoMap.entrySet()) {
                videoJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataVideoDetail", videoJsonObject);
            Map<String, Object> tempDataPlantFileMap = OperationDataManager.getInstance().getDataPlantFileMap();
            JSONObject dataPlantFileJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempDataPlantFileMap.entrySet()) {
                dataPlantFileJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataPlantFile", dataPlantFileJsonObject);

            // Wrapping everything under "InitializeResult" gives the layout that initSDCardData
            // and loadLastGroupChar read back.
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("InitializeResult",dataSelectionJsonObject);
            OperationDataManager.getInstance().saveDataToSDCard(FormInfoListActivity.this,jsonObject.toString());
            // Message 2 dismisses the loading dialog and redraws the list with fresh update times.
            handler.sendEmptyMessage(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads saved state only when a file named after the user id with suffix "_pro" exists in
     * the app's files directory.
     */
    private void addDataFromSD() {
        File file = new File(getFilesDir().getAbsolutePath() + "/" + SharedDataUtil.getUserId()+"_pro");
        if (file.exists()) {//文件存在进行解析数据
            new Thread() {
                @Override
                public void run() {
                    // Locks on the activity, the same monitor that the synchronized initializeData
                    // uses. onResume and the first window focus can each start a load, and the
                    // lock runs such loads one after another instead of interleaving their map and
                    // table writes.
                    synchronized (FormInfoListActivity.this) {
                    loadDataFromSDCard();
                    // sdCardJson is null when the stored text was empty or failed to parse. In
                    // that case nothing is applied and only message 5 follows.
                    if (ConstData.sdCardJson!=null){
                        initSDCardData(ConstData.sdCardJson);
                        lastDataGroupCharMap = loadLastGroupChar(ConstData.sdCardJson);
                        syncServerData();
                    }
                    // Posted in every case, so the loading dialog is dismissed even when nothing
                    // could be loaded.
                    handler.sendEmptyMessage(5);
                    }
                }
            }.start();
        } else {
            handler.sendEmptyMessage(5);
        }

    }
    /**
     * Applies a stored "InitializeResult" object to OperationDataManager section by section,
     * skipping missing or null sections. A missing "InitializeResult" raises JSONException, which
     * is only printed.
     */
    public void initSDCardData(JSONObject object){
        try {
            JSONObject responseJson = object.getJSONObject("InitializeResult");

            if (!responseJson.isNull("dataSelection")) {
                JSONObject dataSelection = responseJson.getJSONObject("dataSelection");
                OperationDataManager.getInstance().saveDataSelection(dataSelection);
            }
            if (!responseJson.isNull("dataGCSelection")) {
                JSONObject dataGCSelection = responseJson.getJSONObject("dataGCSelection");
                OperationDataManager.getInstance().saveDataGCSelection(dataGCSelection);
            }


            responseJson.isNull("dataGroupInfo");
            if (!responseJson.isNull("dataGroupChar")) {//表单数据
                // initDBData runs before any createTable call, so the local table schema is
                // prepared first.
                OperationDataManager.getInstance().initDBData(this);
                JSONObject dataGroupChar = responseJson.getJSONObject("dataGroupChar");
                OperationDataManager.getInstance().saveDataGroupCharMap(dataGroupChar);
                Map<String, Object> dataGroupCharMap = OperationDataManager.getInstance().getDataGroupCharMap();
                // Each key becomes a local table whose columns are the CODE values of its array.
                // Example: key "k" with entries {CODE:"A"}, {NAME:"x"}, {CODE:"B"} gives
                // createTable("k", [A, B]), and the entry without CODE is skipped.
                for (Object key : dataGroupCharMap.keySet()) {
                    JSONArray jsonArray = (JSONArray) dataGroupCharMap.get(key);
                    List<String> lists = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject charMapJsonObject = jsonArray.getJSONObject(i);
                        if (!charMapJsonObject.isNull("CODE")) {
                            String code = charMapJsonObject.getString("CODE");
                            lists.add(code);
                        }
                    }
                    OperationDataManager.getInstance().createTable((String) key, lists);
                }
            }

            if (!responseJson.isNull("dataGroupImage")) {
                String dataGroupImage = responseJson.getString("dataGroupImage");
            }
            if (!responseJson.isNull("dataGroupPlantColumn")) {
                String dataGroupPlantColumn = responseJson.getString("dataGroupPlantColumn");
            }
            if (!responseJson.isNull("dataGroupPlant")) {
                JSONObject dataGroupPlant = responseJson.getJSONObject("dataGroupPlant");
                OperationDataManager.getInstance().saveDataGroupPlantMap(dataGroupPlant);
            }
            if (!responseJson.isNull("dataPlantFile")) {
                JSONObject dataPlantFileJsonObject = responseJson.getJSONObject("dataPlantFile");
                OperationDataManager.getInstance().saveDataPlantFileMap(dataPlantFileJsonObject);
            }
            if (!responseJson.isNull("dataImageDetail")) {
                JSONObject dataImageDetailJsonObject = responseJson.getJSONObject("dataImageDetail");
                OperationDataManager.getInstance().saveDataImageDetailMap(dataImageDetailJsonObject);
            }
            if (!responseJson.isNull("dataVideoDetail")) {
                JSONObject dataVideoDetailJsonObject = responseJson.getJSONObject("dataVideoDetail");
                OperationDataManager.getInstance().saveDataVideoDetailMap(dataVideoDetailJsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadDataFromSDCard() {
        // Reset first, so a failed or empty read never leaves the previous load's JSON in place.
        ConstData.sdCardJson = null;
        String data = OperationDataManager.getInstance().loadDataFromSDCard(this);
        if (TextUtils.isEmpty(data))return;
        try {
            ConstData.sdCardJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the dataGroupChar section as a map, or null when the section is missing or the JSON
     * cannot be read.
     */
    public Map<String, Object> loadLastGroupChar(JSONObject jsonObject) {
        Map<String, Object> lastDataGroupCharMap = null;
        try {
            JSONObject responseJson = jsonObject.getJSONObject("InitializeResult");
            if (!responseJson.isNull("dataGroupChar")) {//表单数据
                JSONObject dataGroupChar = responseJson.getJSONObject("dataGroupChar");
                lastDataGroupCharMap = OperationDataManager.getInstance().getDataGroupCharMap(dataGroupChar);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lastDataGroupCharMap;
    }

    public void loadDataToList(JSONObject jsonObject) {
        // Delegates directly. The caller is the worker thread started by DetailInfoTask.
        initializeData(jsonObject);
    }

    /**
     * Merges one table's detail reply into the shared maps and local database, then saves and
     * reapplies the full state. Failures set loadFailed and post message 1, so the UI thread can
     * stop the batch.
     */
    public synchronized void initializeData(JSONObject jsonObject) {
        try {
            // Strips every "({" and "})" in the returned string before parsing. For example,
            // "({\"status\":\"0\"})" becomes "{\"status\":\"0\"}".
            String responseBody = jsonObject.getString("GetDetailInfoNewResult").replace("({", "{").replace("})", "}");
            JSONObject responseJson = new JSONObject(responseBody);
            // A missing status counts as success. Any present value other than "0" aborts the
            // merge.
            if (!responseJson.isNull("status") && !responseJson.getString("status").equals("0")) {
                loadFailed = true;
                handler.sendEmptyMessage(1);
                return;
            }

            if (!responseJson.isNull("dataSelection") && OperationDataManager.formTypeIn.equals("diaocha")) {
                org.json.JSONObject dataSelectionJsonObject = responseJson.getJSONObject("dataSelection");

                // The folder step runs before the merge, while the map still holds the names from
                // before this reply.
                toUpdateTaskFolderName(dataSelectionJsonObject);

                Map<String, Object> newDataSelectionMap = OperationDataManager.getInstance().getDataSelection(dataSelectionJsonObject);

                // Merge rule by GUID. For example, old [{GUID:1,NAME:a}, {GUID:2}] plus new
                // [{GUID:1,NAME:b}, {GUID:3}] gives [{GUID:2}, {GUID:1,NAME:b}, {GUID:3}]. A
                // matched entry is removed and the new one appended at the end, and an unmatched
                // new entry is simply appended.
                for (Map.Entry<String, Object> entry : newDataSelectionMap.entrySet()) {
                    if (entry.getKey().equals("YEAR")) {
                        JSONArray newJsonArray = (org.json.JSONArray) entry.getValue();
                        JSONArray oldJsonArray = (JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get("YEAR");
                        if (oldJsonArray != null && oldJsonArray.length() > 0) {
                            for (int index = 0; index < newJsonArray.length(); index++) {
                                boolean isContains = false;
                                for (int i = 0; i < oldJsonArray.length(); i++) {
                                    if (newJsonArray.getJSONObject(index).getString("GUID").equals(oldJsonArray.getJSONObject(i).getString("GUID"))) {
                                        // Below API 19 a matching old entry is kept unchanged, but
                                        // it still counts as present, so the new copy is not
                                        // appended.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            oldJsonArray.remove(i);
                                            oldJsonArray.put(newJsonArray.getJSONObject(index));
                                            uploadLocalFolderName();
                                        }
                                        isContains = true;
                                        break;
                                    }
                                }
                                if (!isContains) {
                                    oldJsonArray.put(newJsonArray.getJSONObject(index));
                                }
                            }
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), oldJsonArray);
                        } else {
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), entry.getValue());
                        }
                    } else {
                        // Keys other than "YEAR" follow the same GUID merge. Only the map key used
                        // for the old array differs.
                        JSONArray newJsonArray = (org.json.JSONArray) entry.getValue();
                        JSONArray oldJsonArray = (JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get(entry.getKey());
                        if (oldJsonArray != null && oldJsonArray.length() > 0) {
                            for (int index = 0; index < newJsonArray.length(); index++) {
                                boolean isContains = false;
                                for (int i = 0; i < oldJsonArray.length(); i++) {
                                    if (newJsonArray.getJSONObject(index).getString("GUID").equals(oldJsonArray.getJSONObject(i).getString("GUID"))) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            oldJsonArray.remove(i);
                                            oldJsonArray.put(newJsonArray.getJSONObject(index));
                                            uploadLocalFolderName();
                                        }
                                        isContains = true;
                                        break;
                                    }
                                }
                                if (!isContains) {
                                    oldJsonArray.put(newJsonArray.getJSONObject(index));
                                }
                            }
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), oldJsonArray);
                        } else {
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            } else if (!responseJson.isNull("dataSelection") && OperationDataManager.formTypeIn.equals("guancha")) {
                org.json.JSONObject dataGCSelectionJsonObject = responseJson.getJSONObject("dataSelection");

                // toUpdateTaskFolderName looks names up in the observation selection map on this
                // path.
                toUpdateTaskFolderName(dataGCSelectionJsonObject);

                Map<String, Object> newDataGCSelectionMap = OperationDataManager.getInstance().getDataGCSelection(dataGCSelectionJsonObject);

                // Same GUID merge as the branch above, applied to the GC selection map.
                for (Map.Entry<String, Object> entry : newDataGCSelectionMap.entrySet()) {
                    if (entry.getKey().equals("YEAR")) {
                        JSONArray newJsonArray = (org.json.JSONArray) entry.getValue();
                        JSONArray oldJsonArray = (JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get("YEAR");
                        if (oldJsonArray != null && oldJsonArray.length() > 0) {
                            for (int index = 0; index < newJsonArray.length(); index++) {
                                boolean isContains = false;
                                for (int i = 0; i < oldJsonArray.length(); i++) {
                                    if (newJsonArray.getJSONObject(index).getString("GUID").equals(oldJsonArray.getJSONObject(i).getString("GUID"))) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            oldJsonArray.remove(i);
                                            oldJsonArray.put(newJsonArray.getJSONObject(index));
                                            uploadLocalFolderName();
                                        }
                                        isContains = true;
                                        break;
                                    }
                                }
                                if (!isContains) {
                                    oldJsonArray.put(newJsonArray.getJSONObject(index));
                                }
                            }
                            OperationDataManager.getInstance().getDataGCSelectionMap().put(entry.getKey(), oldJsonArray);
                        } else {
                            OperationDataManager.getInstance().getDataGCSelectionMap().put(entry.getKey(), entry.getValue());
                        }
                    } else {
                        JSONArray newJsonArray = (org.json.JSONArray) entry.getValue();
                        JSONArray oldJsonArray = (JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get(entry.getKey());
                        if (oldJsonArray != null && oldJsonArray.length() > 0) {
                            for (int index = 0; index < newJsonArray.length(); index++) {
                                boolean isContains = false;
                                for (int i = 0; i < oldJsonArray.length(); i++) {
                                    if (newJsonArray.getJSONObject(index).getString("GUID").equals(oldJsonArray.getJSONObject(i).getString("GUID"))) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            oldJsonArray.remove(i);
                                            oldJsonArray.put(newJsonArray.getJSONObject(index));
                                            uploadLocalFolderName();
                                        }
                                        isContains = true;
                                        break;
                                    }
                                }
                                if (!isContains) {
                                    oldJsonArray.put(newJsonArray.getJSONObject(index));
                                }
                            }
                            OperationDataManager.getInstance().getDataGCSelectionMap().put(entry.getKey(), oldJsonArray);
                        } else {
                            OperationDataManager.getInstance().getDataGCSelectionMap().put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }

            responseJson.isNull("dataGroupInfo");
            if (!responseJson.isNull("dataGroupChar")) {//表单数据
                JSONObject dataGroupChar = responseJson.getJSONObject("dataGroupChar");
                // New form definitions overwrite stored ones key by key. Keys absent from the
                // reply keep their old definitions.
                Map<String, Object> newDataGroupCharMap = OperationDataManager.getInstance().getDataGroupChar(dataGroupChar);
                for (Map.Entry<String, Object> entry : newDataGroupCharMap.entrySet()) {
                    OperationDataManager.getInstance().getDataGroupCharMap().put(entry.getKey(), entry.getValue());
                }
                OperationDataManager.getInstance().initDBData(this);
                Map<String, Object> dataGroupCharMap = OperationDataManager.getInstance().getDataGroupCharMap();
                // Every stored key is processed here, not only the keys in this reply, so all
                // local tables are created and compared with their definitions.
                for (Object key : dataGroupCharMap.keySet()) {
                    JSONArray jsonArray = (JSONArray) dataGroupCharMap.get(key);
                    List<String> lists = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject charMapJsonObject = jsonArray.getJSONObject(i);
                        if (!charMapJsonObject.isNull("CODE")) {
                            String code = charMapJsonObject.getString("CODE");
                            lists.add(code);
                        }
                    }
                    OperationDataManager.getInstance().createTable((String) key, lists);
                    // 表单结构变化时,添加缺少的字段列并删除多余的字段列(保留ID和EQ_ID)
                    List<String> allLocalColumns = OperationDataManager.getInstance().getAllTableMaster((String) key);
                    // Example: codes [A, B, C] against local columns [ID, EQ_ID, A, D] give
                    // addColumns [B, C] and deleteColumns [D]. ID and EQ_ID are never deleted even
                    // though they are not codes.
                    List<String> addColumns = new ArrayList<>();
                    for (int i = 0; i < lists.size(); i++) {
                        boolean isContains = false;
                        for (int i1 = 0; i1 < allLocalColumns.size(); i1++) {
                            String addColumn = lists.get(i);
                            if (addColumn.equals(allLocalColumns.get(i1))) {
                                isContains = true;
                                break;
                            }
                        }
                        if (!isContains) {
                            addColumns.add(lists.get(i));
                        }
                    }
                    List<String> deleteColumns = new ArrayList<>();
                    for (int i = 0; i < allLocalColumns.size(); i++) {
                        boolean isContains = false;
                        for (int i1 = 0; i1 < lists.size(); i1++) {
                            String deleteColumn = allLocalColumns.get(i);
                            if (deleteColumn.equals(lists.get(i1))) {
                                isContains = true;
                                break;
                            }
                        }
                        if (!isContains) {
                            String deleteColumn = allLocalColumns.get(i);
                            if (!deleteColumn.equals("ID") && !deleteColumn.equals("EQ_ID")) deleteColumns.add(allLocalColumns.get(i));
                        }
                    }
                    if (addColumns.size() > 0) {
                        OperationDataManager.getInstance().updateAddTableData((String) key, addColumns, null);
                    }
                    if (deleteColumns.size() > 0) {
                        // Columns are read again after the additions, so the removal call receives
                        // the table's current full column list.
                        List<String> allColumns = OperationDataManager.getInstance().getAllTableMaster((String) key);
                        OperationDataManager.getInstance().updateRemoveTableData((String) key, allColumns, deleteColumns, null);
                    }
                }
            }
            if (!responseJson.isNull("dataGroupData")) {
                JSONObject dataGroupChar = responseJson.getJSONObject("dataGroupData");
                // getJSONArray throws when dataGroupData has no entry for this table's GUID. The
                // catch below then marks the load as failed.
                JSONArray jsonArray = dataGroupChar.getJSONArray(currentLoadTaskId);

                // Column order here must match the order in which objectList is filled below.
                List<String> paramCols = new ArrayList<>();
                paramCols.add("ID");
                paramCols.add("EQ_ID");
                paramCols.add("QUARTER");
                paramCols.add("QUARTERNAME");
                paramCols.add("RANGE");
                paramCols.add("ROWNO");
                paramCols.add("RECID");
                paramCols.add("PEDIGREE");
                List<String> updateCols = new ArrayList<>();
                updateCols.add("RECID");
                updateCols.add("PEDIGREE");
                List<Object> objectList = new ArrayList<>();
                List<Object> updateList = new ArrayList<>();
                // The current map index is read before the inserts and written back afterwards, so
                // it keeps the same value across the row writes.
                String currentMapIndex = SharedDataUtil.getCurrentMapIndex();
                // Rows are written inside one transaction. endTransaction runs in finally even on
                // an exception, and setTransactionSuccessful is reached only when every row was
                // read without a JSONException.
                OperationDataManager.getInstance().getDB().beginTransaction();
                try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataObj = jsonArray.getJSONObject(i);
                    // objectList and updateList are reused for each row, so they are cleared
                    // before being refilled.
                    objectList.clear();
                    objectList.add(dataObj.getString("ID"));
                    objectList.add(dataObj.getString("EQ_ID"));
                    objectList.add(dataObj.getString("QUARTER"));
                    objectList.add(dataObj.getString("QUARTERNAME"));
                    objectList.add(dataObj.getString("RANGE"));
                    objectList.add(dataObj.getString("ROWNO"));
                    objectList.add(dataObj.getString("RECID"));
                    objectList.add(dataObj.getString("PEDIGREE"));
                    // The insert-or-replace writes all eight columns. The following update writes
                    // RECID and PEDIGREE again, matched by the row's ID.
                    OperationDataManager.getInstance().insertReplaceTableData(currentLoadTaskId, paramCols, objectList);
                    updateList.clear();
                    updateList.add(dataObj.getString("RECID"));
                    updateList.add(dataObj.getString("PEDIGREE"));
                    OperationDataManager.getInstance().updateTableData(currentLoadTaskId, updateCols, updateList, "ID", dataObj.getString("ID"));
                }
                OperationDataManager.getInstance().getDB().setTransactionSuccessful();
                } finally {
                OperationDataManager.getInstance().getDB().endTransaction();
                }
                SharedDataUtil.setCurrentMapIndex(currentMapIndex);
            }
            responseJson.isNull("dataGroupImage");
            responseJson.isNull("dataGroupPlantColumn");
            // The plant, plant-file, image and video sections are merged key by key into their
            // stored maps. Keys not in this reply keep their previous values.
            if (!responseJson.isNull("dataGroupPlant")) {
                JSONObject dataGroupPlant = responseJson.getJSONObject("dataGroupPlant");
                Map<String, Object> newDataGroupPlant = OperationDataManager.getInstance().getDataGroupPlant(dataGroupPlant);
                for (Map.Entry<String, Object> entry : newDataGroupPlant.entrySet()) {
                    OperationDataManager.getInstance().getDataGroupPlantMap().put(entry.getKey(), entry.getValue());
                }
            }
            if (!responseJson.isNull("dataPlantFile")) {
                JSONObject dataPlantFileJsonObject = responseJson.getJSONObject("dataPlantFile");
                Map<String, Object> newDataGroupPlant = OperationDataManager.getInstance().getDataPlantFile(dataPlantFileJsonObject);
                for (Map.Entry<String, Object> entry : newDataGroupPlant.entrySet()) {
                    OperationDataManager.getInstance().getDataPlantFileMap().put(entry.getKey(), entry.getValue());
                }
            }
            if (!responseJson.isNull("dataImageDetail")) {
                JSONObject dataImageDetailJsonObject = responseJson.getJSONObject("dataImageDetail");
                Map<String, Object> newDataGroupPlant = OperationDataManager.getInstance().getDataGroupPlant(dataImageDetailJsonObject);
                for (Map.Entry<String, Object> entry : newDataGroupPlant.entrySet()) {
                    OperationDataManager.getInstance().getDataImageDetailMap().put(entry.getKey(), entry.getValue());
                }
            }
            if (!responseJson.isNull("dataVideoDetail")) {
                JSONObject dataVideoDetailJsonObject = responseJson.getJSONObject("dataVideoDetail");
                Map<String, Object> newDataGroupPlant = OperationDataManager.getInstance().getDataGroupPlant(dataVideoDetailJsonObject);
                for (Map.Entry<String, Object> entry : newDataGroupPlant.entrySet()) {
                    OperationDataManager.getInstance().getDataVideoDetailMap().put(entry.getKey(), entry.getValue());
                }
            }


            // The merged state is rebuilt in the same "InitializeResult" layout that
            // syncServerData writes, so the stored file always has the seven sections.
            JSONObject dataSelectionJsonObject = new JSONObject();
            Map<String, Object> tempMap = OperationDataManager.getInstance().getDataSelectionMap();
            JSONObject selectJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
                selectJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataSelection", selectJsonObject);

            Map<String, Object> tempGCMap = OperationDataManager.getInstance().getDataGCSelectionMap();
            JSONObject selectJGCsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempGCMap.entrySet()) {
                selectJGCsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataGCSelection", selectJGCsonObject);

            Map<String, Object> tempCharMap = OperationDataManager.getInstance().getDataGroupCharMap();
            JSONObject charJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempCharMap.entrySet()) {
                charJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataGroupChar", charJsonObject);

            Map<String, Object> tempPlantMap = OperationDataManager.getInstance().getDataGroupPlantMap();
            JSONObject plantJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempPlantMap.entrySet()) {
                plantJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataGroupPlant", plantJsonObject);

            Map<String, Object> tempImageMap = OperationDataManager.getInstance().getDataImageDetailMap();
            JSONObject imageJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempImageMap.entrySet()) {
                imageJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataImageDetail", imageJsonObject);

            Map<String, Object> tempVideoMap = OperationDataManager.getInstance().getDataVideoDetailMap();
            JSONObject videoJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempVideoMap.entrySet()) {
                videoJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataVideoDetail", videoJsonObject);

            Map<String, Object> tempDataPlantFileMap = OperationDataManager.getInstance().getDataPlantFileMap();
            JSONObject dataPlantFileJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : tempDataPlantFileMap.entrySet()) {
                dataPlantFileJsonObject.put(entry.getKey(), entry.getValue());
            }
            dataSelectionJsonObject.put("dataPlantFile", dataPlantFileJsonObject);

            JSONObject jsonObject1=new JSONObject();
            jsonObject1.put("InitializeResult",dataSelectionJsonObject);
            OperationDataManager.getInstance().saveDataToSDCard(FormInfoListActivity.this, jsonObject1.toString());

            // Reapplying the just-written object runs createTable and the save calls again, so the
            // manager's state matches the stored file.
            initSDCardData(jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error anywhere, including a missing dataGroupData entry, ends this table and
            // posts message 1. The UI callback then sees loadFailed and stops the queue.
            loadFailed = true;
            handler.sendEmptyMessage(1);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // initView runs again on every resume. It builds a new adapter and sets the click
        // listeners again.
        initView();
        // A non-empty search key is applied again so the filtered view survives a return to this
        // screen. Without a key the full list is reloaded, which also starts a new addDataFromSD.
        String key = et_key_search.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            searchTableList.clear();
            List<TableInfo> tableInfoList;
            if (OperationDataManager.formTypeIn.equals("diaocha")) {
                tableInfoList = OperationDataManager.getInstance().getDataTableList();
            }else {
                tableInfoList = OperationDataManager.getInstance().getGCPDataTableList();
            }
            for (TableInfo tableInfo : tableInfoList) {
                tableInfo.setUpdateTime(SharedDataUtil.getTableUpdateInfo(tableInfo.getGUID()));
                if (tableInfo.getNAME().toLowerCase().contains(key.toLowerCase())) {
                    searchTableList.add(tableInfo);
                }
            }
            tableInfoListAdapter.addList(searchTableList);
            tableInfoListAdapter.notifyDataSetChanged();
        }else {
            if (OperationDataManager.formTypeIn.equals("diaocha")) {
                setData();
            } else if (OperationDataManager.formTypeIn.equals("guancha")) {
                setData2();
            }
        }
    }

    /**
     * Ensures the loading dialog and initial fill happen only on the first focus gain, not on
     * every return of focus.
     */
    boolean isFrist = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFrist) {
            isFrist = false;
            // Dismissed later by message 5, which addDataFromSD always posts at the end of setData
            // or setData2.
            loadingDialog.show();
            if (OperationDataManager.formTypeIn.equals("diaocha")) {
                setData();
            }else if (OperationDataManager.formTypeIn.equals("guancha")) {
                setData2();
            }
        }
    }

    /**
     * Finishes the activity without any other step.
     */
    public void onTitleBack(View view){
        finish();
    }

    /**
     * Takes the next table off the queue, builds a one-element JSON array with its GUID and NAME,
     * and starts DetailInfoTask. The task's success path calls this method again, so the batch
     * proceeds one table at a time until the queue is empty.
     */
    public void toUpdateTables() {
        if (currentUpdateTableLists.size() > 0) {
            TableInfo updateTableInfo = currentUpdateTableLists.get(0);
            currentUpdateTableLists.remove(0);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("GUID", updateTableInfo.getGUID());
                jsonObject.put("NAME", updateTableInfo.getNAME());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
            // Stops the whole batch when less than 200 MB of heap headroom remains. The tables
            // still queued stay unprocessed.
            if (getFreeMemory() < 200) {
                showDialog(StringUtils.getString(R.string.dangqianneicunbugouqingquebaoyouzugouneicunkeyishiyong));
                loadFailed = true;
                updateTableDialog.cancleProgress();
                updateTableDialog.dismiss();
                return;
            }
            // Arguments: the JSON request body, the table GUID (kept as the task's mapId and later
            // as currentLoadTaskId), and the user id.
            new DetailInfoTask().execute(jsonArray.toString(), updateTableInfo.getGUID(), SharedDataUtil.getUserId());
        } else {
            // An empty queue means every table finished, and only then is cancleProgress called.
            updateTableDialog.cancleProgress();
        }
    }

    // 可用内存(MB)
    private long getFreeMemory(){
        //最大分配内存
        long memory = Runtime.getRuntime().maxMemory();
        long free = Runtime.getRuntime().freeMemory();
        long total = Runtime.getRuntime().totalMemory();


        // Headroom equals maximum heap minus the part in use, in MB. Example: max 256 MB, total
        // 180 MB, free 40 MB gives 256 − 140 = 116, which is under 200 and stops the batch.
        return  (memory - (total - free)) / 1024 / 1024;


    }

    /**
     * 显示警告对话框
     * @param updateTableNames
     */
    public void showUpdateWarnDialog(String updateTableNames) {
        // Asks for confirmation before downloading tables that already have data. The queue stays
        // filled while the dialog is open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框内容
        builder.setMessage(StringUtils.getString(R.string.dangqianxuanzediaochabiaozhongcunzaiyiyoushujubiao) + ":\n" + updateTableNames + StringUtils.getString(R.string.qingquerenshifouyaojixugengxin));

        builder.setPositiveButton(StringUtils.getString(R.string.queren),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        // Confirming starts the batch exactly as the update button does when no
                        // warning is needed.
                        totalSize = currentUpdateTableLists.size();
                        showUpdateLoading();
                        toUpdateTables();
                    }
                });

        builder.setNegativeButton(StringUtils.getString(R.string.quxiao),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Cancelling empties the queue, so a later batch starts from a fresh
                        // selection.
                        currentUpdateTableLists.clear();
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * 显示提示对话框
     *
     */
    public void showDialog(String info) {
        // Shows a message with a single confirm button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框内容
        builder.setMessage(info);

        // The confirm listener does nothing. The button click closes the dialog by itself, as it
        // does for any AlertDialog button.
        builder.setPositiveButton(StringUtils.getString(R.string.queren),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                    }
                });

        builder.create().show();
    }

    /**
     * Logs in off the UI thread and hands the reply to updateData on the UI thread.
     */
    class UpdateListTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {

            String userName = params[0];
            String userPsd = params[1];
            // 访问后台
            return UrlService.login(userName, userPsd);

        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // On success the loading dialog is dismissed later through setData, addDataFromSD and
            // message 5. On failure it is dismissed right here.
            if (result.isSuccess()) {
                // The reply object is expected to be a JSONObject; the cast would fail otherwise.
                JSONObject jsonText = (JSONObject) result.getAttr();
                updateData(jsonText);
            } else {
                loadingDialog.dismiss();
                Toast.makeText(FormInfoListActivity.this, StringUtils.getString(R.string.shujuhuoqushibai), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the table lists from a login reply. It accepts either "InitializeNewResult" or
     * "InitializeResult", stores the list for the current mode and caches it in SharedDataUtil,
     * then refreshes the screen. It returns true on every path, including JSON errors.
     */
    public boolean updateData(JSONObject jsonObject) {
        try {
            String responseBody = "";
            if (!jsonObject.isNull("InitializeNewResult")){
                // The newer key is renamed inside the body text and the "({" "})" wrappers are
                // stripped, giving one format to parse.
                responseBody = jsonObject.getString("InitializeNewResult").replace("InitializeNewResult","InitializeResult")
                        .replace("({", "{").replace("})", "}");
            }else {
                responseBody = jsonObject.getString("InitializeResult").replace("({", "{").replace("})", "}");
            }

            JSONObject jsonObject1 = new JSONObject(responseBody);

            if (OperationDataManager.formTypeIn.equals("diaocha")) {
                if (!jsonObject1.isNull("dataDownLoadList")) {
                    JSONArray dataMapsJson = jsonObject1.getJSONArray("dataDownLoadList");
                    OperationDataManager.getInstance().saveDataTableList(dataMapsJson);
                    SharedDataUtil.setMapUpdateList(dataMapsJson);
                }else {
                    // Without a list in the reply, the list cached by a previous refresh is used.
                    // Nothing is stored when there is no cache, but the screen is still refreshed.
                    JSONArray mapUpdateList = SharedDataUtil.getMapUpdateList();
                    if (mapUpdateList != null) {
                        OperationDataManager.getInstance().saveDataTableList(mapUpdateList);
                    }

                }
                setData();
            }else {
                // The non-"diaocha" branch mirrors the one above with dataGCPList and the GCP
                // cache.
                if (!jsonObject1.isNull("dataGCPList")) {
                    JSONArray gcplistJson = jsonObject1.getJSONArray("dataGCPList");
                    OperationDataManager.getInstance().saveGCPDataTableList(gcplistJson);
                    SharedDataUtil.setGcpMapUpdateList(gcplistJson);
                    // Here the list is saved and cached, then shown before the method returns.
                    setData2();
                    return true;
                }
                JSONArray gcpMapUpdateList = SharedDataUtil.getGcpMapUpdateList();
                if (gcpMapUpdateList != null) {
                    OperationDataManager.getInstance().saveGCPDataTableList(gcpMapUpdateList);
                }
                setData2();
            }

        } catch (JSONException e) {
            // If neither result key is present, getString throws here, no list is stored and
            // setData is not reached.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Created on the UI thread, so its messages run on the UI thread. Codes: 0 batch finished, 1
     * table load failed, 2 saved state synced, 5 initial load done.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The success dialog appears only when the last table's load did not fail.
                    if (!loadFailed) showDialog(StringUtils.getString(R.string.diaochabiaogengxinchenggong));
                    List<TableInfo> dataTableList;
                    if (OperationDataManager.formTypeIn.equals("diaocha")) {
                        dataTableList = OperationDataManager.getInstance().getDataTableList();
                    }else {
                        dataTableList = OperationDataManager.getInstance().getGCPDataTableList();
                    }
                    List<TableInfo> tableInfos = dataTableList;
                    // Clears every check mark and reloads update times, so the finished batch
                    // shows as unselected with new dates.
                    for (TableInfo tableInfo : tableInfos) {
                        tableInfo.setUpdateTime(SharedDataUtil.getTableUpdateInfo(tableInfo.getGUID()));
                        tableInfo.isSelect = false;
                    }
                    tableInfoListAdapter.addList(tableInfos);
                    String key = et_key_search.getText().toString();
                    // An active search is applied again so the refreshed list keeps the user's
                    // filter.
                    if (!TextUtils.isEmpty(key)) {
                        searchTableList.clear();
                        List<TableInfo> tableInfoList;
                        if (OperationDataManager.formTypeIn.equals("diaocha")) {
                            tableInfoList = OperationDataManager.getInstance().getDataTableList();
                        }else {
                            tableInfoList = OperationDataManager.getInstance().getGCPDataTableList();
                        }
                        for (TableInfo tableInfo : tableInfoList) {
                            tableInfo.setUpdateTime(SharedDataUtil.getTableUpdateInfo(tableInfo.getGUID()));
                            tableInfo.isSelect = false;
                            if (tableInfo.getNAME().toLowerCase().contains(key.toLowerCase())) {
                                searchTableList.add(tableInfo);
                            }
                        }
                        tableInfoListAdapter.addList(searchTableList);
                    }
                    tableInfoListAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Cancels and closes the progress dialog after showing the failure message.
                    showDialog(StringUtils.getString(R.string.diaochabiaogengxinshibai));
                    updateTableDialog.cancleProgress();
                    updateTableDialog.dismiss();
                    break;
                case 2:
                    // Reached after syncServerData. It dismisses the loading dialog and shows the
                    // full list with fresh update times.
                    loadingDialog.dismiss();

                    List<TableInfo> tableInfoList;
                    if (OperationDataManager.formTypeIn.equals("diaocha")) {
                        tableInfoList = OperationDataManager.getInstance().getDataTableList();
                    }else {
                        tableInfoList = OperationDataManager.getInstance().getGCPDataTableList();
                    }
                    for (TableInfo tableInfo : tableInfoList) {
                        tableInfo.setUpdateTime(SharedDataUtil.getTableUpdateInfo(tableInfo.getGUID()));
                    }
                    tableInfoListAdapter.addList(tableInfoList);
                    tableInfoListAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    // Message 5 only closes the loading dialog and leaves the list as it is.
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Works out a media folder name from the first entry at each level of the reply's selection
     * (YEAR, then keys of one, two and three GUIDs). It compares that name with one built from the
     * stored selection map. When they differ, the image and video folders named from the stored
     * entry are copied to the name built from the reply, and the source folder is deleted only
     * after the copy reports success.
     */
    public void toUpdateTaskFolderName(JSONObject jsonObject) {
        try {
            JSONArray yearJsonArray = jsonObject.getJSONArray("YEAR");
            JSONObject yearJsonObject = (JSONObject) yearJsonArray.get(0);
            String yearName = yearJsonObject.getString("NAME");
            String yearId = yearJsonObject.getString("GUID");
            JSONArray cityJsonArray = jsonObject.getJSONArray(yearId);
            JSONObject cityJsonObject = (JSONObject) cityJsonArray.get(0);
            String cityName = cityJsonObject.getString("NAME");
            String cityId = cityJsonObject.getString("GUID");
            JSONArray nearJsonArray = jsonObject.getJSONArray(yearId + "_" + cityId);
            JSONObject nearJsonObject = (JSONObject) nearJsonArray.get(0);
            String nearName = nearJsonObject.getString("NAME");
            String nearId = nearJsonObject.getString("GUID");
            JSONArray taskJsonArray = jsonObject.getJSONArray(yearId + "_" + cityId + "_" + nearId);
            JSONObject taskJsonObject = (JSONObject) taskJsonArray.get(0);
            String taskName = taskJsonObject.getString("NAME");
            String taskId = taskJsonObject.getString("GUID");
            // Example: names 2020, X, Y and task T give "2020-X-Y-T". The lookup key is the three
            // GUIDs joined by "_".
            String folderNamePre = yearName + "-" + cityName + "-" + nearName + "-" + taskName;
            String key = yearId + "_" + cityId + "_" + nearId;

            // The map to search depends on the mode, so the lookup uses the same map that the
            // merge will update.
            Map<String, Object> selectionMap = OperationDataManager.formTypeIn.equals("guancha")
                    ? OperationDataManager.getInstance().getDataGCSelectionMap()
                    : OperationDataManager.getInstance().getDataSelectionMap();
            org.json.JSONArray jsonArray = (JSONArray) selectionMap.get(key);
            // With no stored entries for this key there is nothing to compare, so no folder is
            // touched.
            if (jsonArray == null || jsonArray.length() == 0) return;
            String newName = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                // If no stored entry has the task GUID, newName stays empty and the compared name
                // ends with "-".
                if (object.getString("GUID").equals(taskId)) {
                    newName = object.getString("NAME");
                    break;
                }
            }
            String folderNameNext = yearName + "-" + cityName + "-" + nearName + "-" + newName;
            // Equal names mean nothing changed, so no copy or delete happens.
            if (folderNameNext.equals(folderNamePre)) return;
            String cacheOldFolderImg = FileReadDataUtil.folder_name + "/img/" + SharedDataUtil.getUserName() + "/" + folderNameNext;
            String cacheNewFolderImg = FileReadDataUtil.folder_name + "/img/" + SharedDataUtil.getUserName() + "/" + folderNamePre;
            String cacheOldFolderVideo = FileReadDataUtil.folder_name + "/video/" + SharedDataUtil.getUserName() + "/" + folderNameNext;
            String cacheNewFolderVideo = FileReadDataUtil.folder_name + "/video/" + SharedDataUtil.getUserName() + "/" + folderNamePre;
            // Only existing folders are copied. The image and video folders are handled
            // independently of each other.
            if (new File(cacheOldFolderImg).exists()){
                if (FileReadDataUtil.copyDirectory(cacheOldFolderImg, cacheNewFolderImg)) FileReadDataUtil.deleteDirectory(cacheOldFolderImg);
            }
            if (new File(cacheOldFolderVideo).exists()){
                if (FileReadDataUtil.copyDirectory(cacheOldFolderVideo, cacheNewFolderVideo)) FileReadDataUtil.deleteDirectory(cacheOldFolderVideo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void uploadLocalFolderName() {
    }

    /**
     * Fetches one table's detail data. On success it merges the reply on a worker thread and then
     * starts the next table from the UI thread. On failure it stops the batch.
     */
    class DetailInfoTask extends AsyncTask<String, Void, Result<Void>> {
        String mapId;

        @Override
        protected Result<Void> doInBackground(String... params) {
            // The GUID is kept in a field because onPostExecute needs it after the background call
            // returns.
            mapId = params[1];
            return UrlService.getDetailInfo(params[0], params[2]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                // Places the bar halfway through this table's share. Example: totalSize 4 gives a
                // share of 25; after the first reply 3 remain, so (4 − 3) × 25 − 12 = 13.
                updateTableDialog.setmTotalProgress(((totalSize - currentUpdateTableLists.size()) *
                        (100 / totalSize) - (100 / totalSize)/2));
                JSONObject testJo = (JSONObject) result.getAttr();
                // The merge and database writes run on a plain thread, keeping them off the UI
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        currentLoadTaskId = mapId;
                        loadFailed = false;
                        loadDataToList(testJo);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed merge has already posted message 1. Returning here
                                // keeps the update time unrecorded and the queue stopped.
                                if (loadFailed) return;
                                // Fills this table's full share. In the example above this gives
                                // 25, and the last table gives 4 × 25 = 100.
                                updateTableDialog.setmTotalProgress((totalSize - currentUpdateTableLists.size()) *
                                        (100 / totalSize));
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String updateTime = dateFormat.format(new Date());
                                // The stored update time is what later triggers the re-download
                                // warning and what list rows show.
                                SharedDataUtil.setTableUpdateInfo(mapId, updateTime);
                                // Starting the next table only after this one is recorded keeps
                                // the downloads strictly one at a time.
                                toUpdateTables();
                            }
                        });
                    }
                }.start();
            } else {
                // A failed request stops the batch. Tables still queued are not tried and no
                // update time is written.
                loadFailed = true;
                updateTableDialog.cancleProgress();
                updateTableDialog.dismiss();
                showDialog(StringUtils.getString(R.string.xiazaishibai));
            }
        }
    }
}
