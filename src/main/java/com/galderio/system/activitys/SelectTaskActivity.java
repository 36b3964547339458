/*
 * Lets the user narrow a selection through four cascading spinners (year, company, address, group)
 * and then pick a characteristic, whose filled cells are shown as a RANGE × ROWNO grid with a
 * progress bar read from the local database. Each spinner listener turns the chosen NAME into a
 * GUID and rebuilds the next level through the initConfig methods. These methods read and write
 * selection maps and current ids on the shared OperationDataManager instance. When showType is 0,
 * the confirm button opens form entry. When showType is 1 or 2, it merges the locally saved file
 * into memory, downloads detail data, and merges that into memory, the database and the file on a
 * worker thread. The handler then opens the image or video manager.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.system.MyApplication;
import com.galderio.system.R;
import com.galderio.system.adapters.ArrangeCharacterAdapter;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.bean.TableInfo;
import com.galderio.system.callback.OnDataClickListener;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.service.UrlService;
import com.galderio.system.widget.LoadingDialog;
import com.galderio.system.widget.view.CHScrollViewTask;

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

public class SelectTaskActivity extends Activity {
    /**
     * The four cascade spinners (year, company, address, group) display NAME strings only; each
     * listener finds the matching GUID by name and stores it in the id fields below.
     */
    Spinner spinner_year;
    Spinner spinner_plan;
    Spinner spinner_group;
    Spinner spinner_point;
    Spinner spinner_character;
    Spinner spinner_address;
    Spinner spinner_company;
    /**
     * Disabled in initView, so it only displays the percentage of filled cells that setData
     * computes.
     */
    SeekBar sb_progress;

    /**
     * tv_num shows "filled/total" and tv_num2 shows the same ratio as a whole percentage.
     */
    TextView tv_num;
    TextView tv_num2;

    /**
     * Holds one row per RANGE value of the grid, built in setData and cleared when the placeholder
     * characteristic is chosen.
     */
    ListView lv_table_data;
    LinearLayout ll_bottom_task;
    /**
     * ll_table holds the column-number header cells and ll_table_first the blank corner cell;
     * setData rebuilds both on each call.
     */
    LinearLayout ll_table;
    LinearLayout ll_table_first;
    Button btn_sure;

    /**
     * Filled only from the auto-entry JSON in onCreate.
     */
    String currentCompony;
    String currentAddress;
    String currentGroup;
    String currentYear;
    String currentMapId;
    /**
     * GUIDs of the current selections; together they form the lookup keys for the next level:
     * companies under yearId, addresses under "yearId_companyId", groups under
     * "yearId_companyId_addressId".
     */
    String yearId;
    String companyId;
    String addressId;
    String groupId;
    /**
     * GUIDs restored from the auto-entry JSON; the initConfig methods use them to preselect
     * entries, and onCreate nulls them after one second so later rebuilds fall back to the first
     * entry.
     */
    String loadYearId;
    String loadCompanyId;
    String loadAddressId;
    String loadGroupId;

    /**
     * Sent as the "fromstate" extra to form entry; set to 2 only when the whole auto-entry JSON
     * parsed, and reset to 0 by any spinner selection once isEnd is true.
     */
    int intentType = 0;

    /**
     * From the "showType" extra, default 0: 0 opens form entry, 1 downloads then opens the image
     * manager, 2 downloads then opens the video manager.
     */
    int showType;

    /**
     * Maps each characteristic title shown in spinner_character to its CODE; the placeholder "请选择"
     * maps to "0".
     */
    HashMap<String, String> character_mode = new HashMap<String, String>();
    /**
     * Rows returned by the query in setData; each row holds RANGE, ROWNO, the characteristic value
     * and QUARTER, in that order, matching the column string built there.
     */
    List<List<String>> tableData = new ArrayList<List<String>>();
    /**
     * Highest RANGE and ROWNO stored for the current group; they are the grid's row and column
     * counts, and 0 means no grid is drawn.
     */
    int maxRANGE;
    int maxROWNO;
    /**
     * Selected characteristic with only its code set; null while the placeholder is selected,
     * which makes setData return at once.
     */
    CharacterItem item;
    List<List> list;

    ArrangeCharacterAdapter arrangeCharacterAdapter;

    /**
     * Lookup used by the first two setSelectConfigView overloads to turn a key into the text
     * searched for in the option list.
     */
    Map<String, String> map_config;

    /**
     * Horizontal scroll views that onScrollChanged keeps at the same offset; initListView adds to
     * it and hands the list to the adapter.
     */
    private List<CHScrollViewTask> mHScrollViewTasks = new ArrayList<CHScrollViewTask>();
    private LoadingDialog loadingDialog;

    /**
     * Last successfully parsed local data file; it keeps its previous value when a later read is
     * empty or fails to parse.
     */
    private JSONObject mJoFromSD;
    /**
     * Total cell count shown after the slash in tv_num; see setData for how it is derived.
     */
    int countNums;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before the auto-entry block and initConfig, because initConfig sets
        // adapters on spinners whose listeners are attached in initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_task);
        loadingDialog=LoadingDialog.createDialog(this);
        // Read once here; it decides the confirm button's label and action and which screen the
        // handler opens after a download.
        showType = getIntent().getIntExtra("showType", 0);
        initView();
        // Auto entry happens only when the stored flag is on and the stored string is non-empty;
        // the load ids it sets must be in place before initConfig runs, so that the first cascade
        // build preselects them.
        if (SharedDataUtil.getAutoIntoMapState() && !TextUtils.isEmpty(SharedDataUtil.getAutoIntoMapString())) {
            String core = SharedDataUtil.getAutoIntoMapString();
            try {
                // getString throws on any missing key, so fields assigned before the failing key
                // keep their new values while intentType stays 0, because the assignment to 2 is
                // never reached.
                JSONObject jsonObject = new JSONObject(core);
                currentCompony = jsonObject.getString("currentCompony");
                currentAddress = jsonObject.getString("currentAddress");
                currentGroup = jsonObject.getString("currentGroup");
                currentMapId = jsonObject.getString("currentMapId");
                currentYear = jsonObject.getString("currentYear");
                loadYearId = jsonObject.getString("yearId");
                loadCompanyId = jsonObject.getString("companyId");
                loadAddressId = jsonObject.getString("addressId");
                loadGroupId = jsonObject.getString("groupId");
                intentType = 2;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Builds the whole cascade synchronously: year, then company, address and group, then the
        // characteristic spinner.
        initConfig();

        // After 1000 ms, the load ids are cleared so later rebuilds pick first entries, and isEnd
        // is set so that from then on any user selection resets intentType to 0; selection
        // callbacks delivered before this runs leave intentType as it was.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadYearId = null;
                loadCompanyId = null;
                loadAddressId = null;
                loadGroupId = null;
                isEnd = true;
            }
        },1000);
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(StringUtils.getString(R.string.renwuxuanze));
        spinner_year = (Spinner) findViewById(R.id.spinner_year);
        spinner_plan = (Spinner) findViewById(R.id.spinner_plan);
        spinner_group = (Spinner) findViewById(R.id.spinner_group);
        spinner_point = (Spinner) findViewById(R.id.spinner_point);
        spinner_address = (Spinner) findViewById(R.id.spinner_address);
        spinner_company = (Spinner) findViewById(R.id.spinner_company);

        // Resolves the chosen year NAME to its GUID in the "YEAR" array, then rebuilds the company
        // level, which cascades down to characteristics; if no NAME matches, yearId keeps its
        // previous value.
        spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String year = (String) spinner_year.getSelectedItem();
                JSONArray dataYear;
                // formTypeIn equal to "diaocha" selects getDataSelectionMap, and any other value
                // selects the GC map; every lookup in this class follows the same rule.
                if (OperationDataManager.formTypeIn.equals("diaocha")) {
                    dataYear = (JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get("YEAR");
                } else {
                    dataYear = (JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get("YEAR");
                }
                if (dataYear == null) {
                    return;
                }
                for (int i = 0; i < dataYear.length(); i++) {
                    try {
                        JSONObject jsonObject = dataYear.getJSONObject(i);
                        if (jsonObject == null) {
                            continue;
                        }
                        if (jsonObject.isNull("NAME")) {
                            continue;
                        }
                        if (jsonObject.getString("NAME").equals(year)) {
                            yearId = jsonObject.getString("GUID");
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Written to the shared manager even when no NAME matched, in which case the
                // previous yearId is stored again.
                OperationDataManager.getInstance().currentYear = year;
                OperationDataManager.getInstance().yearId = yearId;
                initConfigCompany(yearId);
                if (isEnd) {
                    intentType=0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Looks the company NAME up in the array stored under the year GUID itself; for example,
        // yearId "Y1" reads the companies array at key "Y1".
        spinner_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String company = (String) spinner_company.getSelectedItem();
                JSONArray dataYear;
                if (OperationDataManager.formTypeIn.equals("diaocha")) {
                    dataYear = (JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get(yearId);
                } else {
                    dataYear = (JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get(yearId);
                }
                if (dataYear == null) {
                    return;
                }
                for (int i = 0; i < dataYear.length(); i++) {
                    try {
                        JSONObject jsonObject = dataYear.getJSONObject(i);
                        if (jsonObject == null) {
                            continue;
                        }
                        if (jsonObject.isNull("NAME")) {
                            continue;
                        }
                        if (jsonObject.getString("NAME").equals(company)) {
                            companyId = jsonObject.getString("GUID");
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // As with the year, these are updated whether or not a NAME matched.
                OperationDataManager.getInstance().currentCompony = company;
                OperationDataManager.getInstance().companyId = companyId;
                initConfigAddress(companyId);
                if (isEnd) {
                    intentType=0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Looks the address up under "yearId_companyId", e.g. "Y1_C1"; unlike year and company,
        // the manager's address fields change only when a NAME matches.
        spinner_address.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String address = (String) spinner_address.getSelectedItem();
                JSONArray dataYear;
                if (OperationDataManager.formTypeIn.equals("diaocha")) {
                    dataYear = (JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get(yearId + "_" + companyId);
                } else {
                    dataYear = (JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get(yearId + "_" + companyId);
                }
                if (dataYear == null) {
                    return;
                }
                for (int i = 0; i < dataYear.length(); i++) {
                    try {
                        JSONObject jsonObject = dataYear.getJSONObject(i);
                        if (jsonObject == null) {
                            continue;
                        }
                        if (jsonObject.isNull("NAME")) {
                            continue;
                        }
                        if (jsonObject.getString("NAME").equals(address)) {
                            addressId = jsonObject.getString("GUID");
                            OperationDataManager.getInstance().currentAddress = jsonObject.getString("NAME");
                            OperationDataManager.getInstance().addressId = addressId;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Uses addressId even when nothing matched, so the group level is rebuilt from the
                // previous address GUID in that case.
                initConfigGroup(addressId);
                if (isEnd) {
                    intentType=0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Looks the group up under "yearId_companyId_addressId", e.g. "Y1_C1_A1"; only on a match
        // are groupId and currentMapId updated and the characteristic spinner rebuilt.
        spinner_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String group = (String) spinner_group.getSelectedItem();
                JSONArray dataYear;
                if (OperationDataManager.formTypeIn.equals("diaocha")) {
                    dataYear = (JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get(yearId + "_" + companyId + "_" + addressId);
                } else {
                    dataYear = (JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get(yearId + "_" + companyId + "_" + addressId);
                }
                if (dataYear == null) {
                    return;
                }
                for (int i = 0; i < dataYear.length(); i++) {
                    try {
                        JSONObject jsonObject = dataYear.getJSONObject(i);
                        if (jsonObject == null) {
                            continue;
                        }
                        if (jsonObject.isNull("NAME")) {
                            continue;
                        }
                        if (jsonObject.getString("NAME").equals(group)) {
                            groupId = jsonObject.getString("GUID");
                            // currentMapId is what the confirm button compares with TableInfo
                            // GUIDs to build the download request.
                            OperationDataManager.getInstance().currentMapId = groupId;
                            OperationDataManager.getInstance().currentGroup = jsonObject.getString("NAME");
                            OperationDataManager.getInstance().groupId = groupId;
                            setSelectCharacterData();
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (isEnd) {
                    intentType=0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupId is null or empty when the group level found no entries, so neither form
                // entry nor a download can start without a group.
                if (TextUtils.isEmpty(groupId)) {
                    Toast.makeText(SelectTaskActivity.this, StringUtils.getString(R.string.weixuanzeyouxiaodiaochazubie), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (showType == 0) {
                    // Request code 187 makes onActivityResult call setData, so the progress counts
                    // are refreshed on return.
                    startActivityForResult(new Intent(SelectTaskActivity.this, FormEntryActivity.class).putExtra("fromstate", intentType), 187);
                } else
                    if (showType == 1) {
                        // Loads the previously saved file into memory first, which also sets
                        // lastDataGroupCharMap; initializeData compares against it to detect newly
                        // added characteristic codes.
                        addDataFromSD();
                        // The request body is a JSON array with one object {GUID, NAME} for the
                        // table whose GUID equals currentMapId; if no table matches, the array
                        // holds an empty object.
                        JSONArray mapIdJa = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        String mapName = "";
                        List<TableInfo> tableInfoList = null;
                        if (OperationDataManager.formTypeIn.equals("diaocha")) {
                            tableInfoList = OperationDataManager.getInstance().getDataTableList();
                        } else {
                            tableInfoList = OperationDataManager.getInstance().getGCPDataTableList();
                        }
                        // With no table list, no request is sent; only a toast is shown.
                        if (tableInfoList == null) {
                            Toast.makeText(SelectTaskActivity.this, StringUtils.getString(R.string.meiyouwangluo), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            for (TableInfo tableInfo : tableInfoList) {
                                if (tableInfo.getGUID().equals(OperationDataManager.getInstance().currentMapId)) {
                                    mapName = tableInfo.getNAME();
                                    jsonObject.put("GUID", tableInfo.getGUID());
                                    jsonObject.put("NAME", mapName);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mapIdJa.put(jsonObject);
                        // Shown here and dismissed either in onPostExecute on failure or by the
                        // handler once initializeData finishes.
                        loadingDialog.show();
                        // Argument order matters: strings[0] is the map-id array and strings[1]
                        // the user id in doInBackground.
                        new DetailInfoTask().execute(mapIdJa.toString(), SharedDataUtil.getUserId());
                    } else if (showType == 2) {
                        addDataFromSD();
                        JSONArray mapIdJa = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        String mapName = "";
                        List<TableInfo> tableInfoList = null;
                        if (OperationDataManager.formTypeIn.equals("diaocha")) {
                            tableInfoList = OperationDataManager.getInstance().getDataTableList();
                        } else {
                            tableInfoList = OperationDataManager.getInstance().getGCPDataTableList();
                        }
                        if (tableInfoList == null) {
                            Toast.makeText(SelectTaskActivity.this, StringUtils.getString(R.string.meiyouwangluo), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            for (TableInfo tableInfo : tableInfoList) {
                                if (tableInfo.getGUID().equals(OperationDataManager.getInstance().currentMapId)) {
                                    mapName = tableInfo.getNAME();
                                    jsonObject.put("GUID", tableInfo.getGUID());
                                    jsonObject.put("NAME", mapName);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mapIdJa.put(jsonObject);
                        loadingDialog.show();
                        new DetailInfoTask().execute(mapIdJa.toString(), SharedDataUtil.getUserId());
                    }
            }
        });

        ll_bottom_task = (LinearLayout) findViewById(R.id.ll_bottom_task);
        // Outside plain form entry, the button is relabelled and the bottom task area with the
        // progress display is hidden.
        if (showType != 0) {
            btn_sure.setText(StringUtils.getString(R.string.jinru));
            ll_bottom_task.setVisibility(View.GONE);
        } else {
            ll_bottom_task.setVisibility(View.VISIBLE);
        }

        lv_table_data = (ListView) findViewById(R.id.lv_table_data);
        // Tapping a grid cell passes that cell's quarter string together with the selected
        // characteristic code to form entry; cells exist only after a characteristic was chosen,
        // which sets item.
        arrangeCharacterAdapter = new ArrangeCharacterAdapter(this, lv_table_data, new OnDataClickListener() {
            @Override
            public void select(String quarter) {
                startActivityForResult(new Intent(SelectTaskActivity.this, FormEntryActivity.class).putExtra("quarter", quarter).putExtra("code", item.getCode()).putExtra("fromstate", intentType), 187);
            }
        });
        lv_table_data.setAdapter(arrangeCharacterAdapter);
        spinner_character = (Spinner) findViewById(R.id.spinner_character);
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        ll_table_first = (LinearLayout) findViewById(R.id.ll_table_first);

        sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        // Disabled so the user cannot drag it; setData sets its value.
        sb_progress.setEnabled(false);
        sb_progress.setFocusable(true);
        sb_progress.setFocusable(true);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);
    }

    /**
     * Rebuilds the characteristic spinner from the array stored under groupId in the
     * group-characteristic map, with the placeholder first; if there is no array, only the
     * placeholder is offered.
     */
    public void setSelectCharacterData() {
        List<String> valuesC = new ArrayList<String>();
        // Cleared so titles from the previously selected group do not remain mapped.
        character_mode.clear();
        valuesC.add("请选择");
        character_mode.put("请选择","0");
        JSONArray jsonArrayChar = (JSONArray) OperationDataManager.getInstance().getDataGroupCharMap().get(groupId);
        for (int i = 0; jsonArrayChar != null && i < jsonArrayChar.length(); i++) {
            CharacterItem characterItem = new CharacterItem();
            try {
                JSONObject jsonObject = jsonArrayChar.getJSONObject(i);
                if (!jsonObject.isNull("ID")) {
                    characterItem.setId(jsonObject.getString("ID"));
                }
                if (!jsonObject.isNull("NAME")) {
                    characterItem.setTitle(jsonObject.getString("NAME"));
                    // Only entries with a NAME get a spinner row; if two entries share a title,
                    // the later one's code wins in character_mode.
                    valuesC.add(jsonObject.getString("NAME"));
                }
                if (!jsonObject.isNull("CODE")) {
                    characterItem.setCode(jsonObject.getString("CODE"));
                }
                if (!jsonObject.isNull("TYPE")) {
                    characterItem.setType(jsonObject.getInt("TYPE"));
                }
                character_mode.put(characterItem.getTitle(), characterItem.getCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, R.layout.simple_spinner_item_customize_middle, valuesC);
        //设置下拉列表的风格
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_character.setAdapter(adapter1);
        // A real choice builds the grid for that code; the placeholder empties the grid, the
        // header cells and the adapter, and hides the progress display.
        spinner_character.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!spinner_character.getSelectedItem().equals("请选择")){
                    item = new CharacterItem();
                    // The code is found by the displayed title through character_mode; this is the
                    // only field of item that is filled.
                    item.setCode(character_mode.get(spinner_character.getSelectedItem()));
                    // initListView must run before setData so that the title scroll view is
                    // registered with the adapter before rows are handed over.
                    initListView();
                    setData();
                    sb_progress.setVisibility(View.VISIBLE);
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num2.setVisibility(View.VISIBLE);
                }else {
                    // Nulling item makes later setData calls, such as after returning from form
                    // entry, return without drawing anything.
                    item=null;
                    ll_table.removeAllViews();
                    ll_table_first.removeAllViews();
                    showList.clear();
                    arrangeCharacterAdapter.addList(showList);
                    arrangeCharacterAdapter.notifyDataSetChanged();
                    sb_progress.setVisibility(View.INVISIBLE);
                    tv_num.setVisibility(View.INVISIBLE);
                    tv_num2.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Starts the cascade at the year level; each level calls the next, so one call fills all four
     * spinners and the characteristic list.
     */
    public void initConfig() {
        initConfigYear(null);
    }

    /**
     * Builds the year spinner from the "YEAR" array sorted by numeric value, picks the preselected
     * or first GUID, and cascades to companies; if the array is missing, nothing below is rebuilt.
     */
    public void initConfigYear(String select) {
        List<String> valuesY = new ArrayList<String>();
        String year = null;
        int chooseYear = 0;
        if (TextUtils.isEmpty(OperationDataManager.formTypeIn)) {
            MyApplication.getInstance().exit();
        }
        JSONArray dataYear;
        if (OperationDataManager.formTypeIn.equals("diaocha")) {
            dataYear = (JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get("YEAR");
        } else {
            dataYear = (JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get("YEAR");
        }
        if (dataYear == null) {
            return;
        }
        // For each entry, the NAME goes into the list; the GUID is kept when it equals loadYearId
        // (recording its array index) or, without a load id, when it is the first entry.
        for (int i = 0; i < dataYear.length(); i++) {
            try {
                JSONObject jsonObject = dataYear.getJSONObject(i);
                if (!jsonObject.isNull("NAME")) {
                    valuesY.add(jsonObject.getString("NAME"));
                }
                if (!jsonObject.isNull("GUID")) {
                    if (loadYearId != null) {
                        if (loadYearId.equals(jsonObject.getString("GUID"))) {
                            year = jsonObject.getString("GUID");
                            chooseYear = i;
                        }
                    } else {
                        if (i == 0) {
                            year = jsonObject.getString("GUID");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //按照日期排序
        List<Integer> list1=new ArrayList<>();
        for(String data:valuesY){
            if(data.endsWith("年")){
                list1.add(Integer.parseInt(data.substring(0,data.length()-1)));
            }else{
                list1.add(Integer.parseInt(data));
            }
        }
        // The resulting order is whatever SystemOrder.sortList defines.
        SystemOrder.sortList(list1);
        //保证排序后数据没问题
        List<String> list=new ArrayList<>();
        // Maps each sorted number back to the first NAME containing its digits, e.g. 2019 finds
        // "2019年"; two NAMEs with the same number both map to the first one found.
        for (int i=0;i<list1.size();i++){
            for (int j=0;j<valuesY.size();j++){
                if(valuesY.get(j).contains(""+list1.get(i))){
                    list.add(valuesY.get(j));
                    break;
                }
            }
        }
        valuesY.clear();
        for (String s:list){
            valuesY.add(s);
        }
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, valuesY);
        //设置下拉列表的风格
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_year.setAdapter(adapter1);
        // Without a load id, position 0 of the sorted list is selected; otherwise, the NAME at
        // chooseYear in the unsorted array is located in the sorted list. For example, unsorted
        // ["2019年","2021年"] with loadYearId matching the second gives "2021年" and selects its
        // sorted position.
        spinner_year.setSelection(loadYearId == null ? 0 : list.indexOf(dataYear.optJSONObject(chooseYear).optString("NAME")), true);
        // Without a load id, this is the GUID of the first entry in array order; the year listener
        // resolves yearId again from the displayed NAME when it fires.
        yearId = year;
        initConfigCompany(yearId);
    }

    /**
     * Builds the company spinner from the array stored under the given year GUID; when that array
     * is missing, the spinner keeps its old adapter and companyId keeps its old value.
     */
    public void initConfigCompany(String select) {
        List<String> valuesC = new ArrayList<String>();
        String company = null;
        int chooseCompany = 0;
        JSONArray dataCompony;
        if (OperationDataManager.formTypeIn.equals("diaocha")) {
            dataCompony = (JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get(select);
        } else {
            dataCompony = (JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get(select);
        }
        if (dataCompony == null) {
            return;
        }
        for (int i = 0; i < dataCompony.length(); i++) {
            try {
                JSONObject jsonObject = dataCompony.getJSONObject(i);
                if (!jsonObject.isNull("NAME")) {
                    valuesC.add(jsonObject.getString("NAME"));
                }
                if (!jsonObject.isNull("GUID")) {
                    if (loadCompanyId != null) {
                        if (loadCompanyId.equals(jsonObject.getString("GUID"))) {
                            company = jsonObject.getString("GUID");
                            chooseCompany = i;
                        }
                    } else {
                        if (i == 0) {
                            company = jsonObject.getString("GUID");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, valuesC);
        //设置下拉列表的风格
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_company.setAdapter(adapter1);
        // chooseCompany is an index into the JSON array, which equals the spinner position only
        // when every earlier entry had a NAME.
        spinner_company.setSelection(chooseCompany, true);
        // Null when a load id was set but no GUID matched it.
        companyId = company;
        initConfigAddress(companyId);
    }

    /**
     * Addresses are stored under "yearId_companyId", so yearId must already hold the current year
     * when this runs.
     */
    public void initConfigAddress(String select) {
        List<String> valuesA = new ArrayList<String>();
        String address = null;
        int chooseAddress = 0;
        JSONArray dataAddress;
        if (OperationDataManager.formTypeIn.equals("diaocha")) {
            dataAddress = (JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get(yearId + "_" + select);
        } else {
            dataAddress = (JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get(yearId + "_" + select);
        }
        if (dataAddress == null) {
            return;
        }
        for (int i = 0; i < dataAddress.length(); i++) {
            try {
                JSONObject jsonObject = dataAddress.getJSONObject(i);
                if (!jsonObject.isNull("NAME")) {
                    valuesA.add(jsonObject.getString("NAME"));
                }
                if (!jsonObject.isNull("GUID")) {
                    if (loadAddressId != null) {
                        if (loadAddressId.equals(jsonObject.getString("GUID"))) {
                            address = jsonObject.getString("GUID");
                            chooseAddress = i;
                        }
                    } else {
                        if (i == 0) {
                            address = jsonObject.getString("GUID");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, valuesA);
        //设置下拉列表的风格
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_address.setAdapter(adapter1);
        spinner_address.setSelection(chooseAddress, true);
        // The chosen address GUID feeds the group lookup key.
        addressId = address;
        initConfigGroup(addressId);
    }

    /**
     * Builds the group spinner from the array under "yearId_companyId_addressId", then rebuilds
     * the characteristic spinner for the resulting groupId.
     */
    public void initConfigGroup(String select) {
        List<String> valuesG = new ArrayList<String>();
        String group = null;
        int chooseGroup = 0;
        JSONArray dataGroup;
        if (OperationDataManager.formTypeIn.equals("diaocha")) {
            dataGroup = (JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get(yearId + "_" + companyId + "_" + select);
        } else {
            dataGroup = (JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get(yearId + "_" + companyId + "_" + select);
        }
        if (dataGroup == null) {
            return;
        }

        //根据groupId是否在数据库存在 去筛选需要展示的组
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dataGroup.length(); i++) {
            try {
                JSONObject jsonObject = dataGroup.getJSONObject(i);

                List<TableInfo> tableInfoList = null;
                if (OperationDataManager.formTypeIn.equals("diaocha")) {
                    tableInfoList = OperationDataManager.getInstance().getDataTableList();
                } else {
                    tableInfoList = OperationDataManager.getInstance().getGCPDataTableList();
                }
                // When local table info exists, only groups whose GUID appears among the table
                // GUIDs are listed; with no table info, every named group is listed and
                // loadGroupId decides the preselection.
                if (tableInfoList != null && tableInfoList.size() > 0) {
                    boolean isInDb = false;
                    if (!jsonObject.isNull("GUID")) {
                        if (OperationDataManager.formTypeIn.equals("diaocha")) {
                            for (TableInfo tableInfo : OperationDataManager.getInstance().getDataTableList()) {
                                if (tableInfo.getGUID().equals(jsonObject.getString("GUID"))) {
                                    isInDb = true;
                                    break;
                                }
                            }
                        } else {
                            for (TableInfo tableInfo : OperationDataManager.getInstance().getGCPDataTableList()) {
                                if (tableInfo.getGUID().equals(jsonObject.getString("GUID"))) {
                                    isInDb = true;
                                    break;
                                }
                            }
                        }

                    }
                    if (isInDb) {
                        if (!jsonObject.isNull("NAME")) {
                            valuesG.add(jsonObject.getString("NAME"));
                            items.add(jsonObject.getString("GUID"));
                        }
                        // In the filtered branch, the first listed group is always chosen and
                        // loadGroupId is ignored; chooseGroup stays 0, so spinner position 0 and
                        // groupId agree.
                        group = items.get(0);
                    }
                } else {
                    if (!jsonObject.isNull("NAME")) {
                        valuesG.add(jsonObject.getString("NAME"));
                    }
                    if (!jsonObject.isNull("GUID")) {
                        if (loadGroupId != null) {
                            if (loadGroupId.equals(jsonObject.getString("GUID"))) {
                                group = jsonObject.getString("GUID");
                                chooseGroup = i;
                            }
                        } else {
                            if (i == 0) {
                                group = jsonObject.getString("GUID");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, valuesG);
        //设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_group.setAdapter(adapter);
        spinner_group.setSelection(chooseGroup, true);
        // Stays null when no group qualified, which later blocks the confirm button.
        groupId = group;
        setSelectCharacterData();
    }

    /**
     * Selects the first option in a string-array resource that contains the text map_config maps
     * the key to, or position 0 if none does.
     */
    public void setSelectConfigView(String value, int config, Spinner spinner) {
        String[] config_group = getResources().getStringArray(config);
        value = map_config.get(value);
        int select = 0;
        for (int i = 0; i < config_group.length; i++) {
            if (config_group[i].contains(value)) {
                select = i;
                break;
            }
        }
        spinner.setSelection(select);
    }

    /**
     * Same search over a given array, selecting without animation.
     */
    public void setSelectConfigView(String value, String[] config, Spinner spinner) {
        value = map_config.get(value);
        int select = 0;
        for (int i = 0; i < config.length; i++) {
            if (config[i].contains(value)) {
                select = i;
                break;
            }
        }
        spinner.setSelection(select);
    }

    /**
     * Searches the list for the value itself, without map_config, and selects the match (or
     * position 0) with animation.
     */
    public void setSelectConfigView(String value, List<String> config, Spinner spinner) {
        int select = 0;
        for (int i = 0; i < config.size(); i++) {
            if (config.get(i).contains(value)) {
                select = i;
                break;
            }
        }
        spinner.setSelection(select, true);
    }

    /**
     * Closes the screen without setting a result.
     */
    public void onTitleBack(View view) {
        finish();
    }

    /**
     * Runs on the worker thread started in onPostExecute.
     */
    public void loadDataToList(JSONObject jsonObject) {
        initializeData(jsonObject);
    }

    /**
     * Merges one download into the in-memory maps and the database, saves the merged maps to the
     * local file, and reports through the handler; it runs off the main thread, so all UI work is
     * left to handleMessage.
     */
    public void initializeData(JSONObject jo) {
        try {
            // Strips a wrapping pair of parentheses around the JSON, e.g. "({\"status\":\"0\"})"
            // becomes "{\"status\":\"0\"}".
            String testJo = jo.getString("GetDetailInfoNewResult").replace("({", "{").replace("})", "}");
            JSONObject jsonObject = new JSONObject(testJo);
            // A status that is present and not "0" ends processing; message 1 only dismisses the
            // dialog, without a toast.
            if(!jsonObject.isNull("status")&&!jsonObject.getString("status").equals("0")){
                handler.sendEmptyMessage(1);
                return;
            }
            // Selections are merged into the survey map for "diaocha" and into the GC map for
            // "guancha"; for any other formTypeIn the downloaded selection data is skipped.
            if (!jsonObject.isNull("dataSelection") && OperationDataManager.formTypeIn.equals("diaocha")) {
                JSONObject selection = jsonObject.getJSONObject("dataSelection");
                Map<String, Object> dataSelectionHashMap = OperationDataManager.getInstance().getDataSelection(selection);
                for (Map.Entry<String, Object> entry : dataSelectionHashMap.entrySet()) {
                    if (entry.getKey().equals("YEAR")) {
                        JSONArray jsonArray = (JSONArray) entry.getValue();
                        JSONArray array = ((JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get("YEAR"));

                        // Merge rule: if an array already exists for the key, incoming entries
                        // whose GUID is not yet present are appended in place. For example,
                        // existing [a,b] plus incoming [b,c] gives [a,b,c]. Otherwise, the
                        // incoming array replaces the entry.
                        if(array!=null&&array.length()>0){
                            boolean isSame = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                isSame = false;
                                for (int j = 0; j < array.length(); j++) {
                                    if (jsonArray.getJSONObject(i).getString("GUID").equals(array.getJSONObject(j).getString("GUID"))) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                if (!isSame) {
                                    array.put(jsonArray.getJSONObject(i));
                                }
                            }
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), array);
                        }else {
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), entry.getValue());
                        }
                    } else {
                        // Non-YEAR keys, such as company, address and group lists keyed by GUID
                        // paths, use the same GUID merge.
                        JSONArray jsonArray = (JSONArray) entry.getValue();
                        JSONArray array = ((JSONArray) OperationDataManager.getInstance().getDataSelectionMap().get(entry.getKey()));
                        if(array!=null&&array.length()>0){
                            boolean isSame = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                isSame = false;
                                for (int j = 0; j < array.length(); j++) {
                                    if (jsonArray.getJSONObject(i).getString("GUID").equals(array.getJSONObject(j).getString("GUID"))) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                if (!isSame) {
                                    array.put(jsonArray.getJSONObject(i));
                                }
                            }
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), array);
                        } else {
                            OperationDataManager.getInstance().getDataSelectionMap().put(entry.getKey(), entry.getValue());
                        }

                    }
                }
            }else if (!jsonObject.isNull("dataSelection") && OperationDataManager.formTypeIn.equals("guancha")){
                JSONObject selection = jsonObject.getJSONObject("dataSelection");
                Map<String, Object> dataSelectionHashMap = OperationDataManager.getInstance().getDataGCSelection(selection);
                for (Map.Entry<String, Object> entry : dataSelectionHashMap.entrySet()) {
                    if (entry.getKey().equals("YEAR")) {
                        JSONArray jsonArray = (JSONArray) entry.getValue();
                        JSONArray array = ((JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get("YEAR"));

                        if(array!=null&&array.length()>0){
                            boolean isSame = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                isSame = false;
                                for (int j = 0; j < array.length(); j++) {
                                    if (jsonArray.getJSONObject(i).getString("GUID").equals(array.getJSONObject(j).getString("GUID"))) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                if (!isSame) {
                                    array.put(jsonArray.getJSONObject(i));
                                }
                            }
                            OperationDataManager.getInstance().getDataGCSelectionMap().put(entry.getKey(), array);
                        }else {
                            OperationDataManager.getInstance().getDataGCSelectionMap().put(entry.getKey(), entry.getValue());
                        }
                    } else {
                        JSONArray jsonArray = (JSONArray) entry.getValue();
                        JSONArray array = ((JSONArray) OperationDataManager.getInstance().getDataGCSelectionMap().get(entry.getKey()));
                        if(array!=null&&array.length()>0){
                            boolean isSame = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                isSame = false;
                                for (int j = 0; j < array.length(); j++) {
                                    if (jsonArray.getJSONObject(i).getString("GUID").equals(array.getJSONObject(j).getString("GUID"))) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                if (!isSame) {
                                    array.put(jsonArray.getJSONObject(i));
                                }
                            }
                            OperationDataManager.getInstance().getDataGCSelectionMap().put(entry.getKey(), array);
                        } else {
                            OperationDataManager.getInstance().getDataGCSelectionMap().put(entry.getKey(), entry.getValue());
                        }

                    }
                }
            }
            jsonObject.isNull("dataGroupInfo");
            // Incoming characteristic definitions overwrite the stored array per group key; tables
            // are then created for every group now in the map, not only the ones in this response.
            if (!jsonObject.isNull("dataGroupChar")) {
                JSONObject groupChar = jsonObject.getJSONObject("dataGroupChar");
                Map<String, Object> dataGroupCharHashMap = OperationDataManager.getInstance().getDataGroupChar(groupChar);
                for (Map.Entry<String, Object> entry : dataGroupCharHashMap.entrySet()) {
                    OperationDataManager.getInstance().getDataGroupCharMap().put(entry.getKey(), entry.getValue());
                }

                // The database must be initialised before createTable and the inserts below.
                OperationDataManager.getInstance().initDBData(this);
                Set<String> keySet = OperationDataManager.getInstance().getDataGroupCharMap().keySet();
                for (Object key : keySet) {
                    JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataGroupCharMap().get(key);
                    List<String> fields = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jo1 = jsonArray.getJSONObject(j);
                        if (!jo1.isNull("CODE")) {
                            fields.add(jo1.getString("CODE"));
                        }
                    }
                    //根据最新特征指标创建表
                    OperationDataManager.getInstance().createTable((String) key, fields);

                    List<String> lastTitle = new ArrayList<>();
                    // lastDataGroupCharMap comes from the file read in addDataFromSD before the
                    // request; it is null when no file existed.
                    if(lastDataGroupCharMap!=null){
                        JSONArray ja=(JSONArray)lastDataGroupCharMap.get(key);
                        if(ja!=null){
                            for (int j = 0; j < ja.length(); j++) {
                                JSONObject jo1 = ja.getJSONObject(j);
                                if (!jo1.isNull("CODE")) {
                                    lastTitle.add(jo1.getString("CODE"));
                                }
                            }
                        }
                    }
                    // New columns are added only when the code count differs from the last saved
                    // definition; for example, last [A,B] and now [A,B,C] gives indexList [C]. A
                    // same-size set with different codes triggers nothing.
                    if(lastTitle.size()>0 && fields.size()!=lastTitle.size()){
                        List<String> indexList=new ArrayList<>();
                        for(int j=0;j<fields.size();j++){
                            boolean isContain=false;
                            for(int k=0;k<lastTitle.size();k++){
                                if(fields.get(j).equals(lastTitle.get(k))){
                                    isContain=true;
                                    break;
                                }
                            }
                            if(!isContain){
                                indexList.add(fields.get(j));
                            }
                        }
                        OperationDataManager.getInstance().updateAddTableData((String)key,indexList,null);
                    }
                }
            }
            // Downloaded rows are merged into the group-data map and then written to each group's
            // table.
            if (!jsonObject.isNull("dataGroupData")) {
                JSONObject groupData = jsonObject.getJSONObject("dataGroupData");
                Map<String, Object> dataGroupDataHashMap = OperationDataManager.getInstance().getDataGroupData(groupData);
                for (Map.Entry<String, Object> entry : dataGroupDataHashMap.entrySet()) {
                    OperationDataManager.getInstance().getDataGroupDataMap().put(entry.getKey(), entry.getValue());
                }

                //批量写入放在一个事务中
                OperationDataManager.getInstance().getDB().beginTransaction();
                try {

                // Iterates every key currently in the group-data map, so rows merged from earlier
                // downloads in this session are inserted again as well.
                Set<String> keySet1 = OperationDataManager.getInstance().getDataGroupDataMap().keySet();
                for (Object key : keySet1) {
                    JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataGroupDataMap().get(key);
                    List<String> keys = new ArrayList<>();
                    List<String> values = new ArrayList<>();
                    HashMap<String, Object> contentValue = new HashMap<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jo1 = jsonArray.getJSONObject(j);

                        // These holders are reused across rows and must be cleared per row, or
                        // columns from the previous row would carry over.
                        contentValue.clear();
                        keys.clear();
                        values.clear();
                        // JsonToMap takes a stack seeded with the row and fills contentValue; if
                        // it throws IOException, the row is still inserted with whatever had been
                        // filled.
                        Stack<JSONObject> stack = new Stack<>();
                        stack.push(jo1);
                        try {
                            OperationDataManager.getInstance().JsonToMap(stack, contentValue);
                            for (Object map : contentValue.keySet()) {
                                // Concatenating with "" turns every value into a string, and a
                                // null value becomes "null".
                                String s1 = contentValue.get(map) + "";
                                keys.add((String) map);
                                values.add(s1);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        OperationDataManager.getInstance().insertTableData((String) key, keys, values);
                    }
                }
                OperationDataManager.getInstance().getDB().setTransactionSuccessful();
                } finally {
                    OperationDataManager.getInstance().getDB().endTransaction();
                }
            }
            if (!jsonObject.isNull("dataGroupImage")) {
                String groupImage = jsonObject.getString("dataGroupImage");
            }
            if (!jsonObject.isNull("dataGroupPlantColumn")) {
                String groupPlantColumn = jsonObject.getString("dataGroupPlantColumn");
            }
            if (!jsonObject.isNull("dataGroupPlant")) {
                JSONObject groupPlant = jsonObject.getJSONObject("dataGroupPlant");
                Map<String, Object> groupPlantHashMap = OperationDataManager.getInstance().getDataGroupPlant(groupPlant);
                for (Map.Entry<String, Object> entry : groupPlantHashMap.entrySet()) {
                    OperationDataManager.getInstance().getDataGroupPlantMap().put(entry.getKey(), entry.getValue());
                }
            }
            if (!jsonObject.isNull("dataPlantFile")) {
                JSONObject plantFile = jsonObject.getJSONObject("dataPlantFile");
                Map<String, Object> dataPlantFile = OperationDataManager.getInstance().getDataPlantFile(plantFile);
                for (Map.Entry<String, Object> entry : dataPlantFile.entrySet()) {
                    OperationDataManager.getInstance().getDataPlantFileMap().put(entry.getKey(), entry.getValue());
                }
            }
            if (!jsonObject.isNull("dataImageDetail")) {
                JSONObject imageDetail = jsonObject.getJSONObject("dataImageDetail");
                Map<String, Object> dataImageDetail = OperationDataManager.getInstance().getDataGroupPlant(imageDetail);
                for (Map.Entry<String, Object> entry : dataImageDetail.entrySet()) {
                    OperationDataManager.getInstance().getDataImageDetailMap().put(entry.getKey(), entry.getValue());
                }
            }
            if (!jsonObject.isNull("dataVideoDetail")) {
                JSONObject videoDetail = jsonObject.getJSONObject("dataVideoDetail");
                Map<String, Object> dataVideoDetail = OperationDataManager.getInstance().getDataGroupPlant(videoDetail);
                for (Map.Entry<String, Object> entry : dataVideoDetail.entrySet()) {
                    OperationDataManager.getInstance().getDataVideoDetailMap().put(entry.getKey(), entry.getValue());
                }
            }

            //数据获取成功 保存数据到sd卡
            JSONObject jsonObjectSummary = new JSONObject();
            // The summary has the shape initSDCardData reads back. Group rows are not part of it,
            // because they already live in the database tables.
            Map<String, Object> dataGroupInfoMap = OperationDataManager.getInstance().getDataSelectionMap();
            JSONObject jsonObjectGroupInfo = new JSONObject();
            for (Map.Entry<String, Object> entryGroupInfo : dataGroupInfoMap.entrySet()) {
                jsonObjectGroupInfo.put(entryGroupInfo.getKey(), entryGroupInfo.getValue());
            }
            jsonObjectSummary.put("dataSelection", jsonObjectGroupInfo);
            // The GC map is wrapped directly through the JSONObject(Map) constructor, whereas the
            // other maps are copied entry by entry.
            jsonObjectSummary.put("dataGCSelection", new JSONObject(OperationDataManager.getInstance().getDataGCSelectionMap()));

            Map<String, Object> dataGroupInfoMap1 = OperationDataManager.getInstance().getDataGroupCharMap();
            JSONObject jsonObjectGroupInfo1 = new JSONObject();
            for (Map.Entry<String, Object> entryGroupInfo : dataGroupInfoMap1.entrySet()) {
                jsonObjectGroupInfo1.put(entryGroupInfo.getKey(), entryGroupInfo.getValue());
            }
            jsonObjectSummary.put("dataGroupChar", jsonObjectGroupInfo1);

            Map<String, Object> dataGroupInfoMap2 = OperationDataManager.getInstance().getDataGroupPlantMap();
            JSONObject jsonObjectGroupInfo2 = new JSONObject();
            for (Map.Entry<String, Object> entryGroupInfo : dataGroupInfoMap2.entrySet()) {
                jsonObjectGroupInfo2.put(entryGroupInfo.getKey(), entryGroupInfo.getValue());
            }
            jsonObjectSummary.put("dataGroupPlant", jsonObjectGroupInfo2);

            Map<String, Object> dataGroupInfoMap3 = OperationDataManager.getInstance().getDataImageDetailMap();
            JSONObject jsonObjectGroupInfo3 = new JSONObject();
            for (Map.Entry<String, Object> entryGroupInfo : dataGroupInfoMap3.entrySet()) {
                jsonObjectGroupInfo3.put(entryGroupInfo.getKey(), entryGroupInfo.getValue());
            }
            jsonObjectSummary.put("dataImageDetail", jsonObjectGroupInfo3);

            Map<String, Object> dataGroupInfoMap4 = OperationDataManager.getInstance().getDataVideoDetailMap();
            JSONObject jsonObjectGroupInfo4 = new JSONObject();
            for (Map.Entry<String, Object> entryGroupInfo : dataGroupInfoMap4.entrySet()) {
                jsonObjectGroupInfo4.put(entryGroupInfo.getKey(), entryGroupInfo.getValue());
            }
            jsonObjectSummary.put("dataVideoDetail", jsonObjectGroupInfo4);
            jsonObjectSummary.put("dataPlantFile", new JSONObject(OperationDataManager.getInstance().getDataPlantFileMap()));

            JSONObject jsonObject1 = new JSONObject();
            // Wrapping the summary under "InitializeResult" matches the key that initSDCardData
            // and loadLastGroupChar unwrap.
            jsonObject1.put("InitializeResult", jsonObjectSummary);
            OperationDataManager.getInstance().saveDataToSDCard(this, jsonObject1.toString());
            // For showType 0, nothing is sent and the dialog is not dismissed here, but this
            // method is only reached through the confirm button's branches 1 and 2.
            if (showType == 1) {
                handler.sendEmptyMessage(0);
            } else if (showType == 2) {
                handler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure dismisses the dialog; maps and tables changed before the failure
            // keep those changes.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 从本地文件读取上一次操作数据添加到内存中
     */
    private void addDataFromSD() {
        // Data lives under the app files directory in "<userId>_pro"; if that directory is absent,
        // nothing is loaded and lastDataGroupCharMap keeps its previous value.
        String dataPathDir = getFilesDir().getAbsolutePath() + "/" + SharedDataUtil.getUserId() + "_pro";
        File fileDir = new File(dataPathDir);
        if (!fileDir.exists()) {
            return;
        }
        loadDataFromSDCard();
        if (mJoFromSD != null) {
            // mJoFromSD may still hold an older file if this read returned nothing, so that older
            // content is applied again.
            initSDCardData(mJoFromSD);
            lastDataGroupCharMap = loadLastGroupChar(mJoFromSD);
        }
    }

    /**
     * Characteristic definitions from the previously saved file; initializeData compares the new
     * codes against them to decide which columns to add.
     */
    Map<String, Object> lastDataGroupCharMap=null;
    /**
     * 从sd卡的文件读取初始化数据
     *
     * @param jsonObject
     */
    public void initSDCardData(JSONObject jsonObject) {
        try {
            String testJo = jsonObject.getString("InitializeResult").replace("({", "{").replace("})", "}");
            JSONObject jo = new JSONObject(testJo);
            if (!jo.isNull("dataSelection")) {
                JSONObject selection = jo.getJSONObject("dataSelection");
                OperationDataManager.getInstance().saveDataSelection(selection);
            }
            if (!jo.isNull("dataGCSelection")) {
                JSONObject selection = jo.getJSONObject("dataGCSelection");
                OperationDataManager.getInstance().saveDataGCSelection(selection);
            }
            jo.isNull("dataGroupInfo");
            if (!jo.isNull("dataGroupChar")) {
                // The database is initialised before the characteristic map is stored and the
                // tables are created from it.
                OperationDataManager.getInstance().initDBData(this);

                OperationDataManager.getInstance().saveDataGroupCharMap(jo.getJSONObject("dataGroupChar"));
                Set<String> keySet = OperationDataManager.getInstance().getDataGroupCharMap().keySet();
                for (Object key : keySet) {
                    JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataGroupCharMap().get(key);
                    List<String> fields = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jo1 = jsonArray.getJSONObject(j);
                        if (!jo1.isNull("CODE")) {
                            fields.add(jo1.getString("CODE"));
                        }
                    }
                    //根据最新特征指标创建表
                    OperationDataManager.getInstance().createTable((String) key, fields);
                }
            }
            if (!jo.isNull("dataGroupImage")) {
                String groupImage = jo.getString("dataGroupImage");
            }

            if (!jo.isNull("dataGroupPlantColumn")) {
                String groupPlantColumn = jo.getString("dataGroupPlantColumn");
            }
            if (!jo.isNull("dataGroupPlant")) {
                OperationDataManager.getInstance().saveDataGroupPlantMap(jo.getJSONObject("dataGroupPlant"));
            }
            if (!jo.isNull("dataPlantFile")) {
                OperationDataManager.getInstance().saveDataPlantFileMap(jo.getJSONObject("dataPlantFile"));
            }
            if (!jo.isNull("dataImageDetail")) {
                OperationDataManager.getInstance().saveDataImageDetailMap(jo.getJSONObject("dataImageDetail"));
            }
            if (!jo.isNull("dataVideoDetail")) {
                OperationDataManager.getInstance().saveDataVideoDetailMap(jo.getJSONObject("dataVideoDetail"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从sd卡中读取数据
     */
    public void loadDataFromSDCard() {
        String data = OperationDataManager.getInstance().loadDataFromSDCard(SelectTaskActivity.this);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            mJoFromSD = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the saved "dataGroupChar" section into a map; the result is null when the section is
     * absent or parsing fails.
     */
    public Map<String, Object> loadLastGroupChar(JSONObject jsonObject) {
        Map<String, Object> map=null;
        try {
            String testJo = jsonObject.getString("InitializeResult").replace("({", "{").replace("})", "}");
            JSONObject jo = new JSONObject(testJo);
            if (!jo.isNull("dataGroupChar")) {
                map = OperationDataManager.getInstance().getDataGroupCharMap(jo.getJSONObject("dataGroupChar"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Fetches detail data for the selected map off the main thread; onPostExecute runs on the main
     * thread and hands the parsing to a new worker thread.
     */
    class DetailInfoTask extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... strings) {
            return UrlService.getDetailInfo(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                // The result's attribute must be a JSONObject; it is passed on unchanged, and the
                // loading dialog stays up until the handler receives a message.
                final JSONObject jsonObject = (JSONObject) result.getAttr();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        loadDataToList(jsonObject);
                    }
                };
                thread.start();
            } else {
                // On failure, no parsing happens: the dialog closes and a download-failed toast
                // appears.
                loadingDialog.dismiss();
                Toast.makeText(SelectTaskActivity.this, StringUtils.getString(R.string.xiazaishibai), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there.
     * Message 0 opens the image manager, 2 opens the video manager, and 1 only closes the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    startActivity(new Intent(SelectTaskActivity.this, FormImageManagerActivity.class));
                    break;
                case 1:      //网络数据失败
                    loadingDialog.dismiss();
                    break;
                case 2:
                    loadingDialog.dismiss();
                    startActivity(new Intent(SelectTaskActivity.this, FormVideoManagerActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 170 is checked before the request code and reopens form entry with the same
        // request code 187.
        if (resultCode == 170) {
            startActivityForResult(new Intent(this, FormEntryActivity.class), 187);
        } else if (requestCode == 187) {
            setData();
        }
    }

    /**
     * Asks another app to pick content starting from an existing file or folder, and returns
     * silently if the path does not exist.
     */
    private void openAssignFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Uri uri = null;
        // On Android 7.0 and later, a content URI from FileProvider is used, whose authority must
        // match a provider declared by the app; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApplication.getInstance().getContext(), "com.galderio.system.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.DEFAULT");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "*/*");
        // When no app handles GET_CONTENT, the exception is only logged.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves each registered scroll view that is not already at offset l, so the title row and all
     * data rows scroll horizontally together.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        for (CHScrollViewTask sv : mHScrollViewTasks) {
            if (sv.getScrollX() != l) sv.smoothScrollTo(l, t);
        }
    }

    /**
     * Registers the header scroll view in the synchronised list and passes the list to the
     * adapter; it runs each time a characteristic is chosen.
     */
    private void initListView() {

        CHScrollViewTask tt = (CHScrollViewTask) findViewById(R.id.item_scroll_title);
        mHScrollViewTasks.add(tt);
        arrangeCharacterAdapter.setmHScrollViews(mHScrollViewTasks);
        arrangeCharacterAdapter.notifyDataSetChanged();
    }

    /**
     * Computes the fill progress for the selected characteristic in the current group, then lays
     * the values out as a grid with range rows and row-number columns.
     */
    public void setData() {
        if (item == null) {
            return;
        }
        // These maxima act as the grid dimensions; 0 means the group has no coordinates stored.
        maxRANGE = OperationDataManager.getInstance().getMaxTableValue(groupId, "RANGE");
        maxROWNO = OperationDataManager.getInstance().getMaxTableValue(groupId, "ROWNO");
        countNums = maxRANGE * maxROWNO;
        // With no dimensions, the query still gets a non-zero count by using 100000 instead.
        countNums = countNums == 0 ? 100000 : countNums;
        // The column order here fixes tableData's layout: index 0 is RANGE, 1 is ROWNO, 2 is the
        // characteristic value and 3 is QUARTER.
        String quarter = "[RANGE],[ROWNO],[" + item.getCode() + "],[QUARTER]";
        tableData = OperationDataManager.getInstance().getDataFromDBOutImg(groupId, quarter, 0, countNums, 4, false);
        // If maxRANGE or maxROWNO is 0, the displayed total falls back to the number of rows the query
        // returned; otherwise it stays maxRANGE * maxROWNO.
        countNums = maxRANGE * maxROWNO == 0 ? tableData.size() : countNums;
        // A cell counts as filled when its characteristic value is non-empty.
        int num1 = 0;
        for (int i = 0; i < tableData.size(); i++) {
            if (!TextUtils.isEmpty(tableData.get(i).get(2))) {
                num1++;
            }
        }
        int total = countNums == 0 ? tableData.size() : countNums;
        // an empty table has no entries to count, so the progress stays at 0
        int num2 = total == 0 ? 0 : num1 * 100 / total;
        // Example: maxRANGE 3 and maxROWNO 4 give 12 cells; with 5 filled, num2 is 5*100/12 = 41
        // by integer division, so the display shows "5/12" and "41%".
        sb_progress.setProgress(num2);
        tv_num.setText(num1 + "/" + countNums);
        tv_num2.setText(num2 + "%");
        // Without dimensions, only the counts are updated and the previous grid stays as it was.
        if (maxRANGE == 0 || maxROWNO == 0) {
            return;
        }
        // valueList holds the values and valueList1 the quarters, both indexed [RANGE-1][ROWNO-1];
        // every stored RANGE and ROWNO must lie between 1 and its maximum, or indexing throws.
        String[][] valueList = new String[maxRANGE][maxROWNO];
        String[][] valueList1 = new String[maxRANGE][maxROWNO];
        for (int i = 0; i < tableData.size(); i++) {
            // Rows with no coordinates cannot be placed and are left out of the grid, though they
            // were counted above.
            if (TextUtils.isEmpty(tableData.get(i).get(0)) || TextUtils.isEmpty(tableData.get(i).get(1))) {
                continue;
            }
            valueList[Integer.parseInt(tableData.get(i).get(0)) - 1][Integer.parseInt(tableData.get(i).get(1)) - 1] = tableData.get(i).get(2);
            valueList1[Integer.parseInt(tableData.get(i).get(0)) - 1][Integer.parseInt(tableData.get(i).get(1)) - 1] = tableData.get(i).get(3);
        }
        showList.clear();
        idList.clear();
        // Rows are built from the highest RANGE down to 1; each row starts with its range number,
        // and each id row starts with "-1", so cell j+1 of a row matches cell j+1 of its id row.
        for (int i = valueList.length - 1; i >= 0; i--) {
            List<String> list = new ArrayList<>();
            List<String> list1 = new ArrayList<>();
            String[] arr = valueList[i];
            String[] arr1 = valueList1[i];
            list.add((i + 1) + "");
            list1.add("-1");
            for (int j = 0; j < arr.length; j++) {
                list.add(arr[j]);
                list1.add(arr1[j]);
            }
            showList.add(list);
            idList.add(list1);
        }
        // The header row is a blank corner followed by the column numbers, e.g. maxROWNO 3 gives
        // ["","1","2","3"], with a "-1" id for each.
        List<String> l = new ArrayList<>();
        List<String> l1 = new ArrayList<>();
        for (int i = 0; i <= maxROWNO; i++) {
            if (i != 0) {
                l.add(i + "");
            } else {
                l.add("");
            }
            l1.add("-1");
        }
        showList.add(l);
        idList.add(l1);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The blank gray corner cell sits above the column of range numbers.
        ll_table_first.removeAllViews();
        View view = inflater.inflate(R.layout.layout_table_title_task, null);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
        view.setLayoutParams(params);
        TextView textView = (TextView) view.findViewById(R.id.tv_table_title);
        textView.setText("");
        textView.setBackgroundColor(getResources().getColor(R.color.color_gray));
        ll_table_first.addView(view);
        ll_table.removeAllViews();
        // Starts at index 1 to skip the blank corner, so one title cell is added per ROWNO.
        for (int i = 1; i < showList.get(showList.size() - 1).size(); i++) {
            View v = inflater.inflate(R.layout.layout_table_title_task, null);
            LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
            v.setLayoutParams(params2);
            TextView tv = (TextView) v.findViewById(R.id.tv_table_title);
            tv.setText(showList.get(showList.size() - 1).get(i) + "");
            tv.setBackgroundColor(getResources().getColor(R.color.color_gray));
            ll_table.addView(v);
        }
        // The header is kept in titleList and removed from both lists, so the adapter gets exactly
        // maxRANGE data rows.
        titleList = showList.get(showList.size() - 1);
        showList.remove(showList.size() - 1);
        idList.remove(idList.size() - 1);
        arrangeCharacterAdapter.addList(showList);
        arrangeCharacterAdapter.addIdList(idList);
        arrangeCharacterAdapter.notifyDataSetChanged();
        // maxRANGE equals the row count, so the selection aims past the last row, where RANGE 1
        // sits.
        lv_table_data.setSelection(maxRANGE);
    }

    /**
     * showList holds the display rows passed to the adapter, idList holds the matching quarter
     * values per cell, and titleList holds the last header row.
     */
    List<List> showList = new ArrayList<>();
    List<List> idList = new ArrayList<>();
    List<List> titleList = new ArrayList<>();

    /**
     * Set to true one second after onCreate; before that, spinner selections leave intentType
     * unchanged, so an auto entry keeps "fromstate" 2.
     */
    boolean isEnd=false;
}
