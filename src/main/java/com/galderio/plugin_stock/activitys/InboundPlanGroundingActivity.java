/*
 * Lists inbound shelving plans from a stock service, filtered by year, area, season, company,
 * breed and a name, and sends locally edited plan data back. A search merges every file in the
 * user's data2 folder into one JSON object and sends it with the filter ids through
 * GetApproveGrnInfo. That task caches the reply in datacache, and initServerData parses it into
 * grninfolist, which showData hands to the adapter. Without a network, the cached reply is parsed
 * instead. Each row can open InboundGroudingEditActivity for its plan, or upload that plan's own
 * file through UpdateSingleApproveGrnInfo, which on success deletes the file and repeats the
 * search.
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
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.plugin_stock.R;
import com.galderio.plugin_stock.adapters.InboundPlanGroundingAdapter;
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
 * 入库上架
 */

public class InboundPlanGroundingActivity extends Activity {

    /**
     * Filter spinners are filled by setData and initBreed from stored option lists. The selected
     * text of each is looked up in the matching map below to get the id sent with a query.
     */
    Spinner spinner_year,spinner_address,spinner_season,spinner_company;
    EditText et_name;
    TextView btn_search;
    ListView lv_list;

    /**
     * Each map goes from an option's display name to its id: GUID for year, area and company, ID
     * for season. If two options share a name, only the last id is kept, while the spinner still
     * shows both.
     */
    HashMap<String,String> hm_year=new HashMap<>();
    HashMap<String,String> hm_address=new HashMap<>();
    HashMap<String,String> hm_season=new HashMap<>();
    HashMap<String,String> hm_company=new HashMap<>();

    InboundPlanGroundingAdapter inboundPlanGroundingAdapter;

    /**
     * Plans from the last parsed reply. Both row click listeners use a row's tag as an index into
     * this list, so it must match what the adapter was last given.
     */
    List<InboundPlan> grninfolist=new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * File names found in the user's data2 folder. A search merges all of them, while the submit
     * listener reads a single file named after a plan's GUID with ".txt".
     */
    ArrayList<String> nameList=new ArrayList<>();

    /**
     * Set from index 7 of the last query's parameters: "delall" for a search that sent the merged
     * local files, "delsingle" for the re-query after a single upload. initServerData deletes the
     * data2 folder only for "delall".
     */
    String delType="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_plan_grounding);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initView();
        setData();

        initBreed();

        // Reads the current breed selection's GUID. If the breed list is empty, the selection is
        // null, and HashMap.get(null) yields null for mode.
        mode=breed_mode.get(spinner_breed.getSelectedItem());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code that returns RESULT_OK, including 170 from the edit screen, rereads the
        // local file names and rebuilds the filter spinners with fresh adapters.
        if (resultCode == RESULT_OK) {
            loadLocalData();
            inboundPlanGroundingAdapter.notifyDataSetChanged();
            setData();
        }
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("入库上架");

        loadingDialog = LoadingDialog.createDialog(this);

        spinner_year=findViewById(R.id.spinner_year);
        spinner_address=findViewById(R.id.spinner_address);
        spinner_season=findViewById(R.id.spinner_season);
        spinner_company=findViewById(R.id.spinner_company);
        et_name=findViewById(R.id.et_name);
        btn_search=findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before branching. Each path dismisses it, either here or in
                // the task's onPostExecute.
                loadingDialog.show();

