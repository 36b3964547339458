/*
 * Lists outbound plans from the stock service, filtered by year, area, season, company, breed and
 * name, and lets each plan be edited or submitted. The search button reads the cached server reply
 * from the datacache folder when offline. When online, it merges every locally saved plan file
 * from the data4 folder into one JSON object and sends it with the filters through GetInvoiceInfo.
 * Each reply is cached, then parsed by initServerData into outvoiceinfolist, which showData hands
 * to the adapter. Submitting a row uploads that plan's local file through UpdateSingleInvoiceInfo;
 * on success the file is deleted and the list is queried again. outvoiceinfolist, nameList and
 * delType are shared between the UI thread callbacks and the tasks.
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
import com.galderio.plugin_stock.adapters.OutboundApproveAdapter;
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

public class OutboundApproveActivity extends Activity {
    Spinner spinner_year, spinner_address, spinner_season, spinner_company, spinner_breed;
    /**
     * Each of these maps takes a spinner's display NAME to the id sent to the service; the init
     * methods rebuild them whenever they refill their spinners.
     */
    HashMap<String, String> hm_year = new HashMap<>();
    HashMap<String, String> hm_address = new HashMap<>();
    HashMap<String, String> hm_season = new HashMap<>();
    HashMap<String, String> hm_company = new HashMap<>();
    TextView btn_search;
    private LoadingDialog loadingDialog;
    ListView lv_list;
    /**
     * Plans currently shown, in list order; each row's view tag is an index into this list, so it
     * must not change between display and click.
     */
    List<OutboundPlan> outvoiceinfolist = new ArrayList<>();
    OutboundApproveAdapter outboundApproveAdapter;

    /**
     * File names found in the data4 folder by loadLocalData; the online search reads its merged
     * upload from these names rather than listing the folder again.
     */
    ArrayList<String> nameList = new ArrayList<>();
    /**
     * Set by GetInvoiceInfo in the background to "delall" or "delsingle", then read by
     * initServerData to decide whether the data4 folder is wiped.
     */
    String delType = "";
    /**
     * Breed display NAME to GUID, filled by initBreed; mode holds the GUID of the selected breed
     * when a query is built.
     */
    HashMap<String, String> breed_mode = new HashMap<>();
    String mode;
    EditText et_name;

    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the row position stored by the adapter, used here to pick the plan being
            // edited.
            int index = (int) view.getTag();
            final OutboundPlan outboundPlan = outvoiceinfolist.get(index);
            Intent intent = new Intent(OutboundApproveActivity.this, OutboundApproveEditActivity.class);
            // putExtra only accepts this plan because OutboundPlan is Serializable or Parcelable;
            // the edit screen gets the plan, not an index.
            intent.putExtra("plan", outboundPlan);
            // Request code 170 is not checked in onActivityResult, which reacts to any RESULT_OK.
            startActivityForResult(intent, 170);
        }
    };
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shown before any check so the early return below and
            // UpdateSingleInvoiceInfo.onPostExecute both have to dismiss it.
            loadingDialog.show();
            int index = (int) view.getTag();
            OutboundPlan outboundPlan = outvoiceinfolist.get(index);
            final String folder_name = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data4/";
            File donwload_file = new File(folder_name);
            // Without the data4 folder there is no local plan to upload, so the submit ends with a
            // toast.
            if (!donwload_file.exists()) {
                loadingDialog.dismiss();
                Toast.makeText(OutboundApproveActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                return;
            }
            // Local plan files are named by plan GUID plus ".txt", the same naming that
            // UpdateSingleInvoiceInfo uses when it deletes the file after success.
            String json = FileReadDataUtil.txt2String(folder_name + outboundPlan.getGUID() + ".txt");
            // The GUID is passed as the second argument so onPostExecute knows which local file to
            // delete.
            new UpdateSingleInvoiceInfo().execute(json, outboundPlan.getGUID());

        }
    };

    /**
     * Refreshes nameList and the adapter's view of which plans have local files; a missing folder
     * returns early and leaves both as they were.
     */
    public void loadLocalData() {
        //存储下载的数据
        final String folder_name = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data4/";
        File donwload_file = new File(folder_name);
        if (!donwload_file.exists()) {
            return;
        }
        nameList = FileReadDataUtil.getAllFileName(folder_name);
        outboundApproveAdapter.setLocalFiles(nameList);
    }

    /**
     * Order matters: initView creates the adapter that loadLocalData writes to, and initBreed must
     * fill spinner_breed before its selection is read on the last line.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_plan_apply);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        setData();
        // An empty breed list leaves no selected item, so HashMap.get(null) gives a null mode.
        initBreed();
        mode = breed_mode.get(spinner_breed.getSelectedItem());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            loadLocalData();
            outboundApproveAdapter.notifyDataSetChanged();
            // Refills every filter spinner from the stored lists, replacing their adapters.
            setData();
        }
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("仓库出库");
        loadingDialog = LoadingDialog.createDialog(this);
        spinner_year = findViewById(R.id.spinner_year);
        spinner_address = findViewById(R.id.spinner_address);
        spinner_season = findViewById(R.id.spinner_season);
        spinner_company = findViewById(R.id.spinner_company);
        et_name = findViewById(R.id.et_name);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                //判断是否有网，有网加载网络数据，没有网络的话读取本地缓存数据。
                boolean netIsWork = isNetworkConnected(OutboundApproveActivity.this);
                // Offline, the last server reply saved by saveToTextFile is parsed instead of
                // querying; no local edits are uploaded.
                if (!netIsWork) {
                    String folder_name = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/datacache/";
                    File donwload_file = new File(folder_name);
                    if (!donwload_file.exists()) {
                        loadingDialog.dismiss();
                        Toast.makeText(OutboundApproveActivity.this, "暂没有数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String cacheData = FileReadDataUtil.txt2String(folder_name + "serverdata4.txt");
                    // initServerData only appends, so the old plans are cleared first.
                    outvoiceinfolist.clear();
                    initServerData(cacheData);
                    setData();
                    loadingDialog.dismiss();
                } else {
                    //存储下载的数据
                    final String folder_name = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data4/";
                    //获取所有未上传服务器的数据
                    String json = "";
                    File donwload_file = new File(folder_name);
                    // Both checks are needed: nameList can still hold names after the folder has
                    // gone, and an empty nameList means nothing to upload, leaving json as "".
                    if (donwload_file.exists() && nameList.size() > 0) {
                        JSONObject object = new JSONObject();
                        for (int i = 0; i < nameList.size(); i++) {
                            String itemData = "";
                            // Each file holds one JSON object; the text after its first "{" up to
                            // but not including its last character is kept, so the outer braces
                            // are dropped and the members are joined with commas. For files
                            // {"a":1} and {"b":2} this gives "a":1 then ,"b":2, wrapped below into
                            // {"a":1,"b":2}.
                            if (i == 0) {
                                String text = FileReadDataUtil.txt2String(folder_name + nameList.get(i));
                                // If a file has no "{", indexOf gives -1, so the substring starts
                                // at 0 and only the last character is removed.
                                itemData = text.substring(text.indexOf("{") + 1, text.length() - 1);
                            } else {
                                String text = FileReadDataUtil.txt2String(folder_name + nameList.get(i));
                                itemData = "," + text.substring(text.indexOf("{") + 1, text.length() - 1);
                            }
                            json += itemData;

                        }
                        json = "{" + json + "}";
                    }


                    String year = spinner_year.getSelectedItem().toString();
                    String address = spinner_address.getSelectedItem().toString();
                    String season = spinner_season.getSelectedItem().toString();
                    String company = spinner_company.getSelectedItem().toString();
                    // The breed is read at search time because the spinner's selection listener
                    // does nothing.
                    mode = breed_mode.get(spinner_breed.getSelectedItem());
                    // Argument order is fixed by GetInvoiceInfo: user id, name filter, year,
                    // company, area, season, merged json, delete type, breed mode. "delall" makes
                    // a successful parse wipe the uploaded local files.
                    new GetInvoiceInfo()
                            .execute(SharedDataUtil.getUserId(), et_name.getText().toString(),
                                    hm_year.get(year), hm_company.get(company), hm_address.get(address),
                                    hm_season.get(season), json, "delall", mode);
                }
            }
        });
        lv_list = findViewById(R.id.lv_list);
        //填充本地数据
        outboundApproveAdapter = new OutboundApproveAdapter(this, submitClickListener, editClickListener);
        loadLocalData();
        lv_list.setAdapter(outboundApproveAdapter);

    }

    /**
     * Rebuilds the four filter spinners; breed is handled separately by initBreed.
     */
    public void setData() {
        initYear();
        initAddress();
        initSeason();
        initCompany();
    }

    /**
     * Returns false for a null context or when there is no active network, otherwise whether the
     * active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Hands the current plan list to the adapter and redraws the list; called at the end of every
     * initServerData run, including failures.
     */
    public void showData() {
        outboundApproveAdapter.addList(outvoiceinfolist);
        outboundApproveAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the year spinner from the stored JSON array, keeping array order. If two entries share
     * a NAME, both appear in the spinner but the map keeps only the later GUID.
     */
    public void initYear() {
        spinner_year.setVisibility(View.VISIBLE);
        hm_year.clear();
        List<String> list = new ArrayList<>();
        // On a JSONException the map may hold the entries parsed before the failure, while the
        // spinner keeps its previous adapter.
        try {
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getRetConYear());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                hm_year.put(jsonObject.getString("NAME"), jsonObject.getString("GUID"));
                list.add(jsonObject.getString("NAME"));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_year.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as initYear, for areas: NAME shown, GUID sent.
     */
    public void initAddress() {
        spinner_address.setVisibility(View.VISIBLE);
        hm_address.clear();
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getRetConArea());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                hm_address.put(jsonObject.getString("NAME"), jsonObject.getString("GUID"));
                list.add(jsonObject.getString("NAME"));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_address.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as initYear, but seasons are keyed by their "ID" field instead of "GUID".
     */
    public void initSeason() {
        spinner_season.setVisibility(View.VISIBLE);
        hm_season.clear();
        List<String> list = new ArrayList<>();
        try {
            System.out.println(SharedDataUtil.getRetConSeason());
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getRetConSeason());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                hm_season.put(jsonObject.getString("NAME"), jsonObject.getString("ID"));
                list.add(jsonObject.getString("NAME"));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_season.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as initYear, for companies: NAME shown, GUID sent.
     */
    public void initCompany() {
        spinner_company.setVisibility(View.VISIBLE);
        hm_company.clear();
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getRetConCompany());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                hm_company.put(jsonObject.getString("NAME"), jsonObject.getString("GUID"));
                list.add(jsonObject.getString("NAME"));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_company.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the plan query off the UI thread; the parameters follow the order built by the search
     * button and by UpdateSingleInvoiceInfo.
     */
    class GetInvoiceInfo extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... voids) {
            // Index 7 is the delete type, kept in the field for initServerData; every other index
            // is passed to the service.
            delType = voids[7];
            return StockService.getApproveInvoiceInfo(voids[0], voids[1], voids[2], voids[3], voids[4], voids[5], voids[6], voids[8]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // Cleared here because initServerData appends to the list and does not reset it.
            outvoiceinfolist.clear();
            loadingDialog.dismiss();
            JSONObject attr = (JSONObject) result.getAttr();
            try {
                String ret = attr.getString("GetInvStorageInfoNewResult");
                // Removes the wrapping brackets around the object; replace acts on every
                // occurrence, so "({" or "})" anywhere in the text is also changed. For example,
                // ({"status":"1"}) becomes {"status":"1"}.
                ret = ret.replace("({", "{");
                ret = ret.replace("})", "}");
                // Saved before parsing, so the offline branch of the search later reads this same
                // text from datacache, even if parsing fails.
                saveToTextFile(ret);
                initServerData(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onTitleBack(View view) {
        finish();
    }

    /**
     * Uploads one plan's local JSON file; guid is stored in the background step and read in
     * onPostExecute on the UI thread.
     */
    class UpdateSingleInvoiceInfo extends AsyncTask<String, Void, Result<Void>> {
        String guid;

        @Override
        protected Result<Void> doInBackground(String... voids) {
            guid = voids[1];
            return StockService.updateSingleApproveInvoiceInfo(SharedDataUtil.getUserId(), voids[0]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            JSONObject attr = (JSONObject) result.getAttr();
            try {
                String ret = attr.getString("UpdateSingleInvStorageInfoResult");
                ret = ret.replace("({", "{");
                ret = ret.replace("})", "}");

                JSONObject object = new JSONObject(ret);
                // Status "0" means the upload was accepted. Status "1" and any other value leave
                // the local file and list as they are.
                if (!object.isNull("status")) {
                    if (object.getString("status").equals("0")) {
                        // The list is emptied and redrawn at once, so the view does not keep
                        // showing the old plans while the new query runs.
                        outvoiceinfolist.clear();
                        showData();
                        //删除本地和更新
                        final String folder_name = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data4/";
                        File donwload_file = new File(folder_name + guid + ".txt");
                        if (donwload_file.exists()) {
                            // Only this plan's file is removed; other unsent edits stay in data4.
                            donwload_file.delete();
                        }
                        // Drops the deleted name from nameList before the next query.
                        loadLocalData();
                        String year = spinner_year.getSelectedItem().toString();
                        String address = spinner_address.getSelectedItem().toString();
                        String season = spinner_season.getSelectedItem().toString();
                        String company = spinner_company.getSelectedItem().toString();
                        mode = breed_mode.get(spinner_breed.getSelectedItem());
                        // The upload string is "" and the type is "delsingle", so this refresh
                        // sends no local files and does not wipe the data4 folder.
                        new GetInvoiceInfo()
                                .execute(SharedDataUtil.getUserId(), et_name.getText().toString(),
                                        hm_year.get(year), hm_company.get(company), hm_address.get(address),
                                        hm_season.get(season), "", "delsingle", mode);
                    } else if (object.getString("status").equals("1")) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a server reply, cached or fresh, and appends its plans to outvoiceinfolist. Status
     * "1" builds the plans, "0" adds nothing and shows no toast, any other value or a missing
     * status shows the failure toast. showData always runs afterwards.
     */
    public void initServerData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (!object.isNull("status")) {
                if (!object.getString("status").equals("0")) {
                    if (object.getString("status").equals("1")) {
                        // "invinfo" holds the plan headers; "invdatainfo" maps each plan ID to the
                        // array of that plan's items.
                        JSONArray InvoiceInfoArray = object.getJSONArray("invinfo");
                        JSONObject invdatainfo = object.getJSONObject("invdatainfo");
                        for (int i = 0; i < InvoiceInfoArray.length(); i++) {
                            OutboundPlan outboundPlan = new OutboundPlan();
                            JSONObject jsonObject = InvoiceInfoArray.getJSONObject(i);
                            // Each field is set only when present and not JSON null, so absent
                            // fields keep OutboundPlan's defaults.
                            if (!jsonObject.isNull("ID")) {
                                outboundPlan.setGUID(jsonObject.getString("ID"));
                            }
                            if (!jsonObject.isNull("NO")) {
                                outboundPlan.setNO(jsonObject.getString("NO"));
                            }
                            if (!jsonObject.isNull("NAME")) {
                                outboundPlan.setNAME(jsonObject.getString("NAME"));
                            }
                            if (!jsonObject.isNull("STATUSNAME")) {
                                outboundPlan.setSTATUSNAME(jsonObject.getString("STATUSNAME"));
                            }
                            if (!jsonObject.isNull("SEASON_NAME")) {
                                outboundPlan.setSEASONNAME(jsonObject.getString("SEASON_NAME"));
                            }
                            if (!jsonObject.isNull("AREA_NAME")) {
                                outboundPlan.setAREANAME(jsonObject.getString("AREA_NAME"));
                            }
                            if (!jsonObject.isNull("COMPANY_NAME")) {
                                outboundPlan.setCOMPANYNAME(jsonObject.getString("COMPANY_NAME"));
                            }
                            if (!jsonObject.isNull("CREATEUSERNAME")) {
                                outboundPlan.setUSERNAME(jsonObject.getString("CREATEUSERNAME"));
                            }
                            if (!jsonObject.isNull("CREATETIME")) {
                                outboundPlan.setCDATE(jsonObject.getString("CREATETIME"));
                            }
                            if (!jsonObject.isNull("UPDATETIME")) {
                                outboundPlan.setUDATE(jsonObject.getString("UPDATETIME"));
                            }
                            if (!jsonObject.isNull("YEAR_NAME")) {
                                outboundPlan.setYEARNAME(jsonObject.getString("YEAR_NAME"));
                            }
                            // Every plan ID must be a key in invdatainfo. A missing key throws,
                            // and the catch below ends parsing and shows the failure toast.
                            JSONArray itemChildArray = invdatainfo.getJSONArray(outboundPlan.getGUID());
                            // An empty item array still adds the plan, just with no items.
                            if (itemChildArray.length() > 0) {
                                for (int j = 0; j < itemChildArray.length(); j++) {
                                    InvoicedataInfo invoicedataInfo = new InvoicedataInfo();
                                    JSONObject itemChildObject = itemChildArray.getJSONObject(j);
                                    if (!itemChildObject.isNull("DEALWAY")) {
                                        invoicedataInfo.setDEALWAY(itemChildObject.getString("DEALWAY"));
                                    }
                                    if (!itemChildObject.isNull("ID")) {
                                        invoicedataInfo.setGUID(itemChildObject.getString("ID"));
                                    }
                                    if (!itemChildObject.isNull("RESOURCE_CODE")) {
                                        invoicedataInfo.setRESOURCE_CODE(itemChildObject.getString("RESOURCE_CODE"));
                                    }
                                    if (!itemChildObject.isNull("RESOURCE_NAME")) {
                                        invoicedataInfo.setRESOURCE_NAME(itemChildObject.getString("RESOURCE_NAME"));
                                    }
                                    if (!itemChildObject.isNull("USID")) {
                                        invoicedataInfo.setUSID(itemChildObject.getString("USID"));
                                    }
                                    if (!itemChildObject.isNull("SEEDTYPE")) {
                                        invoicedataInfo.setSEEDTYPE(itemChildObject.getString("SEEDTYPE"));
                                    }
                                    if (!itemChildObject.isNull("QTY")) {
                                        invoicedataInfo.setQTY(itemChildObject.getString("QTY"));
                                    }
                                    if (!itemChildObject.isNull("UNIT_NAME")) {
                                        invoicedataInfo.setUNIT(itemChildObject.getString("UNIT_NAME"));
                                    }
                                    if (!itemChildObject.isNull("STATUS")) {
                                        invoicedataInfo.setSTATUSID(itemChildObject.getString("STATUS"));
                                    }
                                    if (!itemChildObject.isNull("STATUSNAME")) {
                                        invoicedataInfo.setSTATUSNAME(itemChildObject.getString("STATUSNAME"));
                                    }
                                    if (!itemChildObject.isNull("WHITEM_NAME")) {
                                        invoicedataInfo.setBINLOC(itemChildObject.getString("WHITEM_NAME"));
                                    }
                                    if (!itemChildObject.isNull("INV_ID")) {
                                        invoicedataInfo.setINV_ID(itemChildObject.getString("INV_ID"));
                                    }
                                    if (!itemChildObject.isNull("RESOURCE_ID")) {
                                        invoicedataInfo.setRESOURCE_ID(itemChildObject.getString("RESOURCE_ID"));
                                    }
                                    if (!itemChildObject.isNull("RESOURCE_CODE")) {
                                        invoicedataInfo.setRESOURCE_CODE(itemChildObject.getString("RESOURCE_CODE"));
                                    }
                                    if (!itemChildObject.isNull("COMPANY_GUID")) {
                                        invoicedataInfo.setCOMPANY_GUID(itemChildObject.getString("COMPANY_GUID"));
                                    }
                                    if (!itemChildObject.isNull("MODE")) {
                                        invoicedataInfo.setMODE(itemChildObject.getString("MODE"));
                                    }
                                    if (!itemChildObject.isNull("RESOURCE_TYPE")) {
                                        invoicedataInfo.setRESOURCE_TYPE(itemChildObject.getString("RESOURCE_TYPE"));
                                    }
                                    if (!itemChildObject.isNull("RESOURCE_TYPE_NAME")) {
                                        invoicedataInfo.setRESOURCE_TYPE_NAME(itemChildObject.getString("RESOURCE_TYPE_NAME"));
                                    }
                                    if (!itemChildObject.isNull("UNIT_ID")) {
                                        invoicedataInfo.setUNIT_ID(itemChildObject.getString("UNIT_ID"));
                                    }
                                    if (!itemChildObject.isNull("WHITEM_ID")) {
                                        invoicedataInfo.setWHITEM_ID(itemChildObject.getString("WHITEM_ID"));
                                    }
                                    // Marks items that came from the server reply.
                                    invoicedataInfo.setFromType("server");
                                    outboundPlan.getInvoicedataInfoList().add(invoicedataInfo);
                                }
                            }
                            // A plan is added only after all its items parse; a failure partway
                            // leaves the earlier plans in the list.
                            outvoiceinfolist.add(outboundPlan);
                        }
                        //判断是否有网
                        boolean ishasNet = isNetworkConnected(OutboundApproveActivity.this);
                        // Only a fresh online "delall" query clears local files, since its request
                        // carried every file in data4 as the merged upload. This runs only after
                        // the whole reply parsed without error.
                        if (ishasNet && delType.equals("delall")) {
                            //删除数据
                            String folder_name = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data4/";
                            FileReadDataUtil.deleteDirectory(folder_name);
                            nameList.clear();
                            // Updates the adapter so no row is still treated as having a local
                            // file.
                            outboundApproveAdapter.setLocalFiles(nameList);
                        }
                    } else {
                        Toast.makeText(this, "数据信息获取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "数据信息获取失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "数据信息获取失败", Toast.LENGTH_SHORT).show();
        }
        showData();
    }

    /**
     * Writes the reply into the per-user datacache folder as "serverdata4"; the offline search
     * reads serverdata4.txt from that folder.
     */
    public void saveToTextFile(String data) {
        String folder_name = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/datacache/";
        FileReadDataUtil.writeTXT(folder_name, "serverdata4", data);
    }

    /**
     * Finds the breed spinner and fills it with breed_mode, in the same way as initYear. The empty
     * listener means a change of selection starts nothing; mode is read only when a query is
     * built.
     */
    public void initBreed() {
        spinner_breed = (Spinner) findViewById(R.id.spinner_breed);
        spinner_breed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        breed_mode.clear();
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getDtResBreed());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                breed_mode.put(jsonObject.getString("NAME"), jsonObject.getString("GUID"));
                list.add(jsonObject.getString("NAME"));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_breed.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
