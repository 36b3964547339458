/*
 * Android screen that lists inbound plans from the stock service, filtered by year, area, season,
 * company, breed and a name, and lets the user edit a plan or submit a locally saved version of
 * it. When offline, the search button replays the last server response cached in
 * datacache/serverdata.txt. When online, it merges every local plan file under data/ into one JSON
 * object and sends it with the filters through GetGrnInfo. That task caches the response and
 * parses it in initServerData into grninfolist and the adapter. Submit sends one local file
 * through UpdateSingleGrnInfo, then deletes that file and reloads. The tasks share grninfolist,
 * nameList, delType and mode with the UI.
 */
package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.plugin_stock.R;
import com.galderio.plugin_stock.adapters.InboundPlanApplyAdapter;
import com.galderio.plugin_stock.bean.GrndataInfo;
import com.galderio.plugin_stock.bean.InboundPlan;
import com.galderio.plugin_stock.service.StockService;
import com.galderio.plugin_stock.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入库申请
 */
public class InboundPlanApplyActivity extends Activity {

    /**
     * Maps each year's display name to its GUID. The spinner shows the names and the request sends
     * the mapped value. The map is cleared and rebuilt on every setData call.
     */
    HashMap<String, String> hm_year = new HashMap<>();
    HashMap<String, String> hm_address = new HashMap<>();
    /**
     * Unlike the other maps, this one stores the season's "ID" field, not a GUID.
     */
    HashMap<String, String> hm_season = new HashMap<>();
    HashMap<String, String> hm_company = new HashMap<>();

    Spinner spinner_year, spinner_address, spinner_season, spinner_company, spinner_breed;
    TextView btn_search;
    EditText et_name;
    ListView lv_list;
    InboundPlanApplyAdapter inboundPlanApplyAdapter;
    /**
     * Plans currently shown. Both click listeners read an int tag from the clicked view and use it
     * as an index into this list.
     */
    List<InboundPlan> grninfolist = new ArrayList<>();

