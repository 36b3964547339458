/*
 * Builds a search form for seed material records in one of two modes, taken from the launching
 * intent's "type" extra: "1" selects the resource data sources and any other value selects the
 * hybrid ones. Every dropdown is filled from a JSON string that SharedDataUtil returns, and a
 * HashMap keyed by each entry's NAME turns the visible label back into its ID, GUID or CODE. The
 * breed spinner drives the rest: the GUID of the selected breed picks the per-breed char and pro
 * arrays, and each new selection reloads the Info lists and rebuilds the six condition spinners.
 * Pressing search gathers the typed text, the mapped spinner keys and up to six condition rows,
 * serialized as a JSON array, and passes them as extras to InfoDataShowActivity. showData,
 * showTableView and showDataView draw a header row and string rows through InfoManagerAdapter.
 */
package com.galderio.plugin_resource.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_resource.R;
import com.galderio.plugin_resource.adapters.InfoManagerAdapter;
import com.galderio.plugin_resource.bean.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state in fields shared by the init methods, the breed listener and the search
 * listener, so the order in which they run decides which lists and spinners are filled.
 */
public class InfoManagerActivity extends Activity{
    /**
     * Header container for the result table. It is assigned only in showData, so showTableView
     * needs showData to have run first.
     */
    LinearLayout ll_table;
    ListView lv_list;

    /**
     * Free-text inputs. et_code and et_name are passed to the result screen as typed. Each charcon
     * or prorcon field supplies the "VAUE" of the condition row with the same number.
     */
    EditText et_code;
    EditText et_name;
    EditText et_charcon_1;
    EditText et_prorcon_1;
    EditText et_charcon_2;
    EditText et_prorcon_2;
    EditText et_charcon_3;
    EditText et_prorcon_3;

    /**
     * Each of these is fetched again with findViewById every time its init method runs, so the
     * field always points at the view whose adapter was set most recently.
     */
    Spinner spinner_ssq;
    Spinner spinner_lx;
    Spinner spinner_breed;
    Spinner spinner_sd;
    Spinner spinner_char_1;
    Spinner spinner_pro_1;
    Spinner spinner_char_2;
    Spinner spinner_pro_2;
    Spinner spinner_char_3;
    Spinner spinner_pro_3;

    TextView btn_search;

    /**
     * Created empty in initView and attached to lv_list; it gets rows only through showDataView.
     */
    InfoManagerAdapter resourceInfoManagerAdapter;

    /**
     * Label-to-key maps, each cleared and refilled together with its spinner: breed_mode maps NAME
     * to GUID, and hm_ssq, hm_lx and hm_sd map NAME to ID. If two entries share a NAME, the later
     * put wins, so both labels resolve to the last key.
     */
    HashMap<String, String> breed_mode = new HashMap<>();
    HashMap<String, String> hm_ssq = new HashMap<>();
    HashMap<String, String> hm_lx = new HashMap<>();
    HashMap<String, String> hm_sd = new HashMap<>();
    /**
     * Condition maps from NAME to CODE. Each is rebuilt by its initCharN or initProN method
     * alongside that spinner's list.
     */
    HashMap<String, String> hm_char_1 = new HashMap<>();
    HashMap<String, String> hm_pro_1 = new HashMap<>();
    HashMap<String, String> hm_char_2 = new HashMap<>();
    HashMap<String, String> hm_pro_2 = new HashMap<>();
    HashMap<String, String> hm_char_3 = new HashMap<>();
    HashMap<String, String> hm_pro_3 = new HashMap<>();

    /**
     * Info lists for the current breed, one char and one pro list per mode. The search reads them
     * by spinner position, not through the hm_ maps, so their order must match the arrays the
     * condition spinners were built from.
     */
    List<Info> char_resourceInfos = new ArrayList<>();
    List<Info> pro_resourceInfos = new ArrayList<>();
    List<Info> char_hybridizebInfos = new ArrayList<>();
    List<Info> pro_hybridizebInfos = new ArrayList<>();

