/*
 * Lists outbound requests for the current user and lets each one be submitted or edited. Year,
 * company, area, season and breed spinners plus a name field set the search filters. When the
 * device is online, the search merges every draft file in the user's data3 folder into one JSON
 * object and sends it with the filters through GetInvoiceInfo. The response is cached under
 * datacache, and initServerData parses it into outvoiceinfolist for the list adapter. When
 * offline, the last cached response is parsed instead. Submitting a row sends its draft through
 * UpdateSingleInvoiceInfo and, if that succeeds, deletes the draft and runs the search again.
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
import com.galderio.plugin_stock.adapters.OutboundPlanApplyAdapter;
import com.galderio.plugin_stock.bean.InvoicedataInfo;
import com.galderio.plugin_stock.bean.OutboundPlan;
import com.galderio.plugin_stock.service.StockService;
import com.galderio.plugin_stock.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutboundPlanApplyActivity extends Activity {
    Spinner spinner_year, spinner_company, spinner_season, spinner_address, spinner_breed;
    EditText et_name;
    TextView btn_search;
    /**
     * Each hm_ map links a spinner's display NAME to the id sent to the server; the initX methods
     * rebuild the maps together with their spinner lists.
     */
    HashMap<String, String> hm_year = new HashMap<>();
    HashMap<String, String> hm_address = new HashMap<>();
    HashMap<String, String> hm_season = new HashMap<>();
    HashMap<String, String> hm_company = new HashMap<>();
    /**
     * Breed GUID for the current request, read again from spinner_breed each time a request is
     * built.
     */
    String mode;

    ListView lv_list;

    /**
     * Rows shown by the list; a row view's Integer tag is used as an index into this list, so it
     * must stay in step with what the adapter displays.
     */
    List<OutboundPlan> outvoiceinfolist = new ArrayList<>();

    OutboundPlanApplyAdapter outboundPlanApplyAdapter;

    //loading
    private LoadingDialog loadingDialog;

    /**
     * File names found in the data3 folder; drafts are read as data3/<GUID>.txt, so each name ties
     * a draft to a plan's GUID. Only loadLocalData refills it, and an online search that succeeds
     * with delType "delall" clears it.
     */
    ArrayList<String> nameList = new ArrayList<>();

    /**
     * Passes the draft file names to the adapter. If the data3 folder does not exist, it returns
     * early and leaves nameList and the adapter's files as they were.
     */
    public void loadLocalData() {
        String folderPath = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data3/";
        File fileFolder = new File(folderPath);
        if (!fileFolder.exists()) {
            return;
        }
        nameList = FileReadDataUtil.getAllFileName(folderPath);
        outboundPlanApplyAdapter.setLocalFiles(nameList);
    }

    String delType = "";//请求类型（delall、delsingle）

    /**
     * Breed display NAME to GUID, filled by initBreed.
     */
    HashMap<String, String> breed_mode = new HashMap<>();

    /**
     * The order matters: initView must run first because it finds the spinners that setData fills.
     * initBreed finds spinner_breed, so mode can only be read after it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_plan_apply);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        setData();
        initBreed();
        mode = breed_mode.get(spinner_breed.getSelectedItem());
    }

    /**
     * The request code is not checked, so any RESULT_OK, including the edit screen's code 170,
     * reloads the draft names and rebuilds the filter spinners with new adapters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        if (resultCode == RESULT_OK) {
            loadLocalData();
            outboundPlanApplyAdapter.notifyDataSetChanged();
            setData();
        }
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("出库申请");
        // Shown at the start of every search or submit; each path must end with dismiss, either
        // directly or in the task's onPostExecute.
        loadingDialog = LoadingDialog.createDialog(this);
        spinner_year = (Spinner) findViewById(R.id.spinner_year);
        spinner_address = (Spinner) findViewById(R.id.spinner_address);
        spinner_season = (Spinner) findViewById(R.id.spinner_season);
        spinner_company = (Spinner) findViewById(R.id.spinner_company);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_search = (TextView) findViewById(R.id.btn_search);

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Offline: there is no request, so the result can only come from the last response
                // that saveToTextFile cached.
                if (!isNetworkConnected(OutboundPlanApplyActivity.this)) {
                    // If this folder is missing, nothing was ever cached, so the user is told
                    // there is no data.
                    String folderVolumeName = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/datacache/";
                    File folderVolume = new File(folderVolumeName);
                    if (!folderVolume.exists()) {
                        Toast.makeText(OutboundPlanApplyActivity.this, "暂没有数据", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        return;
                    }
                    String serverdata1 = FileReadDataUtil.txt2String(folderVolumeName + "serverdata3.txt");
                    initServerData(serverdata1);
                    setData();
                    loadingDialog.dismiss();
                } else {
                    // Stays "" when the folder or nameList is empty, and that empty string is sent
                    // as the local data.
                    String allLocalData = "";
                    String folderName = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data3/";
                    File folder = new File(folderName);
                    if (folder.exists()) {
                        if (nameList.size() > 0) {
                            JSONObject json = new JSONObject();
                            for (int i = 0; i < nameList.size(); i++) {
                                String localData = "";
                                if (i == 0) {
                                    localData = FileReadDataUtil.txt2String(folderName + nameList.get(i));
                                    // Cuts each file's text from just after its first "{" up to,
                                    // but not including, its last character. This strips the outer
                                    // braces, so the files' members can be joined with commas and
                                    // wrapped once. For example, {"A":[1]} and {"B":[2]} become
                                    // {"A":[1],"B":[2]}.
                                    allLocalData = allLocalData + localData.substring(localData.indexOf("{") + 1, localData.length() - 1);
                                } else {
                                    localData = FileReadDataUtil.txt2String(folderName + nameList.get(i));
                                    allLocalData = allLocalData + "," + localData.substring(localData.indexOf("{") + 1, localData.length() - 1);
                                }
                            }
                            allLocalData = "{" + allLocalData + "}";
                        }
                    }
                    String year = spinner_year.getSelectedItem().toString();
                    String address = spinner_address.getSelectedItem().toString();
                    String season = spinner_season.getSelectedItem().toString();
                    String company = spinner_company.getSelectedItem().toString();
                    mode = breed_mode.get(spinner_breed.getSelectedItem());
                    // The arguments are matched by position in GetInvoiceInfo: 0 user id, 1 name,
                    // 2 year, 3 company, 4 area, 5 season, 6 merged drafts, 7 delType, 8 breed
                    // mode. "delall" lets a successful reply delete the whole draft folder.
                    new GetInvoiceInfo().execute(SharedDataUtil.getUserId(), et_name.getText().toString(),
                            hm_year.get(year), hm_company.get(company),
                            hm_address.get(address), hm_season.get(season),allLocalData,"delall",mode);
                }

            }
        });

        lv_list = (ListView) findViewById(R.id.lv_list);
        // The adapter must exist before loadLocalData runs on the next line, because loadLocalData
        // passes the file names to it.
        outboundPlanApplyAdapter = new OutboundPlanApplyAdapter(OutboundPlanApplyActivity.this, submitClickListener, editClickListener);
        loadLocalData();
        lv_list.setAdapter(outboundPlanApplyAdapter);
    }

    /**
     * Rebuilds all four filter spinners from the option lists held by SharedDataUtil. Breed is
     * left out and is filled only by initBreed.
     */
    public void setData() {
        initYear();
        initAddress();
        initSeason();
        initCompany();
    }

    /**
     * Sends one plan's draft file, named by its GUID, to the server. The view's tag must be an
     * Integer position in outvoiceinfolist.
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingDialog.show();
            int selectPosition = (int) v.getTag();
            OutboundPlan selectOutboundPlan = outvoiceinfolist.get(selectPosition);
            String folderName = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data3/";
            File folder = new File(folderName);
            // With no draft folder there is nothing to send, so the dialog is closed here because
            // no task will close it.
            if (!folder.exists()) {
                loadingDialog.dismiss();
                Toast.makeText(OutboundPlanApplyActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                return;
            }
            String data = FileReadDataUtil.txt2String(folderName + selectOutboundPlan.getGUID() + ".txt");
            new UpdateSingleInvoiceInfo().execute(data,selectOutboundPlan.getGUID());
        }
    };

    /**
     * Opens the edit screen for the tagged row, passing the OutboundPlan as the "plan" extra with
     * request code 170; onActivityResult handles the return.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int selectPosition = (int) v.getTag();
            OutboundPlan selectOutboundPlan = outvoiceinfolist.get(selectPosition);
            Intent intent = new Intent(OutboundPlanApplyActivity.this, OutboundApplyEditActivity.class);
            intent.putExtra("plan", selectOutboundPlan);
            startActivityForResult(intent, 170);
        }
    };

    //检查网络
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network, and otherwise
        // returns whether the active network is available.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    // 显示信息
    public void showData() {
        // Gives the current outvoiceinfolist to the adapter. It is also called after a parse
        // error, so rows built before the error are still shown.
        outboundPlanApplyAdapter.addList(outvoiceinfolist);
        outboundPlanApplyAdapter.notifyDataSetChanged();
    }

    //年份
    public void initYear() {
        // initYear, initAddress, initSeason and initCompany share one pattern: parse a JSON array
        // of objects, map each NAME to its id and list the names in order. If two entries share a
        // NAME, the map keeps the later id while the spinner shows both. On a parse error the map
        // is already cleared but the spinner keeps its old adapter.
        spinner_year.setVisibility(View.VISIBLE);
        hm_year.clear();
        List<String> list = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getRetConYear());
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject obj = jsonArray.getJSONObject(k);
                hm_year.put(obj.getString("NAME"), obj.getString("GUID"));
                list.add(obj.getString("NAME"));
            }
            ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_year.setAdapter(dataAdapter);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    //地区
    public void initAddress() {
        spinner_address.setVisibility(View.VISIBLE);
        hm_address.clear();
        List<String> list = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getRetConArea());
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject obj = jsonArray.getJSONObject(k);
                hm_address.put(obj.getString("NAME"), obj.getString("GUID"));
                list.add(obj.getString("NAME"));
            }
            ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_address.setAdapter(dataAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //季度
    public void initSeason() {
        spinner_season.setVisibility(View.VISIBLE);
        hm_season.clear();
        List<String> list = new ArrayList<String>();
        try {
            System.out.println(SharedDataUtil.getRetConSeason());
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getRetConSeason());
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject obj = jsonArray.getJSONObject(k);
                // Season is the only filter that maps to the "ID" field instead of "GUID".
                hm_season.put(obj.getString("NAME"), obj.getString("ID"));
                list.add(obj.getString("NAME"));
            }
            ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_season.setAdapter(dataAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //公司
    public void initCompany() {
        spinner_company.setVisibility(View.VISIBLE);
        hm_company.clear();
        List<String> list = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getRetConCompany());
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject obj = jsonArray.getJSONObject(k);
                hm_company.put(obj.getString("NAME"), obj.getString("GUID"));
                list.add(obj.getString("NAME"));
            }
            ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_company.setAdapter(dataAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //返回上一级
    public void onTitleBack(View view) {
        finish();
    }

    //初始化数据：定义一个对象将请求的出库计划数据赋值到对象中，并把值保存到一个对象列表中，在显示的时候遍历列表将值显示出来
    public void initServerData(String data) {
        // Status "0" means no data and leaves the list unchanged. Status "1" rebuilds the list. A
        // missing status or any other value shows a failure toast.
        try {
            JSONObject json = new JSONObject(data);
            if (json.isNull("status")) {
                Toast.makeText(OutboundPlanApplyActivity.this, "数据信息获取失败", Toast.LENGTH_SHORT).show();
            } else {
                if (json.getString("status").equals("0")) {
                    // 无数据，不做处理
                } else if (json.getString("status").equals("1")) {
                    // Cleared before parsing, so a JSONException later in the loop leaves only the
                    // plans parsed so far, and the catch block then shows them.
                    outvoiceinfolist.clear();
                    //获取单号信息的数组
                    JSONArray JSONArray_subInfo = json.getJSONArray("invinfo");
                    //获取单号数据信息
                    final JSONObject JSONObject_dataInfo = json.getJSONObject("invdatainfo");
                    // Each plan's ID becomes its GUID and the key into invdatainfo. A missing key,
                    // or an ID left unset, makes getJSONArray throw, which stops the loop and goes
                    // to the catch block.
                    for (int i = 0; i < JSONArray_subInfo.length(); i++) {
                        //创建对象存储订单信息
                        OutboundPlan outboundPlan = new OutboundPlan();
                        JSONObject subObj = JSONArray_subInfo.getJSONObject(i);
                        if (!subObj.isNull("ID"))
                            outboundPlan.setGUID(subObj.getString("ID"));
                        if (!subObj.isNull("NO"))
                            outboundPlan.setNO(subObj.getString("NO"));
                        if (!subObj.isNull("NAME"))
                            outboundPlan.setNAME(subObj.getString("NAME"));
                        if (!subObj.isNull("STATUSNAME"))
                            outboundPlan.setSTATUSNAME(subObj.getString("STATUSNAME"));
                        if (!subObj.isNull("SEASON_NAME"))
                            outboundPlan.setSEASONNAME(subObj.getString("SEASON_NAME"));
                        if (!subObj.isNull("AREA_NAME"))
                            outboundPlan.setAREANAME(subObj.getString("AREA_NAME"));
                        if (!subObj.isNull("COMPANY_NAME"))
                            outboundPlan.setCOMPANYNAME(subObj.getString("COMPANY_NAME"));
                        if (!subObj.isNull("CREATEUSERNAME"))
                            outboundPlan.setUSERNAME(subObj.getString("CREATEUSERNAME"));
                        if (!subObj.isNull("CREATETIME"))
                            outboundPlan.setCDATE(subObj.getString("CREATETIME"));
                        if (!subObj.isNull("UPDATETIME"))
                            outboundPlan.setUDATE(subObj.getString("UPDATETIME"));
                        if (!subObj.isNull("YEAR_NAME"))
                            outboundPlan.setYEARNAME(subObj.getString("YEAR_NAME"));
                        if (!subObj.isNull("COMPANY_GUID"))
                            outboundPlan.setCOMPANY_GUID(subObj.getString("COMPANY_GUID"));
                        if (!subObj.isNull("MODE"))
                            outboundPlan.setMODE(subObj.getString("MODE"));
                        //获取具体单号的数据信息
                        JSONArray JSONArray_listData = JSONObject_dataInfo.getJSONArray(outboundPlan.getGUID());
                        //如果数据的条数大于0，说明有数据信息
                        if (JSONArray_listData.length() > 0) {
                            //循环遍历订单中的具体数据
                            for (int j = 0; j < JSONArray_listData.length(); j++) {
                                //创建对象保存订单的具体数据
                                InvoicedataInfo invoicedataInfo = new InvoicedataInfo();
                                JSONObject singleObj = JSONArray_listData.getJSONObject(j);
                                if (!singleObj.isNull("DEALWAY"))
                                    invoicedataInfo.setDEALWAY(singleObj.getString("DEALWAY"));
                                if (!singleObj.isNull("ID"))
                                    invoicedataInfo.setGUID(singleObj.getString("ID"));
                                if (!singleObj.isNull("RESOURCE_CODE"))
                                    invoicedataInfo.setRESOURCE_CODE(singleObj.getString("RESOURCE_CODE"));
                                if (!singleObj.isNull("RESOURCE_NAME"))
                                    invoicedataInfo.setRESOURCE_NAME(singleObj.getString("RESOURCE_NAME"));
                                if (!singleObj.isNull("USID"))
                                    invoicedataInfo.setUSID(singleObj.getString("USID"));
                                if (!singleObj.isNull("SEEDTYPE"))
                                    invoicedataInfo.setSEEDTYPE(singleObj.getString("SEEDTYPE"));
                                if (!singleObj.isNull("QTY"))
                                    invoicedataInfo.setQTY(singleObj.getString("QTY"));
                                if (!singleObj.isNull("UNIT_NAME"))
                                    invoicedataInfo.setUNIT(singleObj.getString("UNIT_NAME"));
                                if (!singleObj.isNull("STATUS"))
                                    invoicedataInfo.setSTATUSID(singleObj.getString("STATUS"));
                                if (!singleObj.isNull("STATUSNAME"))
                                    invoicedataInfo.setSTATUSNAME(singleObj.getString("STATUSNAME"));
                                if (!singleObj.isNull("WHITEM_NAME"))
                                    invoicedataInfo.setBINLOC(singleObj.getString("WHITEM_NAME"));
                                if (!singleObj.isNull("INV_ID"))
                                    invoicedataInfo.setINV_ID(singleObj.getString("INV_ID"));
                                if (!singleObj.isNull("RESOURCE_ID"))
                                    invoicedataInfo.setRESOURCE_ID(singleObj.getString("RESOURCE_ID"));
                                if (!singleObj.isNull("RESOURCE_CODE"))
                                    invoicedataInfo.setRESOURCE_CODE(singleObj.getString("RESOURCE_CODE"));
                                if (!singleObj.isNull("COMPANY_GUID"))
                                    invoicedataInfo.setCOMPANY_GUID(singleObj.getString("COMPANY_GUID"));
                                if (!singleObj.isNull("MODE"))
                                    invoicedataInfo.setMODE(singleObj.getString("MODE"));
                                if (!singleObj.isNull("RESOURCE_TYPE"))
                                    invoicedataInfo.setRESOURCE_TYPE(singleObj.getString("RESOURCE_TYPE"));
                                if (!singleObj.isNull("RESOURCE_TYPE_NAME"))
                                    invoicedataInfo.setRESOURCE_TYPE_NAME(singleObj.getString("RESOURCE_TYPE_NAME"));
                                if (!singleObj.isNull("UNIT_ID"))
                                    invoicedataInfo.setUNIT_ID(singleObj.getString("UNIT_ID"));
                                if (!singleObj.isNull("WHITEM_ID"))
                                    invoicedataInfo.setWHITEM_ID(singleObj.getString("WHITEM_ID"));
                                // Marks each line as coming from the server reply; the adapter can
                                // use this to tell these lines apart from local ones.
                                invoicedataInfo.setFromType("server");
                                outboundPlan.getInvoicedataInfoList().add(invoicedataInfo);
                            }
                        }
                        outvoiceinfolist.add(outboundPlan);
                    }
                    // The network check is needed because the offline branch also calls this
                    // method while delType may still be "delall" from an earlier search. Only an
                    // online "delall" search, whose drafts were all sent with the request, removes
                    // the draft folder.
                    if (isNetworkConnected(OutboundPlanApplyActivity.this)) {
                        if (delType.equals("delall")) {
                            //全部删除
                            String folderName = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data3/";
                            FileReadDataUtil.deleteDirectory(folderName);
                            nameList.clear();
                            // Clears the adapter's file names too, so rows are no longer marked as
                            // having local drafts.
                            outboundPlanApplyAdapter.setLocalFiles(nameList);
                        }
                    }
                    showData();
                } else {
                    Toast.makeText(OutboundPlanApplyActivity.this, "数据信息获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            showData();
            Toast.makeText(OutboundPlanApplyActivity.this, "数据信息获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    //保存到本地
    public void saveToTextFile(String data) {
        // Caches the cleaned search reply in the user's datacache folder; the offline branch of
        // the search button reads serverdata3.txt from that same folder.
        String folderVolumeName = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/datacache/";
        FileReadDataUtil.writeTXT(folderVolumeName, "serverdata3", data);
    }

    //品种
    public void initBreed() {
        // Called after initView, so spinner_breed is assigned only here. The listener does
        // nothing; the breed is read from the spinner when a request is built.
        spinner_breed = (Spinner) findViewById(R.id.spinner_breed);
        spinner_breed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        breed_mode.clear();
        List<String> breedlist = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getDtResBreed());
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject obj = jsonArray.getJSONObject(k);
                breed_mode.put(obj.getString("NAME"), obj.getString("GUID"));
                breedlist.add(obj.getString("NAME"));
            }
            ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, breedlist);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_breed.setAdapter(dataAdapter);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    //获取出库信息
    class GetInvoiceInfo extends AsyncTask<String, Void, Result<Void>> {
        /**
         * Stores index 7 in delType for initServerData to read, and passes index 8 (mode) as the
         * service's last argument. Index 7 itself is never sent.
         */
        @Override
        protected Result<Void> doInBackground(String... strings) {
            delType = strings[7];
            return StockService.getInvoiceInfo(strings[0], strings[1], strings[2],
                    strings[3], strings[4], strings[5], strings[6], strings[8] );
        }

        /**
         * The reply's text is stored under GetInvInfoNewResult and may be wrapped in parentheses.
         * Every "({" and "})" is replaced so that a reply like ({"status":"1"}) becomes
         * {"status":"1"} before it is cached and parsed.
         */
        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            JSONObject attr = (JSONObject) result.getAttr();
            try {
                String data = attr.getString("GetInvInfoNewResult");
                data = data.replace("({", "{");
                data = data.replace("})", "}");
                saveToTextFile(data);
                initServerData(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //提交出库单
    class UpdateSingleInvoiceInfo extends AsyncTask<String, Void, Result<Void>> {

        /**
         * The GUID of the submitted draft, kept so that onPostExecute can delete data3/<guid>.txt.
         */
        String guid;

        @Override
        protected Result<Void> doInBackground(String... strings) {
            guid = strings[1];
            return StockService.updateSingleInvoiceInfo(SharedDataUtil.getUserId(), strings[0]);
        }

        /**
         * A null status, status "1" or any other value leaves files and list unchanged; only the
         * loading dialog is closed.
         */
        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            JSONObject attr = (JSONObject) result.getAttr();
            try {
                String data = attr.getString("UpdateSingleInvInfoNewResult");
                data = data.replace("({", "{");
                data = data.replace("})", "}");
                JSONObject json = new JSONObject(data);
                if (json.isNull("status")) {
                } else {
                    // status 为 "0" 时提交成功，删除本地文件并刷新列表
                    if (json.getString("status").equals("0")) {
                        String folderName = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data3/" + guid + ".txt";
                        File folder = new File(folderName);
                        if (folder.exists()) {
                            // Deleting the submitted draft before loadLocalData keeps its name out
                            // of the refreshed file list.
                            folder.delete();
                        }
                        loadLocalData();
                        String year = spinner_year.getSelectedItem().toString();
                        String address = spinner_address.getSelectedItem().toString();
                        String season = spinner_season.getSelectedItem().toString();
                        String company = spinner_company.getSelectedItem().toString();
                        mode = breed_mode.get(spinner_breed.getSelectedItem());
                        // Runs the search again with no local data and "delsingle", so the reply
                        // updates the rows without deleting the remaining drafts.
                        new GetInvoiceInfo().execute(SharedDataUtil.getUserId(), et_name.getText().toString(),
                                hm_year.get(year), hm_company.get(company),
                                hm_address.get(address), hm_season.get(season),"","delsingle",mode);
                    } else if (json.getString("status").equals("1")) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