    /**
     * File names found under the user's data folder by loadLocalData. They are used to build the
     * search payload and are handed to the adapter.
     */
    ArrayList<String> nameList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * GUID of the selected breed, looked up through breed_mode. It is set in onCreate and again
     * before each request; if no breed is selected it ends up null.
     */
    String mode;
    /**
     * Set to "delall" or "delsingle" in GetGrnInfo.doInBackground and read later by
     * initServerData; only "delall" wipes the local data folder.
     */
    String delType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_plan_apply);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run first: it finds the spinners, creates the adapter and loads local file names,
        // which setData and the listeners depend on.
        initView();
        setData();
        // Finds spinner_breed and fills breed_mode, so the lookup below only works after this
        // call.
        initBreed();
        mode = breed_mode.get(spinner_breed.getSelectedItem());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any request code is accepted; this screen only launches the edit screen, with code 170.
        if (resultCode == RESULT_OK) {
            // Re-reads the local file names before the spinners are rebuilt. Setting new spinner
            // adapters in setData resets each selection to the first item.
            loadLocalData();
            inboundPlanApplyAdapter.notifyDataSetChanged();
            setData();
        }
    }

    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("入库申请");
        loadingDialog = LoadingDialog.createDialog(this);


        spinner_year = findViewById(R.id.spinner_year);
        spinner_address = findViewById(R.id.spinner_address);
        spinner_season = findViewById(R.id.spinner_season);
        spinner_company = findViewById(R.id.spinner_company);
        et_name = findViewById(R.id.et_name);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Offline path: shows the cached last response instead of querying the server.
                if (!isNetworkConnected(InboundPlanApplyActivity.this)) {
                    String file_cache_path = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/datacache/";
                    File file3 = new File(file_cache_path);
                    // Only the folder is checked; the file read below is assumed to be inside it.
                    if (!file3.exists()) {
                        loadingDialog.dismiss();
                        Toast.makeText(InboundPlanApplyActivity.this, "暂没有数据", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String data = FileReadDataUtil.txt2String(file_cache_path + "serverdata.txt");
                        // Cleared first because initServerData appends to the list rather than
                        // replacing it.
                        grninfolist.clear();
                        initServerData(data);
                        setData();
                        loadingDialog.dismiss();
                    }
                } else {
                    // Stays empty when the data folder is missing or holds no files, so the server
                    // gets no local plans.
                    String localData = "";
                    String filePath = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data/";
                    if (new File(filePath).exists()) {
                        // Merges the top-level members of every local file into one object. Each
                        // file loses everything up to its first "{" and its last character. For
                        // example, {"a":1} and {"b":2} become "a":1 and "b":2, which are joined
                        // into {"a":1,"b":2}. A key that appears in two files is written twice.
                        if (nameList.size() > 0) {
                            JSONObject object = new JSONObject();
                            for (int i = 0; i < nameList.size(); i++) {
                                if (i == 0) {
                                    String s = FileReadDataUtil.txt2String(filePath + nameList.get(i));
                                    String ss = s.substring(s.indexOf("{") + 1, s.length() - 1);
                                    localData = localData + ss;
                                } else {
                                    String s = FileReadDataUtil.txt2String(filePath + nameList.get(i));
                                    String ss = s.substring(s.indexOf("{") + 1, s.length() - 1);
                                    localData = localData + "," + ss;
                                }
                            }
                            localData ="{" +localData +"}";
                        }
                    }
                    // Each spinner must have a selected item, since its text is used as a key into
                    // the matching map.
                    String s_year = spinner_year.getSelectedItem().toString();
                    String area_guid = hm_address.get(spinner_address.getSelectedItem().toString());
                    String season = hm_season.get(spinner_season.getSelectedItem().toString());
                    String company = hm_company.get(spinner_company.getSelectedItem().toString());
                    mode = breed_mode.get(spinner_breed.getSelectedItem());
                    // Argument order is userId, name, year GUID, company GUID, area GUID, season
                    // ID, merged local data, delete type and mode. GetGrnInfo keeps index 7 for
                    // itself and sends the rest.
                    new GetGrnInfo().execute(SharedDataUtil.getUserId(), et_name.getText().toString(),
                            hm_year.get(s_year), company, area_guid, season, localData, "delall", mode);

                }
            }
        });


        lv_list = findViewById(R.id.lv_list);
        // The adapter must exist before loadLocalData, which passes the file names to it.
        inboundPlanApplyAdapter = new InboundPlanApplyAdapter(this, submitClickListener, editClickListener);
        loadLocalData();
        lv_list.setAdapter(inboundPlanApplyAdapter);
    }

    /**
     * Rebuilds the year, area, season and company spinners from shared data. The breed spinner is
     * built only once, in onCreate.
     */
    public void setData() {
        initYear();
        initAddress();
        initSeason();
        initCompany();
    }

    /**
     * 判断当前是否有网络
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network. Otherwise it
        // reports isAvailable, not whether the network is connected.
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

    /**
     * 数据加载
     */
    public void showData() {
        // Passes the current plan list to the adapter and asks the list view to redraw.
        inboundPlanApplyAdapter.addList(grninfolist);
        inboundPlanApplyAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化 年度
     */
    public void initYear() {
        // A name that appears twice is listed twice, but the map keeps only the GUID of the later
        // entry. If parsing fails partway, the map keeps the entries added so far and the spinner
        // keeps its previous adapter.
        spinner_year.setVisibility(View.VISIBLE);
        hm_year.clear();
        List<String> dataset = new ArrayList<>();
        try {
            // 获取年度信息
            JSONArray record = new JSONArray(SharedDataUtil.getRetConYear());
            for (int a = 0; a < record.length(); a++) {
                JSONObject object = record.getJSONObject(a);
                hm_year.put(object.getString("NAME"), object.getString("GUID"));
                dataset.add(object.getString("NAME"));
            }
            // 将可选内容与ArrayAdapter连接起来
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_customize_middle, dataset);
            //设置spinner+的不同样式
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            spinner_year.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生产基地
     */
    public void initAddress() {
        spinner_address.setVisibility(View.VISIBLE);
        hm_address.clear();
        List<String> dataset = new ArrayList<>();
        try {
            // 获取生产基地
            JSONArray record = new JSONArray(SharedDataUtil.getRetConArea());
            for (int a = 0; a < record.length(); a++) {
                JSONObject object = record.getJSONObject(a);
                hm_address.put(object.getString("NAME"), object.getString("GUID"));
                dataset.add(object.getString("NAME"));
            }
            // 将可选内容与ArrayAdapter连接起来
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_customize_middle, dataset);
            //设置spinner+的不同样式
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            spinner_address.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 季节
     */
    public void initSeason() {
        spinner_season.setVisibility(View.VISIBLE);
        hm_season.clear();
        List<String> dataset = new ArrayList<>();
        try {
            // Prints the raw season JSON to standard output before parsing it.
            System.out.println(SharedDataUtil.getRetConSeason());
            // 获取季节信息
            JSONArray record = new JSONArray(SharedDataUtil.getRetConSeason());
            for (int a = 0; a < record.length(); a++) {
                JSONObject object = record.getJSONObject(a);
                // The season value sent to the server is this ID.
                hm_season.put(object.getString("NAME"), object.getString("ID"));
                dataset.add(object.getString("NAME"));
            }
            // 将可选内容与ArrayAdapter连接起来
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_customize_middle, dataset);
            //设置spinner+的不同样式
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            spinner_season.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 委托单位 *
     */
    public void initCompany() {
        spinner_company.setVisibility(View.VISIBLE);
        hm_company.clear();
        List<String> dataset = new ArrayList<>();
        try {
            // 获取委托单位
            JSONArray record = new JSONArray(SharedDataUtil.getRetConCompany());
            for (int a = 0; a < record.length(); a++) {
                JSONObject object = record.getJSONObject(a);
                hm_company.put(object.getString("NAME"), object.getString("GUID"));
                dataset.add(object.getString("NAME"));
            }
            // 将可选内容与ArrayAdapter连接起来
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_customize_middle, dataset);
            //设置spinner+的不同样式
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            spinner_company.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the public void (View) form that a layout click attribute needs. It closes the screen.
     */
    public void onTitleBack(View view) {
        finish();
    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingDialog.show();
            // The tag is the row's position in grninfolist.
            int position = (int) v.getTag();
            InboundPlan info = grninfolist.get(position);
            String filePath = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data/";
            // Only the folder is checked; the plan's own file is expected to be at
            // data/<GUID>.txt.
            if (!new File(filePath).exists()) {
                loadingDialog.dismiss();
                Toast.makeText(InboundPlanApplyActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                return;
            } else {
                String data = FileReadDataUtil.txt2String(filePath + info.getGUID() + ".txt");
                // The GUID is passed along so that onPostExecute knows which local file to delete
                // after a successful update.
                new UpdateSingleGrnInfo().execute(data, info.getGUID());
            }

        }
    };

    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            InboundPlan info = grninfolist.get(position);
            Intent intent = new Intent(InboundPlanApplyActivity.this, InboundApplyEditActivity.class);
            // InboundPlan must be Serializable or Parcelable to travel as an extra.
            intent.putExtra("plan", info);
            // The edit screen reports back through onActivityResult, which reloads only on
            // RESULT_OK.
            startActivityForResult(intent, 170);

        }
    };

    public void loadLocalData() {
        String filePath = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data/";
        // When the folder is missing, nameList keeps its old contents and the adapter is not
        // updated.
        if (!new File(filePath).exists()) {
            return;
        } else {
            nameList = FileReadDataUtil.getAllFileName(filePath);
            inboundPlanApplyAdapter.setLocalFiles(nameList);
        }
    }


    /**
     * Uploads one locally stored plan. On status "0" it removes the plan's file and reloads the
     * list from the server without wiping the other local files.
     */
    class UpdateSingleGrnInfo extends AsyncTask<String, Void, Result<Void>> {
        String guid;

        @Override
        protected Result<Void> doInBackground(String... strings) {
            // Stored in a field so that onPostExecute, which runs on the UI thread after this
            // method, can read it.
            guid = strings[1];
            return StockService.updateSingleGrnInfo(SharedDataUtil.getUserId(), strings[0]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            JSONObject attr = (JSONObject) result.getAttr();
            try {
                // 获取信息列表并转成字符串
                String dataInfo = attr.getString("UpdateSingleGrnInfoNewResult").replace("({", "{").replace("})", "}");

                JSONObject data = new JSONObject(dataInfo);
                if (!data.isNull("status")) {
                    // In this response, "0" means the update succeeded. A status of "1", or no
                    // status at all, leaves the screen unchanged apart from closing the dialog.
                    if (data.getString("status").equals("0")) {
                        // Empties the shown list before the reload, which refills it.
                        grninfolist.clear();
                        showData();
                        String filePath = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data/" + guid + ".txt";
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // Refreshes nameList so the deleted file is no longer offered to the
                        // adapter.
                        loadLocalData();

                        String s_year = spinner_year.getSelectedItem().toString();
                        String area_guid = hm_address.get(spinner_address.getSelectedItem().toString());
                        String season = hm_season.get(spinner_season.getSelectedItem().toString());
                        String company = hm_company.get(spinner_company.getSelectedItem().toString());

                        mode = breed_mode.get(spinner_breed.getSelectedItem());
                        // Sends no local data and uses "delsingle", so the remaining local files
                        // survive the reload.
                        new GetGrnInfo().execute(SharedDataUtil.getUserId(), et_name.getText().toString(),
                                hm_year.get(s_year), company, area_guid, season, "", "delsingle", mode);
                    } else if (data.getString("status").equals("1")) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Parses a server response into grninfolist and shows it. The caller must clear the list
     * first, because plans are appended. Status "0" returns without touching the adapter, status
     * "1" carries data, and any other value or a missing status shows an error toast.
     */
    public void initServerData(String callStr) {
        try {
            // 获取信息列表并转成字符串
            String dataInfo = callStr;

            JSONObject data = new JSONObject(dataInfo);
            if (!data.isNull("status")) {
                if (data.getString("status").equals("0")) {
                    return;
                } else if (data.getString("status").equals("1")) {
                    // "grninfo" holds the plans. "grndatainfo" is an object whose keys are plan
                    // IDs and whose values are arrays of that plan's lines.
                    JSONArray users = data.getJSONArray("grninfo");
                    JSONObject userdataarray = data.getJSONObject("grndatainfo");
                    for (int i = 0; i < users.length(); i++) {
                        InboundPlan info = new InboundPlan();
                        JSONObject userinfo = users.getJSONObject(i);
                        // Each field is copied only when it is present and not null; otherwise the
                        // bean keeps its default.
                        if (!userinfo.isNull("ID")) {
                            info.setGUID(userinfo.getString("ID"));
                        }
                        if (!userinfo.isNull("NO")) {
                            info.setNO(userinfo.getString("NO"));
                        }
                        if (!userinfo.isNull("NAME")) {
                            info.setNAME(userinfo.getString("NAME"));
                        }
                        if (!userinfo.isNull("STATUSNAME")) {
                            info.setSTATUSNAME(userinfo.getString("STATUSNAME"));
                        }
                        if (!userinfo.isNull("SEASON_NAME")) {
                            info.setSEASONNAME(userinfo.getString("SEASON_NAME"));
                        }
                        if (!userinfo.isNull("AREA_NAME")) {
                            info.setAREANAME(userinfo.getString("AREA_NAME"));
                        }
                        if (!userinfo.isNull("COMPANY_NAME")) {
                            info.setCOMPANYNAME(userinfo.getString("COMPANY_NAME"));
                        }
                        if (!userinfo.isNull("CREATEUSERNAME")) {
                            info.setUSERNAME(userinfo.getString("CREATEUSERNAME"));
                        }
                        if (!userinfo.isNull("CREATETIME")) {
                            info.setCDATE(userinfo.getString("CREATETIME"));
                        }
                        if (!userinfo.isNull("UPDATETIME")) {
                            info.setUDATE(userinfo.getString("UPDATETIME"));
                        }
                        if (!userinfo.isNull("YEAR_NAME")) {
                            info.setYEARNAME(userinfo.getString("YEAR_NAME"));
                        }
                        if (!userinfo.isNull("COMPANY_GUID")) {
                            info.setCOMPANY_GUID(userinfo.getString("COMPANY_GUID"));
                        }
                        if (!userinfo.isNull("MODE")) {
                            info.setMODE(userinfo.getString("MODE"));
                        }

                        // Throws if the plan has no ID or no entry in grndatainfo. That aborts the
                        // whole parse and jumps to the catch, which shows only the plans added so
                        // far.
                        JSONArray array = userdataarray.getJSONArray(info.getGUID());
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                GrndataInfo userdata = new GrndataInfo();
                                JSONObject userdatainfo = array.getJSONObject(j);

                                if (!userdatainfo.isNull("DEALWAY")) {
                                    userdata.setDEALWAY(userdatainfo.getString("DEALWAY"));
                                }
                                if (!userdatainfo.isNull("ID")) {
                                    userdata.setGUID(userdatainfo.getString("ID"));
                                }
                                if (!userdatainfo.isNull("RESOURCE_CODE")) {
                                    userdata.setRESOURCE_CODE(userdatainfo.getString("RESOURCE_CODE"));
                                }
                                if (!userdatainfo.isNull("RESOURCE_NAME")) {
                                    userdata.setRESOURCE_NAME(userdatainfo.getString("RESOURCE_NAME"));
                                }
                                if (!userdatainfo.isNull("USID")) {
                                    userdata.setUSID(userdatainfo.getString("USID"));
                                }
                                if (!userdatainfo.isNull("SEEDTYPE")) {
                                    userdata.setSEEDTYPE(userdatainfo.getString("SEEDTYPE"));
                                }
                                if (!userdatainfo.isNull("ORIQTY")) {
                                    userdata.setORIQTY(userdatainfo.getString("ORIQTY"));
                                }
                                if (!userdatainfo.isNull("ORIUNIT")) {
                                    userdata.setORIUNIT(userdatainfo.getString("ORIUNIT"));
                                }
                                if (!userdatainfo.isNull("RATE")) {
                                    userdata.setRATE(userdatainfo.getString("RATE"));
                                }
                                if (!userdatainfo.isNull("QTY")) {
                                    userdata.setQTY(userdatainfo.getString("QTY"));
                                }
                                if (!userdatainfo.isNull("UNIT_NAME")) {
                                    userdata.setUNIT(userdatainfo.getString("UNIT_NAME"));
                                }
                                if (!userdatainfo.isNull("STATUS")) {
                                    userdata.setSTATUSID(userdatainfo.getString("STATUS"));
                                }
                                if (!userdatainfo.isNull("STATUSNAME")) {
                                    userdata.setSTATUSNAME(userdatainfo.getString("STATUSNAME"));
                                }
                                if (!userdatainfo.isNull("WHITEM_NAME")) {
                                    userdata.setWHITEM_NAME(userdatainfo.getString("WHITEM_NAME"));
                                }
                                if (!userdatainfo.isNull("GRN_ID")) {
                                    userdata.setGRN_ID(userdatainfo.getString("GRN_ID"));
                                }
                                if (!userdatainfo.isNull("RESOURCE_ID")) {
                                    userdata.setRESOURCE_ID(userdatainfo.getString("RESOURCE_ID"));
                                }
                                if (!userdatainfo.isNull("COMPANY_GUID")) {
                                    userdata.setCOMPANY_GUID(userdatainfo.getString("COMPANY_GUID"));
                                }
                                if (!userdatainfo.isNull("MODE")) {
                                    userdata.setMODE(userdatainfo.getString("MODE"));
                                }
                                if (!userdatainfo.isNull("RESOURCE_TYPE")) {
                                    userdata.setRESOURCE_TYPE(userdatainfo.getString("RESOURCE_TYPE"));
                                }
                                if (!userdatainfo.isNull("RESOURCE_TYPE_NAME")) {
                                    userdata.setRESOURCE_TYPE_NAME(userdatainfo.getString("RESOURCE_TYPE_NAME"));
                                }
                                if (!userdatainfo.isNull("UNIT_ID")) {
                                    userdata.setUNIT_ID(userdatainfo.getString("UNIT_ID"));
                                }
                                if (!userdatainfo.isNull("WHITEM_ID")) {
                                    userdata.setWHITEM_ID(userdatainfo.getString("WHITEM_ID"));
                                }


                                // Tags each line as coming from the server rather than from a
                                // local file.
                                userdata.setFromType("server");
                                info.getGrndataInfoList().add(userdata);
                            }

                        }

                        grninfolist.add(info);

                    }

                    // Runs only online and only after a "delall" request has parsed. It removes
                    // every local plan file, since all of them were just sent, and clears the
                    // names held by the adapter. A replayed cache never deletes files, because
                    // this check fails offline.
                    if (isNetworkConnected(this)){
                        if (delType.equals("delall")){
                            FileReadDataUtil.deleteDirectory(FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data/");
                            nameList.clear();
                            inboundPlanApplyAdapter.setLocalFiles(nameList);
                        }
                    }
                    showData();
                } else {
                    Toast.makeText(this, "数据信息获取失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "数据信息获取失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Shows whatever plans were parsed before the failure.
            showData();
            Toast.makeText(this, "数据信息获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the filtered plan list. It caches the unwrapped response for offline use, then
     * parses it.
     */
    class GetGrnInfo extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... strings) {
            // Index 7 is the delete type. It is kept for initServerData and not sent to the
            // service; index 8, the mode, goes in its place.
            delType = strings[7];
            return StockService.getGrnInfo(strings[0], strings[1], strings[2], strings[3], strings[4], strings[5], strings[6],strings[8]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // Cleared before parsing because initServerData appends.
            grninfolist.clear();
            loadingDialog.dismiss();
            JSONObject attr = (JSONObject) result.getAttr();
            try {
                // 获取信息列表并转成字符串
                String dataInfo = attr.getString("GetGrnInfoNewResult").replace("({", "{").replace("})", "}");
                // Cached before parsing, so an offline search replays the last response even if it
                // carried an error status.
                saveToTextFile(dataInfo);
                initServerData(dataInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Writes the response under the user's datacache folder, where the offline branch of the
     * search button reads it back.
     */
    public void saveToTextFile(String dataInfo) {
        String filePath = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/datacache/";
        FileReadDataUtil.writeTXT(filePath, "serverdata", dataInfo);
    }

    /**
     * Maps each breed name to its GUID. It is filled once by initBreed and read whenever a request
     * is built.
     */
    HashMap<String, String> breed_mode = new HashMap<>();

    public void initBreed() {
        spinner_breed = findViewById(R.id.spinner_breed);
        // The listener does nothing. The breed is read from the spinner only when a request is
        // built.
        spinner_breed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });//初始化 作业类型  品种
        // Filled like the other spinners: names are shown and NAME maps to GUID, so a repeated
        // name keeps the later GUID.
        breed_mode.clear();
        List<String> dataset = new ArrayList<String>();
        try {
            // 获取基础信息数据列表
            JSONArray record = new JSONArray(SharedDataUtil.getDtResBreed());
            for (int a = 0; a < record.length(); a++) {
                JSONObject object = record.getJSONObject(a);
                breed_mode.put(object.getString("NAME"), object.getString("GUID"));
                dataset.add(object.getString("NAME"));
            }
            // 将可选内容与ArrayAdapter连接起来
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_customize_middle, dataset);
            //设置spinner+的不同样式
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            spinner_breed.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