                //如果没有网络 就获取本地的数据 如果没有数据 提醒暂无数据
                if (!isNetworkConnected(InboundPlanGroundingActivity.this)) {
                    // Offline path: parses the reply last cached by saveToTextFile. If the cache
                    // folder is missing, it shows "no data" and stops.
                    String filePath = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/datacache/";
                    File fold = new File(filePath);
                    if (!fold.exists()) {//如果文件夹不存在
                        Toast.makeText(InboundPlanGroundingActivity.this, "暂没有数据", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        return;
                    }
                    String file_path = filePath + "serverdata2.txt";
                    String str = FileReadDataUtil.txt2String(file_path);
                    // Cleared first because initServerData appends to grninfolist rather than
                    // replacing it.
                    grninfolist.clear();
                    initServerData(str);
                    setData();
                    loadingDialog.dismiss();
                } else {
                    //获取本地存储的数据返回结果

                    String folder_path = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data2/";
                    File fold = new File(folder_path);
                    String delAllJsonStr = "";
                    // With no data2 folder or no known files, delAllJsonStr stays empty and the
                    // query sends an empty string.
                    if (fold.exists()&&nameList.size()>0) {//如果文件夹存在且有本地文件

                        JSONObject object = new JSONObject();
                        for (int i = 0; i < nameList.size(); i++) {
                            String str = "";
                            if (i == 0) {
                                String file_path = folder_path + nameList.get(i);

                                String s = FileReadDataUtil.txt2String(file_path);

                                // Drops everything up to and including the first "{" and the last
                                // character, so a file holding {"p1":[...]} gives "p1":[...]. This
                                // assumes each file ends with its closing brace.
                                int k = s.indexOf("{");
                                str = s.substring(k + 1, s.length() - 1);
                            } else {
                                String file_path = folder_path + nameList.get(i);
                                String s = FileReadDataUtil.txt2String(file_path);
                                int k = s.indexOf("{");
                                str = "," + s.substring(k + 1, s.length() - 1);

                            }
                            delAllJsonStr += str;
                        }
                        delAllJsonStr = "{" + delAllJsonStr + "}";

                    }

                    // Each spinner must have a selection here, or getSelectedItem returns null
                    // before toString.
                    String year = spinner_year.getSelectedItem().toString();
                    String address = spinner_address.getSelectedItem().toString();
                    String season = spinner_season.getSelectedItem().toString();
                    String company = spinner_company.getSelectedItem().toString();

                    // The breed listener does nothing, so mode is refreshed from the spinner at
                    // search time.
                    mode=breed_mode.get(spinner_breed.getSelectedItem());

                    // Parameter layout: 0 user id, 1 name filter, 2 year id, 3 company id, 4 area
                    // id, 5 season id, 6 merged local JSON, 7 delType, 8 breed mode. Company comes
                    // before area here, unlike the spinner order.
                    new GetApproveGrnInfo().execute(new String[]{SharedDataUtil.getUserId(), et_name.getText().toString(), hm_year.get(year), hm_company.get(company), hm_address.get(address), hm_season.get(season), delAllJsonStr,"delall",mode});
                }
            }
        });
        lv_list=findViewById(R.id.lv_list);
        // Both row listeners go to the adapter. It is created before loadLocalData because that
        // method passes the file names to it.
        inboundPlanGroundingAdapter =new InboundPlanGroundingAdapter(this,submitClickListener,groundingClickListener);

        loadLocalData();

        lv_list.setAdapter(inboundPlanGroundingAdapter);
    }

    /**
     * Returns true only when the context is non-null, there is an active network, and that network
     * reports itself available. A null context or no active network gives false.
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
     * If the data2 folder is missing, this returns without touching nameList or the adapter, so
     * earlier names stay in place.
     */
    public void loadLocalData(){
        String folder_path= FileReadDataUtil.folder_name+"/"+SharedDataUtil.getUserId()+"/data2/";
        File fold=new File(folder_path);
        if (!fold.exists()){
            return;
        }

        nameList = FileReadDataUtil.getAllFileName(folder_path);

        inboundPlanGroundingAdapter.setLocalFiles(nameList);

    }

    /**
     * Rebuilds all four filter spinners from stored option lists. Each gets a new adapter, so
     * earlier selections are not carried over.
     */
    public void setData(){

        initYear();
        initAddress();
        initSeason();
        initCompany();

    }

    /**
     * Hands the current grninfolist to the adapter, then redraws the list view. Callers clear or
     * refill grninfolist before calling.
     */
    public void showData(){

        inboundPlanGroundingAdapter.addList(grninfolist);

        inboundPlanGroundingAdapter.notifyDataSetChanged();

    }

    /**
     * Parses the stored year list, an array of objects with NAME and GUID. NAME goes into the
     * spinner and NAME→GUID into hm_year. On a JSONException, the trace is printed and no new
     * adapter is set.
     */
    public void initYear(){
        spinner_year.setVisibility(View.VISIBLE);
        hm_year.clear();
        List<String> strList = new ArrayList<>();
        try {
            JSONArray asdf = new JSONArray(SharedDataUtil.getRetConYear());
            for (int i = 0; i < asdf.length(); i++) {
                JSONObject jsonObject = asdf.getJSONObject(i);
                hm_year.put(jsonObject.getString("NAME"), jsonObject.getString("GUID"));
                strList.add(jsonObject.getString("NAME"));

            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_customize_middle, strList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_year.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Same pattern as initYear, for areas, keyed NAME→GUID.
     */
    public void initAddress(){
        spinner_address.setVisibility(View.VISIBLE);
        hm_address.clear();
        List<String> strList = new ArrayList<>();
        try {
            JSONArray asdf = new JSONArray(SharedDataUtil.getRetConArea());
            for (int i = 0; i < asdf.length(); i++) {
                JSONObject jsonObject = asdf.getJSONObject(i);
                hm_address.put(jsonObject.getString("NAME"), jsonObject.getString("GUID"));
                strList.add(jsonObject.getString("NAME"));

            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_customize_middle, strList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_address.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Same pattern as initYear, but seasons map NAME to the "ID" field rather than "GUID".
     */
    public void initSeason(){
        spinner_season.setVisibility(View.VISIBLE);
        hm_season.clear();
        List<String> strList = new ArrayList<>();
        try {
            System.out.println(SharedDataUtil.getRetConSeason());
            JSONArray asdf = new JSONArray(SharedDataUtil.getRetConSeason());
            for (int i = 0; i < asdf.length(); i++) {
                JSONObject jsonObject = asdf.getJSONObject(i);
                hm_season.put(jsonObject.getString("NAME"), jsonObject.getString("ID"));
                strList.add(jsonObject.getString("NAME"));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_customize_middle, strList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_season.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Same pattern as initYear, for companies, keyed NAME→GUID.
     */
    public void initCompany(){
        spinner_company.setVisibility(View.VISIBLE);
        hm_company.clear();
        List<String> strList = new ArrayList<>();
        try {
            JSONArray asdf = new JSONArray(SharedDataUtil.getRetConCompany());
            for (int i = 0; i < asdf.length(); i++) {
                JSONObject jsonObject = asdf.getJSONObject(i);
                hm_company.put(jsonObject.getString("NAME"), jsonObject.getString("GUID"));
                strList.add(jsonObject.getString("NAME"));

            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_customize_middle, strList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_company.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    public void onTitleBack(View view) {
        finish();
    }

    //缓存入库上架服务器数据
    public void saveToTextFile(String result) {

        String filePath = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/datacache/"; // 存放路径前缀
        String fileName = "serverdata2";
        FileReadDataUtil.writeTXT(filePath, fileName, result);
    }


    //初始化服务器数据
    public void initServerData(String dataVal){

        try {
            JSONObject jsonObject=new JSONObject(dataVal);
            if(!jsonObject.isNull("status")){

                if(jsonObject.getString("status").equals("1")){
                    //总的入库数据数组
                    JSONArray grninfoJSONArray=jsonObject.getJSONArray("grninfo");
                    JSONObject grndatainfoJSONArray=jsonObject.getJSONObject("grndatainfo");

                    for(int i=0;i<grninfoJSONArray.length();i++){
                        InboundPlan inboundPlan=new InboundPlan();
                        JSONObject object = grninfoJSONArray.getJSONObject(i);
                        if(!object.isNull("ID")) {
                            inboundPlan.setGUID(object.getString("ID"));
                        }
                        if(!object.isNull("NO")) {
                            inboundPlan.setNO(object.getString("NO"));
                        }
                        if(!object.isNull("NAME")) {
                            inboundPlan.setNAME(object.getString("NAME"));
                        }
                        if(!object.isNull("STATUSNAME")) {
                            inboundPlan.setSTATUSNAME(object.getString("STATUSNAME"));
                        }
                        if(!object.isNull("SEASON_NAME")) {
                            inboundPlan.setSEASONNAME(object.getString("SEASON_NAME"));
                        }
                        if(!object.isNull("AREA_NAME")) {
                            inboundPlan.setAREANAME(object.getString("AREA_NAME"));
                        }
                        if(!object.isNull("COMPANY_NAME")) {
                            inboundPlan.setCOMPANYNAME(object.getString("COMPANY_NAME"));
                        }
                        if(!object.isNull("CREATEUSERNAME")) {
                            inboundPlan.setUSERNAME(object.getString("CREATEUSERNAME"));
                        }
                        if(!object.isNull("CREATETIME")) {
                            inboundPlan.setCDATE(object.getString("CREATETIME"));
                        }
                        if(!object.isNull("UPDATETIME")) {
                            inboundPlan.setUDATE(object.getString("UPDATETIME"));
                        }
                        if(!object.isNull("YEAR_NAME")) {
                            inboundPlan.setYEARNAME(object.getString("YEAR_NAME"));
                        }

                        // Items are looked up in grndatainfo by the plan's GUID. If that key is
                        // missing, getJSONArray throws and the catch block shows the plans parsed
                        // before it. For example, with plans A and B but only A in grndatainfo,
                        // only A is shown.
                        JSONArray grndatainfoJSONArray1=grndatainfoJSONArray.getJSONArray(inboundPlan.getGUID());
                        // An empty item array leaves the plan with no items, but the plan is still
                        // added.
                        if(grndatainfoJSONArray1.length()>0) {
                            for (int j = 0; j < grndatainfoJSONArray1.length(); j++) {
                                JSONObject jsonObject1 = grndatainfoJSONArray1.getJSONObject(j);
                                GrndataInfo grndataInfo = new GrndataInfo();
                                if (!jsonObject1.isNull("WHBOX")) {
                                    grndataInfo.setWHBOX(jsonObject1.getString("WHBOX"));
                                }
                                if (!jsonObject1.isNull("DEALWAY")) {
                                    grndataInfo.setDEALWAY(jsonObject1.getString("DEALWAY"));
                                }
                                if (!jsonObject1.isNull("ID")) {
                                    grndataInfo.setGUID(jsonObject1.getString("ID"));
                                }
                                if (!jsonObject1.isNull("RESOURCE_CODE")) {
                                    grndataInfo.setRESOURCE_CODE(jsonObject1.getString("RESOURCE_CODE"));
                                }
                                if (!jsonObject1.isNull("RESOURCE_NAME")) {
                                    grndataInfo.setRESOURCE_NAME(jsonObject1.getString("RESOURCE_NAME"));
                                }
                                if (!jsonObject1.isNull("USID")) {
                                    grndataInfo.setUSID(jsonObject1.getString("USID"));
                                }
                                if (!jsonObject1.isNull("SEEDTYPE")) {
                                    grndataInfo.setSEEDTYPE(jsonObject1.getString("SEEDTYPE"));
                                }
                                if (!jsonObject1.isNull("ORIQTY")) {
                                    grndataInfo.setORIQTY(jsonObject1.getString("ORIQTY"));
                                }
                                if (!jsonObject1.isNull("ORIUNIT")) {
                                    grndataInfo.setORIUNIT(jsonObject1.getString("ORIUNIT"));
                                }
                                if (!jsonObject1.isNull("RATE")) {
                                    grndataInfo.setRATE(jsonObject1.getString("RATE"));
                                }
                                if (!jsonObject1.isNull("QTY")) {
                                    grndataInfo.setQTY(jsonObject1.getString("QTY"));
                                }
                                if (!jsonObject1.isNull("UNIT_NAME")) {
                                    grndataInfo.setUNIT(jsonObject1.getString("UNIT_NAME"));
                                }
                                if (!jsonObject1.isNull("STATUS")) {
                                    // The item's "STATUS" value is stored as STATUSID, and
                                    // "UNIT_NAME" above is stored as UNIT.
                                    grndataInfo.setSTATUSID(jsonObject1.getString("STATUS"));
                                }
                                if (!jsonObject1.isNull("STATUSNAME")) {
                                    grndataInfo.setSTATUSNAME(jsonObject1.getString("STATUSNAME"));
                                }
                                if (!jsonObject1.isNull("WHITEM_NAME")) {
                                    grndataInfo.setWHITEM_NAME(jsonObject1.getString("WHITEM_NAME"));
                                }
                                if (!jsonObject1.isNull("GRN_ID")) {
                                    grndataInfo.setGRN_ID(jsonObject1.getString("GRN_ID"));
                                }
                                if (!jsonObject1.isNull("RESOURCE_ID")) {
                                    grndataInfo.setRESOURCE_ID(jsonObject1.getString("RESOURCE_ID"));
                                }
                                if (!jsonObject1.isNull("COMPANY_GUID")) {
                                    grndataInfo.setCOMPANY_GUID(jsonObject1.getString("COMPANY_GUID"));
                                }

                                if (!jsonObject1.isNull("MODE")) {
                                    grndataInfo.setMODE(jsonObject1.getString("MODE"));
                                }
                                if (!jsonObject1.isNull("RESOURCE_TYPE")) {
                                    grndataInfo.setRESOURCE_TYPE(jsonObject1.getString("RESOURCE_TYPE"));
                                }
                                if (!jsonObject1.isNull("RESOURCE_TYPE_NAME")) {
                                    grndataInfo.setRESOURCE_TYPE_NAME(jsonObject1.getString("RESOURCE_TYPE_NAME"));
                                }


                                if (!jsonObject1.isNull("UNIT_ID")) {
                                    grndataInfo.setUNIT_ID(jsonObject1.getString("UNIT_ID"));
                                }
                                if (!jsonObject1.isNull("WHITEM_ID")) {
                                    grndataInfo.setWHITEM_ID(jsonObject1.getString("WHITEM_ID"));
                                }

                                inboundPlan.getGrndataInfoList().add(grndataInfo);
                            }
                        }

                        // Plans are appended, not replaced: each caller clears grninfolist first.
                        grninfolist.add(inboundPlan);
                    }

                    // The local data2 files are deleted only after a parsed reply to an online
                    // "delall" query, since those files were sent with it. The names are then
                    // cleared so the adapter stops showing them. After a "delsingle" re-query, the
                    // remaining files are kept.
                    if (isNetworkConnected(this)) {
                        if (delType.equals("delall")) {
                            //删除data2 文件夹
                            FileReadDataUtil.deleteDirectory(FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data2/");
                            nameList.clear();
                            inboundPlanGroundingAdapter.setLocalFiles(nameList);
                        }
                    }

                    showData();

                }else if(!jsonObject.getString("status").equals("0")){
                    Toast.makeText(this, StringUtils.getString(R.string.kucunshujuhuoqushibai), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, StringUtils.getString(R.string.kucunshujuhuoqushibai), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, StringUtils.getString(R.string.kucunshujuhuoqushibai), Toast.LENGTH_SHORT).show();
            showData();
        }

    }

    /**
     * Uploads one plan's local file, data2/<plan GUID>.txt, and refreshes on success. The view's
     * tag holds the row position as an Integer.
     */
    View.OnClickListener submitClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingDialog.show();
            // With no plans loaded, the tag could not index grninfolist, so the dialog is closed
            // and nothing is sent.
            if(grninfolist.size()<=0){
                loadingDialog.dismiss();
                return;
            }

            InboundPlan inboundPlan=grninfolist.get((Integer)v.getTag());

            String file_path= FileReadDataUtil.folder_name+"/"+SharedDataUtil.getUserId()+"/data2/";
            File file=new File(file_path);
            // Without a data2 folder there is nothing to upload, so this shows a data error and
            // stops.
            if(!file.exists()){
                Toast.makeText(InboundPlanGroundingActivity.this,"数据异常",Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
                return;
            }else{
                String json= FileReadDataUtil.txt2String(file_path+inboundPlan.getGUID()+".txt");

                // The GUID goes as the second parameter so onPostExecute can delete that plan's
                // file.
                new UpdateSingleApproveGrnInfo().execute(new String[]{json, inboundPlan.getGUID()});

            }
        }
    };



    View.OnClickListener groundingClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InboundPlan inboundPlan=grninfolist.get((Integer)v.getTag());

            Intent intent =new Intent(InboundPlanGroundingActivity.this, InboundGroudingEditActivity.class);
            intent.putExtra("plan",inboundPlan);
            startActivityForResult(intent,170);

        }
    };

    /**
     * Sends one plan's saved JSON with the user id. On status "0", it deletes that plan's local
     * file and re-runs the search with the current filters.
     */
    class UpdateSingleApproveGrnInfo extends AsyncTask<String, Void, Result<Void>> {

        String guid;

        @Override
        protected Result<Void> doInBackground(String... params) {
            // Kept in a field because onPostExecute needs it to find the file to delete.
            guid=params[1];

            return StockService.updateSingleApproveGrnInfo(params[0], SharedDataUtil.getUserId());

        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // The list is cleared only once the reply reports success, so rows stay empty until
            // the follow-up query returns.
            loadingDialog.dismiss();

            // The result's attribute is expected to be a JSONObject holding the service reply.
            JSONObject jsonObject = (JSONObject) result.getAttr();

            try {

                String GetGrnStorageInfoJson = jsonObject.getString("UpdateSingleGrnStorageInfoResult");
                // Strips a wrapping parenthesis pair, turning ({"status":"0"}) into
                // {"status":"0"}, so it parses as a JSON object.
                String GetGrnStorageInfoJson1 = GetGrnStorageInfoJson.replace("({","{").replace("})","}");

                JSONObject jsonObject1=new JSONObject(GetGrnStorageInfoJson1);

                if(!jsonObject1.isNull("status")){
                    // For this call, status "0" is the success path, unlike the search reply,
                    // where "1" carries data.
                    if(jsonObject1.getString("status").equals("0")){

                        // Empties the list on screen before re-querying, so stale rows are not
                        // shown while the search runs.
                        grninfolist.clear();
                        showData();

                        //单个
                        String file_path=FileReadDataUtil.folder_name+"/"+SharedDataUtil.getUserId()+"/data2/"+guid+".txt";
                        File file1=new File(file_path);
                        if(file1.exists()) {
                            file1.delete();
                        }

                        // Rereads file names so nameList and the adapter no longer include the
                        // deleted file.
                        loadLocalData();

                        String year = spinner_year.getSelectedItem().toString();
                        String address = spinner_address.getSelectedItem().toString();
                        String season = spinner_season.getSelectedItem().toString();
                        String company = spinner_company.getSelectedItem().toString();
                        mode=breed_mode.get(spinner_breed.getSelectedItem());

                        // Sends an empty merged string and "delsingle", so the re-query neither
                        // re-uploads the other local files nor deletes the data2 folder.
                        new GetApproveGrnInfo().execute(new String[]{SharedDataUtil.getUserId(),et_name.getText().toString(),hm_year.get(year),hm_company.get(company),hm_address.get(address),hm_season.get(season),"","delsingle",mode});

                    }else if(jsonObject1.getString("status").equals("1")){

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs the filtered plan query. Its reply is cached, then parsed into the list. The result
     * handling runs on the main thread after doInBackground returns.
     */
    class GetApproveGrnInfo extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            // delType is recorded before the request so initServerData can decide whether to
            // delete data2 when the reply is parsed.
            delType=params[7];

            // Every parameter except index 7 is forwarded. The order follows the array built by
            // the callers: user, name, year, company, area, season, merged JSON, mode.
            return StockService.getApproveGrnInfo(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[8]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // Cleared before parsing because initServerData appends. A reply without the expected
            // key leaves the list empty without refreshing the adapter.
            grninfolist.clear();
            loadingDialog.dismiss();

            JSONObject jsonObject = (JSONObject) result.getAttr();

            try {

                String GetGrnStorageInfoJson = jsonObject.getString("GetGrnStorageInfoNewResult");
                // Removes a wrapping "(" and ")" around the JSON object, as in the single-update
                // reply.
                String s = GetGrnStorageInfoJson.replace("({","{").replace("})","}");

                // The reply is cached before parsing, so the offline branch later sees the same
                // text even if parsing fails.
                saveToTextFile(s);

                initServerData(s);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Breed filter state. mode holds the GUID of the selected breed, sent as the last query
     * parameter.
     */
    Spinner spinner_breed;
    String mode;
    HashMap<String,String> breed_mode=new HashMap<>();
    /**
     * Fills the breed spinner from the stored breed list, mapping NAME→GUID into breed_mode, the
     * same way initYear fills its spinner. It has to run before anything reads spinner_breed.
     */
    public void initBreed(){

        spinner_breed=findViewById(R.id.spinner_breed);
        // Selection changes are not acted on. The chosen breed is only read when a query is built.
        spinner_breed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        breed_mode.clear();
        List<String> strList = new ArrayList<>();
        try {
            JSONArray asdf = new JSONArray(SharedDataUtil.getDtResBreed());
            for (int i = 0; i < asdf.length(); i++) {
                JSONObject jsonObject = asdf.getJSONObject(i);
                breed_mode.put(jsonObject.getString("NAME"), jsonObject.getString("GUID"));
                strList.add(jsonObject.getString("NAME"));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_customize_middle, strList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_breed.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


}