    /**
     * onCreate replaces this default with the intent's "type" extra. Every branch in this class
     * compares it with seedType.equals("1"), so the launching intent must carry that extra.
     */
    String seedType = "1"; // 1-资源 其他-杂交
    /**
     * Each element is parsed by showData as one JSON object whose values become one table row.
     */
    List<String> resourceInfoList = new ArrayList<String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_info);
        // Must be read before initView and setData, because both branch on the mode.
        seedType = getIntent().getStringExtra("type");
        // Keeps the soft keyboard closed when the screen opens, even though the form starts with
        // EditText fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initView runs first, binding the text fields, the operator spinners and the search
        // listener; setData then fills the data spinners that listener reads.
        initView();

        // Loads the four Info lists and populates the mode-specific and condition spinners.
        setData();
    }

    /**
     * Sets the title for the mode, binds the text inputs and the six operator spinners whose
     * selected item becomes each row's CON, and wires the result list and the search button.
     */
    public void initView(){
        if (seedType.equals("1")){
            ((TextView)findViewById(R.id.tv_title)).setText("资源材料信息管理");
        }else{
            ((TextView)findViewById(R.id.tv_title)).setText("杂交材料信息管理");
        }

        et_code = findViewById(R.id.et_code);
        et_name = findViewById(R.id.et_name);
        et_charcon_1 = findViewById(R.id.et_charcon_1);
        et_charcon_2 = findViewById(R.id.et_charcon_2);
        et_charcon_3 = findViewById(R.id.et_charcon_3);
        et_prorcon_1 = findViewById(R.id.et_prorcon_1);
        et_prorcon_2 = findViewById(R.id.et_prorcon_2);
        et_prorcon_3 = findViewById(R.id.et_prorcon_3);
        // The operator spinners are only looked up here. The search reads their current item as a
        // String cast, so their entries must be strings.
        spinner_charcon_1 = findViewById(R.id.spinner_charcon_1);
        spinner_charcon_2 = findViewById(R.id.spinner_charcon_2);
        spinner_charcon_3 = findViewById(R.id.spinner_charcon_3);
        spinner_procon_1 = findViewById(R.id.spinner_procon_1);
        spinner_procon_2 = findViewById(R.id.spinner_procon_2);
        spinner_procon_3 = findViewById(R.id.spinner_procon_3);

        lv_list = findViewById(R.id.lv_list);
        // The adapter starts empty; rows reach it only through showDataView.
        resourceInfoManagerAdapter = new InfoManagerAdapter(this);
        lv_list.setAdapter(resourceInfoManagerAdapter);

        btn_search = findViewById(R.id.btn_search);
        // Reads the current form state at click time, so whatever the breed listener last rebuilt
        // is what gets sent.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty fields are passed on as empty strings, not left out.
                String code = et_code.getText().toString();
                String name = et_name.getText().toString();

                // These defaults last only in the branch that skips a spinner. When a mapped
                // spinner has no items, getSelectedItem returns null, HashMap.get(null) yields
                // null, and that null is sent as the extra.
                String lx = "";
                String ssq = "";
                String sd = "";
                String mode = "";

                // Resource mode sends all four mapped keys. Each key is the map value for the
                // label currently shown, for example the ID paired with the selected ssq NAME.
                if (seedType.equals("1")){
                    lx = hm_lx.get(spinner_lx.getSelectedItem());
                    ssq = hm_ssq.get(spinner_ssq.getSelectedItem());
                    sd = hm_sd.get(spinner_sd.getSelectedItem());
                    mode = breed_mode.get(spinner_breed.getSelectedItem());
                }else{
                    // In hybrid mode ssq and sd stay empty strings, because setData hides those
                    // rows and never binds their spinners in that mode.
                    lx = hm_lx.get(spinner_lx.getSelectedItem());
                    mode = breed_mode.get(spinner_breed.getSelectedItem());
                }

                // getSelectedItemPosition returns -1 when a spinner has no items. infoAt then
                // yields an empty Info, so that row adds no condition and the others still do.
                int index_char_1 = spinner_char_1.getSelectedItemPosition();
                int index_pro_1 = spinner_pro_1.getSelectedItemPosition();
                int index_char_2 = spinner_char_2.getSelectedItemPosition();
                int index_pro_2 = spinner_pro_2.getSelectedItemPosition();
                int index_char_3 = spinner_char_3.getSelectedItemPosition();
                int index_pro_3 = spinner_pro_3.getSelectedItemPosition();

                // Collects only the condition rows whose Info has a CODE; it stays empty when none
                // qualify.
                JSONArray array = new JSONArray();
                // Picks the list that matches the source the condition spinners were built from in
                // the same mode, keeping positions aligned.
                List<Info> charInfos = seedType.equals("1") ? char_resourceInfos : char_hybridizebInfos;
                List<Info> proInfos = seedType.equals("1") ? pro_resourceInfos : pro_hybridizebInfos;
                try {
                    JSONObject jsonObject_char_1;
                    JSONObject jsonObject_pro_1;
                    JSONObject jsonObject_char_2;
                    JSONObject jsonObject_pro_2;
                    JSONObject jsonObject_char_3;
                    JSONObject jsonObject_pro_3;

                    // Spinner position p maps to entry p of charInfos because both come
                    // from the same breed array in the same order. Any filtering or sorting in one
                    // must be mirrored in the other, or the selected name and the sent CODE drift
                    // apart.
                    Info info_char_1 = infoAt(charInfos, index_char_1);
                    // Each row object carries CODE, NAME and TYPE from the chosen Info, CON from
                    // the paired operator spinner and VAUE from the paired text field. With
                    // Android's JSONObject, putting a null value drops that key, so a null CON or
                    // NAME leaves the key absent rather than null.
                    jsonObject_char_1 = new JSONObject();
                    jsonObject_char_1.put("CODE",info_char_1.getCODE());
                    jsonObject_char_1.put("NAME",info_char_1.getNAME());
                    jsonObject_char_1.put("TYPE",info_char_1.getTYPE());
                    jsonObject_char_1.put("CON", (String) spinner_charcon_1.getSelectedItem());
                    // The Editable is stored as is and written out as its text when the array is
                    // serialized below. The key "VAUE" is the one the receiving side gets.
                    jsonObject_char_1.put("VAUE", et_charcon_1.getText());
                    // A row is sent only when its Info has a CODE. With three char entries and
                    // selection 1, entry 1 is sent if its CODE is non-empty; an entry whose JSON
                    // had a null CODE, or an empty spinner at position -1, adds nothing.
                    if (!TextUtils.isEmpty(info_char_1.getCODE())){
                        array.put(jsonObject_char_1);
                    }

                    // Built like the char row, but from the pro list and the first pro operator
                    // and value inputs.
                    Info info_pro_1 = infoAt(proInfos, index_pro_1);
                    jsonObject_pro_1 = new JSONObject();
                    jsonObject_pro_1.put("CODE",info_pro_1.getCODE());
                    jsonObject_pro_1.put("NAME",info_pro_1.getNAME());
                    jsonObject_pro_1.put("TYPE",info_pro_1.getTYPE());
                    jsonObject_pro_1.put("CON", (String) spinner_procon_1.getSelectedItem());
                    jsonObject_pro_1.put("VAUE", et_prorcon_1.getText());
                    if (!TextUtils.isEmpty(info_pro_1.getCODE())){
                        array.put(jsonObject_pro_1);
                    }

                    // Rows 2 and 3 repeat the same steps with their own spinners and inputs. Array
                    // order is always char 1, pro 1, char 2, pro 2, char 3, pro 3, skipping rows
                    // without a CODE.
                    jsonObject_char_2 = new JSONObject();
                    Info info_char_2 = infoAt(charInfos, index_char_2);
                    jsonObject_char_2.put("CODE",info_char_2.getCODE());
                    jsonObject_char_2.put("NAME",info_char_2.getNAME());
                    jsonObject_char_2.put("TYPE",info_char_2.getTYPE());
                    jsonObject_char_2.put("CON", (String) spinner_charcon_2.getSelectedItem());
                    jsonObject_char_2.put("VAUE", et_charcon_2.getText());
                    if (!TextUtils.isEmpty(info_char_2.getCODE())){
                        array.put(jsonObject_char_2);
                    }

                    // Second pro row; it is added only when its Info has a CODE.
                    Info info_pro_2 = infoAt(proInfos, index_pro_2);
                    jsonObject_pro_2 = new JSONObject();
                    jsonObject_pro_2.put("CODE",info_pro_2.getCODE());
                    jsonObject_pro_2.put("NAME",info_pro_2.getNAME());
                    jsonObject_pro_2.put("TYPE",info_pro_2.getTYPE());
                    jsonObject_pro_2.put("CON", (String) spinner_procon_2.getSelectedItem());
                    jsonObject_pro_2.put("VAUE", et_prorcon_2.getText());
                    if (!TextUtils.isEmpty(info_pro_2.getCODE())){
                        array.put(jsonObject_pro_2);
                    }

                    // Third char row, taken from the same charInfos list as rows 1 and 2, so two
                    // rows may select the same entry and both are sent.
                    jsonObject_char_3 = new JSONObject();
                    Info info_char_3 = infoAt(charInfos, index_char_3);
                    jsonObject_char_3.put("CODE",info_char_3.getCODE());
                    jsonObject_char_3.put("NAME",info_char_3.getNAME());
                    jsonObject_char_3.put("TYPE",info_char_3.getTYPE());
                    jsonObject_char_3.put("CON", (String) spinner_charcon_3.getSelectedItem());
                    jsonObject_char_3.put("VAUE", et_charcon_3.getText());
                    if (!TextUtils.isEmpty(info_char_3.getCODE())){
                        array.put(jsonObject_char_3);
                    }

                    // Last pro row; after it the array holds between zero and six conditions.
                    Info info_pro_3 = infoAt(proInfos, index_pro_3);
                    jsonObject_pro_3 = new JSONObject();
                    jsonObject_pro_3.put("CODE",info_pro_3.getCODE());
                    jsonObject_pro_3.put("NAME",info_pro_3.getNAME());
                    jsonObject_pro_3.put("TYPE",info_pro_3.getTYPE());
                    jsonObject_pro_3.put("CON", (String) spinner_procon_3.getSelectedItem());
                    jsonObject_pro_3.put("VAUE", et_prorcon_3.getText());
                    if (!TextUtils.isEmpty(info_pro_3.getCODE())){
                        array.put(jsonObject_pro_3);
                    }
                } catch (Exception e) {
                }

                // The catch above is empty, so a failure while building a row leaves array with
                // only the rows put before it, and the search still launches with that list.
                Intent intent = new Intent(InfoManagerActivity.this, InfoDataShowActivity.class);
                intent.putExtra("seedType", seedType);
                intent.putExtra("code", code);
                intent.putExtra("name", name);
                intent.putExtra("lx", lx);
                intent.putExtra("ssq", ssq);
                intent.putExtra("sd", sd);
                intent.putExtra("mode", mode);
                // Sent as a string; with no qualifying rows it serializes to an empty JSON array,
                // "[]".
                intent.putExtra("searchInfo", array.toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the four Info lists for the currently selected breed, then builds the spinners for the
     * mode. initBreed's listener repeats the same loads on every breed selection, so the lists
     * follow whichever breed is shown.
     */
    public void setData(){
        try {
            // Cleared first so entries from an earlier breed never mix with the new ones. If
            // parsing throws midway, the lists keep only what was added before the failure.
            char_resourceInfos.clear();
            pro_resourceInfos.clear();
            JSONObject jsonObject_char = new JSONObject(SharedDataUtil.getDtResCharList());
            // The stored object is keyed by breed GUID. getJSONArray throws when no array exists
            // under that key, including a null key, and the catch only prints the trace.
            JSONArray CHARArray = jsonObject_char.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
            for (int i = 0; i < CHARArray.length(); i++) {
                JSONObject jsonObject = CHARArray.getJSONObject(i);
                Info info = new Info();
                // isNull is true for both missing keys and JSON null, so those fields keep
                // whatever Info holds by default.
                if (!jsonObject.isNull("CODE")){
                    info.setCODE(jsonObject.getString("CODE"));
                }
                if (!jsonObject.isNull("NAME")){
                    info.setNAME(jsonObject.getString("NAME"));
                }
                if (!jsonObject.isNull("TYPE")){
                    info.setTYPE(jsonObject.getString("TYPE"));
                }
                if (!jsonObject.isNull("CON")){
                    info.setCON(jsonObject.getString("CON"));
                }
                // VALUE is also written through setCON, after CON, so when both exist the VALUE
                // text is what remains; {"CON":">","VALUE":"5"} leaves CON as "5".
                if (!jsonObject.isNull("VALUE")){
                    info.setCON(jsonObject.getString("VALUE"));
                }

                char_resourceInfos.add(info);
            }

            // The pro list comes from its own stored object, keyed by the same breed GUID.
            JSONObject jsonObject_pro = new JSONObject(SharedDataUtil.getDtResProList());
            JSONArray PROArray = jsonObject_pro.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
            for (int i = 0; i < PROArray.length(); i++) {
                JSONObject jsonObject = PROArray.getJSONObject(i);
                Info info = new Info();
                if (!jsonObject.isNull("CODE")){
                    info.setCODE(jsonObject.getString("CODE"));
                }
                if (!jsonObject.isNull("NAME")){
                    info.setNAME(jsonObject.getString("NAME"));
                }
                if (!jsonObject.isNull("TYPE")){
                    info.setTYPE(jsonObject.getString("TYPE"));
                }
                if (!jsonObject.isNull("CON")){
                    info.setCON(jsonObject.getString("CON"));
                }
                if (!jsonObject.isNull("VALUE")){
                    info.setCON(jsonObject.getString("VALUE"));
                }
                pro_resourceInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try means the hybrid lists still load when the resource block fails, and the
        // reverse.
        try {
            char_hybridizebInfos.clear();
            pro_hybridizebInfos.clear();
            JSONObject jsonObject_char = new JSONObject(SharedDataUtil.getDtHyCharList());
            JSONArray CHARArray = jsonObject_char.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
            for (int i = 0; i < CHARArray.length(); i++) {
                JSONObject jsonObject = CHARArray.getJSONObject(i);
                Info info = new Info();
                if (!jsonObject.isNull("CODE")){
                    info.setCODE(jsonObject.getString("CODE"));
                }
                if (!jsonObject.isNull("NAME")){
                    info.setNAME(jsonObject.getString("NAME"));
                }
                if (!jsonObject.isNull("TYPE")){
                    info.setTYPE(jsonObject.getString("TYPE"));
                }
                if (!jsonObject.isNull("CON")){
                    info.setCON(jsonObject.getString("CON"));
                }
                if (!jsonObject.isNull("VALUE")){
                    info.setCON(jsonObject.getString("VALUE"));
                }

                char_hybridizebInfos.add(info);
            }

            JSONObject jsonObject_pro = new JSONObject(SharedDataUtil.getDtHyProList());
            JSONArray PROArray = jsonObject_pro.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
            for (int i = 0; i < PROArray.length(); i++) {
                JSONObject jsonObject = PROArray.getJSONObject(i);
                Info info = new Info();
                if (!jsonObject.isNull("CODE")){
                    info.setCODE(jsonObject.getString("CODE"));
                }
                if (!jsonObject.isNull("NAME")){
                    info.setNAME(jsonObject.getString("NAME"));
                }
                if (!jsonObject.isNull("TYPE")){
                    info.setTYPE(jsonObject.getString("TYPE"));
                }
                if (!jsonObject.isNull("CON")){
                    info.setCON(jsonObject.getString("CON"));
                }
                if (!jsonObject.isNull("VALUE")){
                    info.setCON(jsonObject.getString("VALUE"));
                }
                pro_hybridizebInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resource mode builds ssq, lx, sd and breed spinners. Hybrid mode hides the ssq and sd
        // rows and builds only lx and breed.
        if (seedType.equals("1")){
            initSsq();
            initLx();
            initSd();
            initBreed();
        }else{
            // Hiding the rows with GONE also removes their space from the layout.
            findViewById(R.id.ll_ssq).setVisibility(View.GONE);
            findViewById(R.id.ll_sd).setVisibility(View.GONE);
            initLx();
            initBreed();
        }
        // The condition spinners are built after initBreed, because each reads the breed spinner's
        // current selection to choose its array.
        initChar1();
        initPro1();
        initChar2();
        initPro2();
        initChar3();
        initPro3();
    }

    /**
     * Rebuilds the result table from resourceInfoList: the keys become the header and the values
     * of each JSON string become one row. An empty list clears both the header and the rows.
     */
    public void showData(){
        // The only place ll_table is assigned, which is why showTableView relies on this method
        // running first.
        ll_table = findViewById(R.id.ll_table);
        // With rows present, the header and data are rebuilt from scratch. Otherwise the else
        // branch hands the adapter an empty list.
        if (resourceInfoList.size() > 0) {
            List<String> tableTitleList = new ArrayList<>();
            List<List<String>> resInfo = new ArrayList<>();
            for (int i = 0; i < resourceInfoList.size(); i++) {
                // Cleared for every element, so the header ends up holding only the keys of the
                // last row. Rows with different keys will not line up with it.
                tableTitleList.clear();
                String info = resourceInfoList.get(i);
                info.replace("{", "");
                info.replace("}", "");
                List<String> infoValue = new ArrayList<>();
                try {
                    // A string that fails to parse still adds a row, empty or partial, so the
                    // number of rows always equals resourceInfoList.size().
                    JSONObject jsonObject = new JSONObject(info);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        // Header and values come from one iterator, so value n of a row belongs to
                        // key n of that same row.
                        String optString = jsonObject.optString(next);
                        tableTitleList.add(next);
                        infoValue.add(optString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The row list is added even when parsing failed, which keeps row positions
                // matching the source list.
                resInfo.add(infoValue);
            }
            // Header first, then data. Both need ll_table, which was set at the top of this
            // method.
            showTableView(tableTitleList);
            showDataView(resInfo);
        } else {
            // Clears the header cells and passes an empty list, so the adapter drops the rows from
            // the previous call.
            ll_table.removeAllViews();
            ArrayList<List<String>> resInfo = new ArrayList<>();
            resourceInfoManagerAdapter.addList(resInfo);
            resourceInfoManagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Operator spinners, bound in initView and read by the search listener for each row's CON.
     */
    Spinner spinner_charcon_1;
    Spinner spinner_procon_1;
    Spinner spinner_charcon_2;
    Spinner spinner_procon_2;
    Spinner spinner_charcon_3;
    Spinner spinner_procon_3;

    /*初始化Spinner*/
    public void initBreed(){
        // The listener is attached before the adapter is set. Setting the adapter gives the
        // spinner an initial selection, which fires the listener once the view is laid out.
        spinner_breed = findViewById(R.id.spinner_breed);
        // On each selection it reloads the four Info lists for the new breed GUID and rebuilds all
        // six condition spinners. Their choices reset to the first entry, so conditions picked
        // under another breed are discarded.
        spinner_breed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, final View view, int i, long l) {
                try {
                    // Same parsing as setData: CODE, NAME and TYPE when not null, and VALUE
                    // overriding CON.
                    char_resourceInfos.clear();
                    pro_resourceInfos.clear();
                    JSONObject jsonObject_char = new JSONObject(SharedDataUtil.getDtResCharList());
                    // Reads the breed through spinner_breed rather than the position argument;
                    // both refer to the same item at this point.
                    JSONArray CHARArray = jsonObject_char.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
                    for (int j = 0; j < CHARArray.length(); j++) {
                        JSONObject jsonObject = CHARArray.getJSONObject(j);
                        Info info = new Info();
                        if (!jsonObject.isNull("CODE")){
                            info.setCODE(jsonObject.getString("CODE"));
                        }
                        if (!jsonObject.isNull("NAME")){
                            info.setNAME(jsonObject.getString("NAME"));
                        }
                        if (!jsonObject.isNull("TYPE")){
                            info.setTYPE(jsonObject.getString("TYPE"));
                        }
                        if (!jsonObject.isNull("CON")){
                            info.setCON(jsonObject.getString("CON"));
                        }
                        if (!jsonObject.isNull("VALUE")){
                            info.setCON(jsonObject.getString("VALUE"));
                        }

                        char_resourceInfos.add(info);
                    }

                    JSONObject jsonObject_pro = new JSONObject(SharedDataUtil.getDtResProList());
                    JSONArray PROArray = jsonObject_pro.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
                    for (int j = 0; j < PROArray.length(); j++) {
                        JSONObject jsonObject = PROArray.getJSONObject(j);
                        Info info = new Info();
                        if (!jsonObject.isNull("CODE")){
                            info.setCODE(jsonObject.getString("CODE"));
                        }
                        if (!jsonObject.isNull("NAME")){
                            info.setNAME(jsonObject.getString("NAME"));
                        }
                        if (!jsonObject.isNull("TYPE")){
                            info.setTYPE(jsonObject.getString("TYPE"));
                        }
                        if (!jsonObject.isNull("CON")){
                            info.setCON(jsonObject.getString("CON"));
                        }
                        if (!jsonObject.isNull("VALUE")){
                            info.setCON(jsonObject.getString("VALUE"));
                        }
                        pro_resourceInfos.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The hybrid lists reload in their own try, so a resource parsing failure does not
                // stop them.
                try {
                    char_hybridizebInfos.clear();
                    pro_hybridizebInfos.clear();
                    JSONObject jsonObject_char = new JSONObject(SharedDataUtil.getDtHyCharList());
                    JSONArray CHARArray = jsonObject_char.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
                    for (int j = 0; j < CHARArray.length(); j++) {
                        JSONObject jsonObject = CHARArray.getJSONObject(j);
                        Info info = new Info();
                        if (!jsonObject.isNull("CODE")){
                            info.setCODE(jsonObject.getString("CODE"));
                        }
                        if (!jsonObject.isNull("NAME")){
                            info.setNAME(jsonObject.getString("NAME"));
                        }
                        if (!jsonObject.isNull("TYPE")){
                            info.setTYPE(jsonObject.getString("TYPE"));
                        }
                        if (!jsonObject.isNull("CON")){
                            info.setCON(jsonObject.getString("CON"));
                        }
                        if (!jsonObject.isNull("VALUE")){
                            info.setCON(jsonObject.getString("VALUE"));
                        }

                        char_hybridizebInfos.add(info);
                    }

                    JSONObject jsonObject_pro = new JSONObject(SharedDataUtil.getDtHyProList());
                    JSONArray PROArray = jsonObject_pro.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
                    for (int j = 0; j < PROArray.length(); j++) {
                        JSONObject jsonObject = PROArray.getJSONObject(j);
                        Info info = new Info();
                        if (!jsonObject.isNull("CODE")){
                            info.setCODE(jsonObject.getString("CODE"));
                        }
                        if (!jsonObject.isNull("NAME")){
                            info.setNAME(jsonObject.getString("NAME"));
                        }
                        if (!jsonObject.isNull("TYPE")){
                            info.setTYPE(jsonObject.getString("TYPE"));
                        }
                        if (!jsonObject.isNull("CON")){
                            info.setCON(jsonObject.getString("CON"));
                        }
                        if (!jsonObject.isNull("VALUE")){
                            info.setCON(jsonObject.getString("VALUE"));
                        }
                        pro_hybridizebInfos.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The rebuilds must follow the list reloads, so spinner positions and list entries
                // come from the same breed's arrays.
                initChar1();
                initPro1();
                initChar2();
                initPro2();
                initChar3();
                initPro3();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Builds the breed list from the mode's source, mapping NAME to GUID. The GUID is the key
        // that all four char and pro objects are indexed by.
        try {
            // Cleared before refilling, so a second call does not keep breeds from an earlier
            // source.
            breed_mode.clear();
            List<String> breedList = new ArrayList<>();
            JSONArray jsonArray;
            if (seedType.equals("1")){
                jsonArray = new JSONArray(SharedDataUtil.getDtResBreed());
            }else{
                jsonArray = new JSONArray(SharedDataUtil.getDtHyBreed());
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws on a missing NAME or GUID. The loop stops, setAdapter is
                // skipped, and the spinner keeps whatever adapter it had, while the map holds only
                // the entries read before the failure.
                breed_mode.put(jsonObject.getString("NAME"), jsonObject.getString("GUID"));
                breedList.add(jsonObject.getString("NAME"));
            }
            // Spinner positions follow breedList order, which is the order of the stored JSON
            // array.
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, breedList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_breed.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*初始化Spinner*/
    public void initSsq(){
        // Resource-only; in hybrid mode it is never called, so spinner_ssq stays unbound.
        spinner_ssq = findViewById(R.id.spinner_ssq);
        try {
            hm_ssq.clear();
            List<String> directionList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getDtResSSQ());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // ssq labels map to ID, the value sent as the "ssq" extra.
                hm_ssq.put(jsonObject.getString("NAME"), jsonObject.getString("ID"));
                directionList.add(jsonObject.getString("NAME"));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, directionList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_ssq.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*初始化Spinner*/
    public void initLx(){
        // Called in both modes. Only the data source differs: getDtResLX for resource mode and
        // getDtHyLX otherwise.
        spinner_lx = findViewById(R.id.spinner_lx);
        try {
            hm_lx.clear();
            List<String> directionList = new ArrayList<>();
            JSONArray jsonArray;
            // Chooses the source by mode. hm_lx always maps NAME to ID for the "lx" extra.
            if (seedType.equals("1")){
                jsonArray = new JSONArray(SharedDataUtil.getDtResLX());
            }else{
                jsonArray = new JSONArray(SharedDataUtil.getDtHyLX());
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                hm_lx.put(jsonObject.getString("NAME"), jsonObject.getString("ID"));
                directionList.add(jsonObject.getString("NAME"));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, directionList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_lx.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*初始化Spinner*/
    public void initSd(){
        // Resource-only like initSsq; labels map to ID for the "sd" extra.
        spinner_sd = findViewById(R.id.spinner_sd);
        try {
            hm_sd.clear();
            List<String> directionList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(SharedDataUtil.getDtResSD());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                hm_sd.put(jsonObject.getString("NAME"), jsonObject.getString("ID"));
                directionList.add(jsonObject.getString("NAME"));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, directionList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_sd.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*初始化Spinner*/
    public void initChar1(){
        // Rebuilds the first char spinner from the same per-breed array that supplies charInfos.
        // Position n in this spinner is entry n of that array.
        spinner_char_1 = findViewById(R.id.spinner_char_1);
        try {
            hm_char_1.clear();
            List<String> directionList = new ArrayList<>();
            // Here the stored object is parsed before the breed check, so malformed stored text
            // throws even when no breed is selected. The pro builders parse only after the check.
            JSONObject jsonObject_char = new JSONObject(seedType.equals("1") ? SharedDataUtil.getDtResCharList() : SharedDataUtil.getDtHyCharList());
            String breed = breed_mode.get(spinner_breed.getSelectedItem());
            // With no breed selected, or a label missing from breed_mode, the spinner gets an
            // empty list. Its position is then -1, and infoAt turns that into an Info without a
            // CODE, which is skipped.
            if (!TextUtils.isEmpty(breed)) {
                JSONArray CHARArray = jsonObject_char.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
                for (int i = 0; i < CHARArray.length(); i++) {
                    JSONObject jsonObject = CHARArray.getJSONObject(i);
                    hm_char_1.put(jsonObject.getString("NAME"), jsonObject.getString("CODE"));
                    directionList.add(jsonObject.getString("NAME"));
                }
            }
            // A new adapter replaces the old one, which resets the selection to the first item if
            // any.
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, directionList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_char_1.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*初始化Spinner*/
    public void initPro1(){
        // Builds the first pro spinner from the per-breed pro array, in the same order as
        // proInfos.
        spinner_pro_1 = findViewById(R.id.spinner_pro_1);
        try {
            hm_pro_1.clear();
            List<String> directionList = new ArrayList<>();
            String breed = breed_mode.get(spinner_breed.getSelectedItem());
            // No breed means an empty list, and the first pro condition is then left out of the
            // search.
            if (!TextUtils.isEmpty(breed)) {
                JSONObject jsonObject_pro = new JSONObject(seedType.equals("1") ? SharedDataUtil.getDtResProList() : SharedDataUtil.getDtHyProList());
                JSONArray PROArray = jsonObject_pro.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
                for (int i = 0; i < PROArray.length(); i++) {
                    JSONObject jsonObject = PROArray.getJSONObject(i);
                    hm_pro_1.put(jsonObject.getString("NAME"), jsonObject.getString("CODE"));
                    directionList.add(jsonObject.getString("NAME"));
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, directionList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_pro_1.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*初始化Spinner*/
    public void initChar2(){
        // Same as initChar1 for the second char spinner; it shares charInfos for position lookup.
        spinner_char_2 = findViewById(R.id.spinner_char_2);
        try {
            hm_char_2.clear();
            List<String> directionList = new ArrayList<>();
            JSONObject jsonObject_char = new JSONObject(seedType.equals("1") ? SharedDataUtil.getDtResCharList() : SharedDataUtil.getDtHyCharList());
            String breed = breed_mode.get(spinner_breed.getSelectedItem());
            if (!TextUtils.isEmpty(breed)) {
                JSONArray CHARArray = jsonObject_char.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
                for (int i = 0; i < CHARArray.length(); i++) {
                    JSONObject jsonObject = CHARArray.getJSONObject(i);
                    hm_char_2.put(jsonObject.getString("NAME"), jsonObject.getString("CODE"));
                    directionList.add(jsonObject.getString("NAME"));
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, directionList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_char_2.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*初始化Spinner*/
    public void initPro2(){
        // Same as initPro1 for the second pro spinner.
        spinner_pro_2 = findViewById(R.id.spinner_pro_2);
        try {
            hm_pro_2.clear();
            List<String> directionList = new ArrayList<>();
            String breed = breed_mode.get(spinner_breed.getSelectedItem());
            if (!TextUtils.isEmpty(breed)) {
                JSONObject jsonObject_pro = new JSONObject(seedType.equals("1") ? SharedDataUtil.getDtResProList() : SharedDataUtil.getDtHyProList());
                JSONArray PROArray = jsonObject_pro.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
                for (int i = 0; i < PROArray.length(); i++) {
                    JSONObject jsonObject = PROArray.getJSONObject(i);
                    hm_pro_2.put(jsonObject.getString("NAME"), jsonObject.getString("CODE"));
                    directionList.add(jsonObject.getString("NAME"));
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, directionList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_pro_2.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*初始化Spinner*/
    public void initChar3(){
        // Same as initChar1 for the third char spinner.
        spinner_char_3 = findViewById(R.id.spinner_char_3);
        try {
            hm_char_3.clear();
            List<String> directionList = new ArrayList<>();
            JSONObject jsonObject_char = new JSONObject(seedType.equals("1") ? SharedDataUtil.getDtResCharList() : SharedDataUtil.getDtHyCharList());
            String breed = breed_mode.get(spinner_breed.getSelectedItem());
            if (!TextUtils.isEmpty(breed)) {
                JSONArray CHARArray = jsonObject_char.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
                for (int i = 0; i < CHARArray.length(); i++) {
                    JSONObject jsonObject = CHARArray.getJSONObject(i);
                    hm_char_3.put(jsonObject.getString("NAME"), jsonObject.getString("CODE"));
                    directionList.add(jsonObject.getString("NAME"));
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, directionList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_char_3.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*初始化Spinner*/
    public void initPro3(){
        // Same as initPro1 for the third pro spinner.
        spinner_pro_3 = findViewById(R.id.spinner_pro_3);
        try {
            hm_pro_3.clear();
            List<String> directionList = new ArrayList<>();
            String breed = breed_mode.get(spinner_breed.getSelectedItem());
            if (!TextUtils.isEmpty(breed)) {
                JSONObject jsonObject_pro = new JSONObject(seedType.equals("1") ? SharedDataUtil.getDtResProList() : SharedDataUtil.getDtHyProList());
                JSONArray PROArray = jsonObject_pro.getJSONArray(breed_mode.get(spinner_breed.getSelectedItem()));
                for (int i = 0; i < PROArray.length(); i++) {
                    JSONObject jsonObject = PROArray.getJSONObject(i);
                    hm_pro_3.put(jsonObject.getString("NAME"), jsonObject.getString("CODE"));
                    directionList.add(jsonObject.getString("NAME"));
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize_middle, directionList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_pro_3.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the entry at index, or an empty Info (no CODE, so no condition) when index is out of
     * range.
     */
    private Info infoAt(List<Info> infos, int index) {
        return index >= 0 && index < infos.size() ? infos.get(index) : new Info();
    }

    /**
     * Closes this screen; it takes a View so it fits the click-handler signature.
     */
    public void onTitleBack(View view) {
        finish();
    }

    /**
     * Replaces the header with one inflated cell per title, in list order.
     */
    public void showTableView(List<String> tableTitle) {
        // Depends on ll_table being assigned by showData; old cells are removed so repeated calls
        // do not stack headers.
        ll_table.removeAllViews();
        /*把表头显示到列表上*/
        LayoutInflater layoutInflater = LayoutInflater.from(InfoManagerActivity.this);
        for (int j = 0; j < tableTitle.size(); j++) {
            // Inflated with no parent, so the weighted layout params set next are what give each
            // cell an equal share of the row width.
            View inflate = layoutInflater.inflate(R.layout.layout_table_title_res, null);
            /*权重都是1*/
            inflate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ((TextView) inflate.findViewById(R.id.tv_table_title)).setText(tableTitle.get(j));
            // With four titles, each cell gets one quarter of the header width.
            ll_table.addView(inflate);
        }
    }

    /**
     * Hands the rows to the adapter and refreshes the list. Each inner list holds one row's values
     * in its header order.
     */
    public void showDataView(List<List<String>> tableData) {
        resourceInfoManagerAdapter.addList(tableData);
        resourceInfoManagerAdapter.notifyDataSetChanged();
    }
}
