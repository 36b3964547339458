/*
 * Lets the user narrow a task down through cascading spinners for year, season, address, company
 * and group, then opens ShowInfoActivity with the chosen address GUID. onCreate clears the shared
 * selection map in OperationDataManager and starts NurserySelectionTask. Its result is merged by
 * initializeData into that map, keyed by "YEAR" for the year list and by "_"-joined parent GUIDs
 * for each lower level. initConfig then fills the spinners top-down: each initConfig* level picks
 * a default entry and calls the next level, and the listeners set in setData repeat the same
 * lookup when the user changes a spinner. For typeId "1" or "7" the season level is hidden and
 * left out of every key.
 */
package com.galderio.plugin_nursery.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.plugin_nursery.R;
import com.galderio.plugin_nursery.data.OperationDataManager;
import com.galderio.plugin_nursery.service.InfoService;
import com.galderio.plugin_nursery.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectInfoViewActivity extends Activity {
    Spinner spinner_year, spinner_season, spinner_point, spinner_plan, spinner_group, spinner_address, spinner_company;
    Button btn_sure;
    LinearLayout ll_season;
    /**
     * GUIDs picked at each level. Lower levels read the fields of higher ones to build their map
     * keys, so these must be set top-down.
     */
    String yearId, seasonId, addressId, companyId, groupId;
    /**
     * Optional GUIDs to preselect. When one is null its level falls back to the first entry. When
     * it matches no entry, that level's id stays null and index 0 is shown.
     */
    String loadYearId, loadSeasonId, loadAddressId, loadCompanyId, loadGroupId;

    private LoadingDialog loadingDialog;
    /**
     * Both come from the launching Intent. typeId must be present because initView and every
     * lookup call equals on it; "1" or "7" switches all levels to the season-less key scheme.
     */
    private String typeId, typeName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_data);
        typeId = getIntent().getStringExtra("typeId");
        typeName = getIntent().getStringExtra("typeName");
        loadingDialog = LoadingDialog.createDialog(SelectInfoViewActivity.this);
        //初始化views
        initView();
        // The map and the chosen group are cleared before the request so entries from an earlier
        // opening are not merged into the new response.
        OperationDataManager.getInstance().getDataSelectionMap().clear();
        OperationDataManager.getInstance().groupId = "";
        // Runs the request off the main thread. The order typeId, then user id, is the order
        // doInBackground reads params.
        new NurserySelectionTask().execute(typeId, SharedDataUtil.getUserId());
    }

    public void initView() {

        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        // Title is typeName, a space, then the string resource.
        tvTitle.setText(typeName+" "+StringUtils.getString(R.string.renwuxuanze));
        spinner_year = (Spinner) findViewById(R.id.spinner_year);
        spinner_plan = (Spinner) findViewById(R.id.spinner_plan);
        spinner_group = (Spinner) findViewById(R.id.spinner_group);
        spinner_point = (Spinner) findViewById(R.id.spinner_point);
        spinner_address = (Spinner) findViewById(R.id.spinner_address);
        spinner_season = (Spinner) findViewById(R.id.spinner_season);
        spinner_company = (Spinner) findViewById(R.id.spinner_company);

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only once a group GUID is stored in the shared manager. Only the group
                // listener stores one; onCreate and every empty-level branch below reset it to "".
                // initConfigGroup sets just the activity field.
                if(TextUtils.isEmpty(OperationDataManager.getInstance().groupId)){
                    Toast.makeText(SelectInfoViewActivity.this,"未选择有效组别",Toast.LENGTH_SHORT).show();
                    return;
                }
                // addressId is the activity field set by initConfigAddress or the address
                // listener, sent as the area GUID.
                startActivity(new Intent(SelectInfoViewActivity.this, ShowInfoActivity.class)
                .putExtra("typeId",typeId)
                        .putExtra("typeName",typeName)
                        .putExtra("areaguid",addressId));
            }
        });
        ll_season = (LinearLayout) findViewById(R.id.ll_season);
        // Types "1" and "7" have no season level, so its row is hidden; the same test recurs in
        // every lookup below.
        if (typeId.equals("1") || typeId.equals("7"))
            ll_season.setVisibility(View.GONE);
    }

    /**
     * Parses the service reply and merges its selection lists into the shared map. The reply is a
     * string under GetNurserySelectionNewResult; "({" and "})" are rewritten to "{" and "}" so
     * text wrapped in parentheses parses as a plain object.
     */
    public void initializeData(JSONObject result) {
        try {
            String jsonObjectString = result.getString("GetNurserySelectionNewResult").replace("({", "{").replace("})", "}");

            JSONObject object = new JSONObject(jsonObjectString);
            //处理数据
            if (!object.isNull("status") && !object.getString("status").equals("0")) {
                // A missing status counts as success. Any status other than "0" stops here and
                // leaves the map as it was.
                return;//加载数据失败
            }

            if (!object.isNull("dataSelection")) {
                JSONObject j = object.getJSONObject("dataSelection");
                // getDataSelection turns the dataSelection object into a key-to-array map. Each
                // entry is merged into the shared map rather than replacing what is there.
                Iterator<Map.Entry<String, JSONArray>> iterator = OperationDataManager.getInstance().getDataSelection(j).entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, JSONArray> entry = iterator.next();
                    // The YEAR branch and the else branch carry out the same merge.
                    if (entry.getKey().equals("YEAR")) {
                        JSONArray oldJsonArray = entry.getValue();
                        JSONArray currentDatas = OperationDataManager.getInstance().getDataSelectionMap().get("YEAR");
                        boolean flag = false;
                        // Appends only entries whose GUID is not yet present. For example, a
                        // stored array [a, b] and incoming [b, c] (by GUID) become [a, b, c].
                        if (currentDatas != null && currentDatas.length() > 0) {
                            for (int n = 0; n < oldJsonArray.length(); n++) {
                                flag = false;
                                for (int i = 0; i < currentDatas.length(); i++) {
                                    // Entries are compared by GUID only. getString throws if an
                                    // entry lacks GUID, and the catch below then ends the whole
                                    // parse.
                                    if (oldJsonArray.getJSONObject(n).getString("GUID").equals(currentDatas.getJSONObject(i).getString("GUID"))) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (!flag) {
                                    currentDatas.put(oldJsonArray.getJSONObject(n));
                                }
                            }

                            // currentDatas is the array already in the map, appended in place;
                            // this put stores the same instance again.
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), currentDatas);
                        } else {
                            // With no stored array, or an empty one, the incoming array is stored
                            // as is.
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), entry.getValue());
                        }
                    } else {
                        JSONArray oldJsonArray = entry.getValue();
                        JSONArray currentDatas =OperationDataManager.getInstance().getDataSelectionMap().get(entry.getKey());
                        boolean flag = false;
                        if (currentDatas != null && currentDatas.length() > 0) {
                            for (int n = 0; n < oldJsonArray.length(); n++) {
                                flag = false;
                                for (int i = 0; i < currentDatas.length(); i++) {
                                    if (oldJsonArray.getJSONObject(n).getString("GUID").equals(currentDatas.getJSONObject(i).getString("GUID"))) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (!flag) {
                                    currentDatas.put(oldJsonArray.getJSONObject(n));
                                }
                            }

                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), currentDatas);
                        } else {
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), entry.getValue());
                        }
                    }

                    // Runs once per entry and replaces the spinner listeners each time; the sets
                    // are identical, so the last one stays attached.
                    setData();
                }

            }

        } catch (JSONException e) {
            // Failures are only printed. Entries merged before the failure stay in the map.
            e.printStackTrace();
        }
    }

    /**
     * Attaches the listeners that redo the cascade when a spinner changes. Each listener finds the
     * selected name in its level's array to get the GUID, records the name and GUID in
     * OperationDataManager, then refills the level below through the matching initConfig* method.
     */
    public void setData(){
        spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String currentYearName = (String) spinner_year.getSelectedItem();
                JSONArray jsonArray = OperationDataManager.getInstance().getDataSelectionMap().get("YEAR");
                // The first entry whose NAME equals the selection wins. If none matches, yearId
                // keeps its previous value.
                for(int n = 0; n < jsonArray.length(); n++){
                    try {
                        JSONObject object = jsonArray.getJSONObject(n);
                        if(object != null && !object.isNull("NAME") && object.getString("NAME").equals(currentYearName)){
                            yearId = object.getString("GUID");
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                OperationDataManager.getInstance().currentYear = currentYearName;
                OperationDataManager.getInstance().yearId =  yearId;

                // For types "1" and "7", years lead straight to addresses.
                if(typeId.equals("1") || typeId.equals("7")){
                    initConfigAddress(yearId);
                }else{
                    initConfigSeason(yearId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_season.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String currentSeasonName = (String) spinner_season.getSelectedItem();
                // Seasons are stored under the bare year GUID.
                JSONArray child = OperationDataManager.getInstance().getDataSelectionMap().get(yearId);
                for (int i = 0; i < child.length(); i++) {
                    try {
                        JSONObject p_obj = child.getJSONObject(i);
                        if (p_obj != null && !p_obj.isNull("NAME") && p_obj.getString("NAME").equals(currentSeasonName)) {
                            seasonId = p_obj.getString("GUID");
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                OperationDataManager.getInstance().currentSeason = currentSeasonName;
                OperationDataManager.getInstance().seasonId =  seasonId;

                initConfigAddress(seasonId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_address.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String currentAddressName = (String) spinner_address.getSelectedItem();
                JSONArray child = null;
                Map<String, JSONArray> dictionary = OperationDataManager.getInstance().getDataSelectionMap();
                if(typeId.equals("1") || typeId.equals("7")){
                    child = dictionary.get(yearId);
                }else{
                    // Address arrays are keyed by the year GUID alone for types "1" and "7".
                    // Otherwise the year and season GUIDs are joined with "_", e.g. year "Y1" and
                    // season "S2" give "Y1_S2".
                    child = dictionary.get(yearId + "_" + seasonId);
                }
                for (int i = 0; i < child.length(); i++) {//子
                    try {
                        JSONObject child_obj = child.getJSONObject(i);
                        if (child_obj != null && !child_obj.isNull("NAME") && child_obj.getString("NAME").equals(currentAddressName)) {
                            addressId = child_obj.getString("GUID");

                            OperationDataManager.getInstance().currentAddress = child_obj.getString("NAME");
                            OperationDataManager.getInstance().addressId =  addressId;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // If no name matched, addressId keeps its earlier value and the company level is
                // rebuilt from it.
                initConfigCompany(addressId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String currentCompanyName = (String) spinner_company.getSelectedItem();
                JSONArray child = null;
                Map<String, JSONArray> dictionary = OperationDataManager.getInstance().getDataSelectionMap();
                if(typeId.equals("1") || typeId.equals("7")){
                    // The company key adds the address GUID: "Y1_A3" for types "1" and "7",
                    // "Y1_S2_A3" otherwise.
                    child = dictionary.get(yearId + "_" + addressId);
                }else{
                    child = dictionary.get(yearId + "_" + seasonId + "_" + addressId);
                }
                for (int i = 0; i < child.length(); i++) {
                    try {
                        JSONObject c_obj = child.getJSONObject(i);
                        if (c_obj != null && !c_obj.isNull("NAME") && c_obj.getString("NAME").equals(currentCompanyName)) {
                            companyId = c_obj.getString("GUID");

                            OperationDataManager.getInstance().currentCompony = c_obj.getString("NAME");
                            OperationDataManager.getInstance().companyId =  companyId;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                initConfigGroup(companyId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Holds the selected group name.
                String currentCompanyName = (String) spinner_group.getSelectedItem();
                JSONArray child = null;
                Map<String, JSONArray> dictionary = OperationDataManager.getInstance().getDataSelectionMap();
                if(typeId.equals("1") || typeId.equals("7")){
                    child= dictionary.get(yearId + "_" + addressId + "_" + companyId);
                }else{
                    // The group key adds the company GUID, e.g. "Y1_S2_A3_C4", or "Y1_A3_C4"
                    // without a season.
                    child= dictionary.get(yearId + "_" + seasonId + "_" + addressId + "_" + companyId);
                }
                for (int i = 0; i < child.length(); i++) {
                    try {
                        JSONObject g_obj = child.getJSONObject(i);
                        if (g_obj != null && !g_obj.isNull("NAME") && g_obj.getString("NAME").equals(currentCompanyName)) {
                            groupId = g_obj.getString("GUID");

                            // The group GUID is stored both as currentMapId and as groupId;
                            // groupId is the value the sure button checks.
                            OperationDataManager.getInstance().currentMapId =  groupId;

                            OperationDataManager.getInstance().currentGroup = g_obj.getString("NAME");
                            OperationDataManager.getInstance().groupId =  groupId;

                            // Ends the scan at the first matching name, as break does in the other
                            // listeners.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Starts the top-down fill at the year level once the map has been loaded.
     */
    public void initConfig(){
        initConfigYear(null);
    }

    /**
     * Fills the year spinner from the YEAR array and picks the starting year: the entry whose GUID
     * equals loadYearId, or the first entry when loadYearId is null. A null YEAR array throws
     * here, and onPostExecute drops the exception.
     */
    public void initConfigYear(String prefix){
        int tag = 0;
        String startYear = null;
        List<String> datas = new ArrayList<>();
        JSONArray years = OperationDataManager.getInstance().getDataSelectionMap().get("YEAR");
        for(int i = 0; i < years.length(); i++){
            try {
                JSONObject year = years.getJSONObject(i);
                if(!year.isNull("NAME")){
                    datas.add(year.getString("NAME"));
                }
                if(!year.isNull("GUID")){

                    // With loadYearId null and years [A, B], startYear is A's GUID and tag stays
                    // 0. With loadYearId set to B's GUID, startYear is B's GUID and tag is 1.
                    if(loadYearId != null){
                        if(loadYearId.equals(year.getString("GUID"))){
                            startYear = year.getString("GUID");
                            tag = i;
                        }
                    }else{
                        if(i == 0){
                            startYear = year.getString("GUID");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //将可选项绑定到Spinner上
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datas);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_year.setAdapter(adapter);
        // The listeners from setData can also fire for this programmatic selection and repeat the
        // cascade from the selected name. The next level is filled directly with startYear in any
        // case.
        spinner_year.setSelection(tag, true);
        yearId =  startYear;
        if(typeId.equals("1") || typeId.equals("7")){
            initConfigAddress(startYear);
        }else{
            initConfigSeason(startYear);
        }
    }
    /**
     * The parameter yearId shadows the field and is the key of the season array. The local
     * seasonId shadows the field until it is copied at the end.
     */
    public void initConfigSeason(String yearId){
        int tag = 0;
        String seasonId = null;
        List<String> datas = new ArrayList<>();
        JSONArray child = OperationDataManager.getInstance().getDataSelectionMap().get(yearId);
        // With no seasons nothing below can be chosen. One empty adapter clears the season,
        // address, company and group spinners, and the stored group is reset so the sure button
        // refuses.
        if(child == null || child.length() == 0){
            datas = new ArrayList<>();
            //将可选项绑定到Spinner上
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datas);
            spinner_season.setAdapter(adapter);
            spinner_address.setAdapter(adapter);
            spinner_company.setAdapter(adapter);
            spinner_group.setAdapter(adapter);
            OperationDataManager.getInstance().groupId = "";
        }else{
            for (int i = 0; i < child.length(); i++) {
                try {
                    JSONObject p_obj = child.getJSONObject(i);
                    if(!p_obj.isNull("NAME")){
                        datas.add(p_obj.getString("NAME"));
                    }
                    if(!p_obj.isNull("GUID")){
                        // Same preselect rule as the year level: match loadSeasonId, else take the
                        // first entry.
                        if(loadSeasonId != null){
                            if(loadSeasonId.equals(p_obj.getString("GUID"))){
                                seasonId = p_obj.getString("GUID");
                                tag = i;
                            }
                        }else{
                            if(i == 0){
                                seasonId = p_obj.getString("GUID");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //将可选项绑定到Spinner上
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datas);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_season.setAdapter(adapter);
            spinner_season.setSelection(tag, true);
            this.seasonId =  seasonId;
            // The chosen season GUID becomes the second part of the address key.
            initConfigAddress(seasonId);
        }
    }
    /**
     * The parameter seasonId is read only for types other than "1" and "7". For those two types
     * the field yearId alone is the key, so calling with a year GUID works too.
     */
    public void initConfigAddress(String seasonId){
        int tag = 0;
        String addressId = null;
        List<String> datas = new ArrayList<>();
        Map<String, JSONArray> dictionary = OperationDataManager.getInstance().getDataSelectionMap();
        JSONArray child = null;
        if(typeId.equals("1") || typeId.equals("7")){
            child = dictionary.get(yearId);
        }else{
            child = dictionary.get(yearId + "_" + seasonId);
        }
        // With no addresses, the address, company and group spinners are cleared and the stored
        // group is reset.
        if(child == null || child.length() == 0){
            datas = new ArrayList<>();
            //将可选项绑定到Spinner上
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datas);
            spinner_address.setAdapter(adapter);
            spinner_company.setAdapter(adapter);
            spinner_group.setAdapter(adapter);
            OperationDataManager.getInstance().groupId = "";
        }else{
            for (int i = 0; i < child.length(); i++) {
                try {
                    JSONObject p_obj = child.getJSONObject(i);
                    if(!p_obj.isNull("NAME")){
                        datas.add(p_obj.getString("NAME"));
                    }
                    if(!p_obj.isNull("GUID")){
                        if(loadAddressId != null){
                            if(loadAddressId.equals(p_obj.getString("GUID"))){
                                addressId = p_obj.getString("GUID");
                                tag = i;
                            }
                        }else{
                            if(i == 0){
                                addressId = p_obj.getString("GUID");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //将可选项绑定到Spinner上
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datas);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_address.setAdapter(adapter);
            spinner_address.setSelection(tag, true);
            // Copied to the field before descending, because initConfigGroup reads this.addressId
            // to build its key.
            this.addressId =  addressId;
            initConfigCompany(addressId);
        }
    }
    /**
     * Builds the key from the field yearId and, outside types "1" and "7", the field seasonId,
     * with the parameter as the last part. Those fields must already hold the current choice.
     */
    public void initConfigCompany(String addressId){
        int tag = 0;
        String companyId = null;
        List<String> datas = new ArrayList<>();
        Map<String, JSONArray> dictionary = OperationDataManager.getInstance().getDataSelectionMap();
        JSONArray child = null;
        if(typeId.equals("1") || typeId.equals("7")){
            child = dictionary.get(yearId + "_" + addressId);
        }else{
            child = dictionary.get(yearId + "_" + seasonId + "_" + addressId);
        }
        // With no companies, only the company and group spinners are cleared and the stored group
        // is reset.
        if(child == null || child.length() == 0){
            datas = new ArrayList<>();
            //将可选项绑定到Spinner上
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datas);
            spinner_company.setAdapter(adapter);
            spinner_group.setAdapter(adapter);
            OperationDataManager.getInstance().groupId = "";
        }else{
            for (int i = 0; i < child.length(); i++) {
                try {
                    JSONObject p_obj = child.getJSONObject(i);
                    if(!p_obj.isNull("NAME")){
                        datas.add(p_obj.getString("NAME"));
                    }
                    if(!p_obj.isNull("GUID")){
                        if(loadCompanyId != null){
                            if(loadCompanyId.equals(p_obj.getString("GUID"))){
                                companyId = p_obj.getString("GUID");
                                tag = i;
                            }
                        }else{
                            if(i == 0){
                                companyId = p_obj.getString("GUID");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //将可选项绑定到Spinner上
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datas);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_company.setAdapter(adapter);
            spinner_company.setSelection(tag, true);
            // Copied to the field, so the company listener and the sure flow see the default
            // company even if the user never touches the spinner.
            this.companyId =  companyId;
            initConfigGroup(companyId);
        }
    }
    /**
     * Last level. Builds the key from the fields yearId, seasonId (when used) and addressId, plus
     * the parameter. Unlike the group listener, it stores the chosen GUID only in this.groupId,
     * not in OperationDataManager.
     */
    public void initConfigGroup(String companyId){
        int tag = 0;
        String groupId = null;
        List<String> datas = new ArrayList<>();
        Map<String, JSONArray> dictionary = OperationDataManager.getInstance().getDataSelectionMap();
        JSONArray child = null;
        if(typeId.equals("1") || typeId.equals("7")){
            child = dictionary.get(yearId + "_" + addressId + "_" + companyId);
        }else{
            child = dictionary.get(yearId + "_" + seasonId + "_" + addressId + "_" + companyId);
        }
        // With no groups, the group spinner is emptied and the stored group is reset, so the sure
        // button refuses.
        if(child == null || child.length() == 0){
            datas = new ArrayList<>();
            //将可选项绑定到Spinner上
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datas);
            spinner_group.setAdapter(adapter);
            OperationDataManager.getInstance().groupId = "";
        }else{
            for (int i = 0; i < child.length(); i++) {
                try {
                    JSONObject p_obj = child.getJSONObject(i);
                    if(!p_obj.isNull("NAME")){
                        datas.add(p_obj.getString("NAME"));
                    }
                    if(!p_obj.isNull("GUID")){
                        if(loadGroupId != null){
                            if(loadGroupId.equals(p_obj.getString("GUID"))){
                                groupId = p_obj.getString("GUID");
                                tag = i;
                            }
                        }else{
                            if(i == 0){
                                groupId = p_obj.getString("GUID");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //将可选项绑定到Spinner上
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datas);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_group.setAdapter(adapter);
            spinner_group.setSelection(tag, true);
            // Only the activity field changes here. The shared groupId is set when the group
            // listener fires for this selection.
            this.groupId =  groupId;
        }
    }

    /**
     * Closes this screen. The View parameter lets it serve as a click handler.
     */
    public void onTitleBack(View view){
        finish();
    }

    /**
     * Fetches the selection tree off the main thread; params[0] is typeId and params[1] is the
     * user id.
     */
    class NurserySelectionTask extends AsyncTask<String,Void,Result<Void>>{
        @Override
        protected Result<Void> doInBackground(String... params) {
            return InfoService.getNurserySelection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Result<Void> aVoid) {
            super.onPostExecute(aVoid);
            // On failure nothing further happens and the spinners stay empty. On success getAttr
            // is cast to JSONObject, and parsing must finish before initConfig reads the map.
            if(aVoid.isSuccess()) {
                JSONObject result = (JSONObject) aVoid.getAttr();
                {
                    try {
                        initializeData(result);
                        // Any exception from parsing or filling, such as a missing YEAR array, is
                        // dropped silently, leaving whatever spinners were already filled.
                        initConfig();
                    }catch (Exception exception){

                    }
                }
            }
        }
    }
}
