/*
 * Adds detail rows to an inbound plan passed in through the launching Intent, from typed input or
 * from strings broadcast locally under the "bluetooth" action. Each valid entry becomes a
 * GrndataInfo that is appended to the plan's list, shown at the top of the session table, and
 * written as JSON to a per-user file named by the plan GUID. The unit and resource-type spinners
 * are filled from JSON held in SharedDataUtil, and parallel ID/name lists map spinner positions
 * back to IDs. When the screen closes after something was saved, the updated plan is returned with
 * RESULT_OK.
 */
package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_stock.R;
import com.galderio.plugin_stock.adapters.InboundPlanDetailsAdapter;
import com.galderio.plugin_stock.bean.GrndataInfo;
import com.galderio.plugin_stock.bean.InboundPlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboundEditAddActivity extends Activity {

    InboundPlan inboundPlan;
    CheckBox cb_sel;
    EditText et_id, et_name, et_num;
    TextView tv_content, et_weight, btn_add, btn_cancle;
    Spinner spinner_unit, spinner_type;
    LinearLayout ll_table, ll_scale;
    ListView lv_list;
    InboundPlanDetailsAdapter inboundPlanDetailsAdapter;
    /**
     * list is the plan's full detail list and is what gets saved and returned; addlist holds only
     * the rows added on this screen, newest first, and is what the table shows.
     */
    ArrayList<GrndataInfo> list = new ArrayList<>(), addlist = new ArrayList<>();
    /**
     * unitIDList/unitNameList and resourceTypeList/resourceTypeNameList are index-aligned pairs
     * whose positions equal the matching spinner's positions; resourceIdList collects distinct
     * resource IDs.
     */
    List<String> unitIDList = new ArrayList<>(), unitNameList = new ArrayList<>(), resourceTypeList = new ArrayList<>(), resourceTypeNameList = new ArrayList<>(), resourceIdList = new ArrayList<>();
    /**
     * defUnitInput is the text written into et_num after each unit change and after each
     * successful add; it starts empty.
     */
    String mode, companyId, defaultUnit, defUnitInput = "";
    /**
     * Becomes true once saveToTextFile has run, and decides whether leaving the screen returns the
     * plan as a result.
     */
    boolean isEdit = false;

    /**
     * Chooses which field a broadcast value fills in setDataShow: 0 while et_id has focus, 1 while
     * et_name has focus, 2 after a scanned name has moved focus on to et_num.
     */
    int inputState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_edit_add);
        // The "plan" extra must be present, because list is read from it on the next line;
        // defaultUnit is a unit ID and may be absent.
        inboundPlan = (InboundPlan) getIntent().getSerializableExtra("plan");
        defaultUnit = getIntent().getStringExtra("unit");
        list = inboundPlan.getGrndataInfoList();
        initView();
        // setData runs after initView because it uses ll_table and the adapter; with addlist still
        // empty it just hides the table header.
        setData();
        // The receiver is registered only after the views exist, since setDataShow writes into
        // them; onDestroy unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("bluetooth");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("添加入库信息");
        et_id = findViewById(R.id.et_id);
        tv_content = findViewById(R.id.tv_content);
        et_name = findViewById(R.id.et_name);
        et_num = findViewById(R.id.et_num);
        et_weight = findViewById(R.id.et_weight);
        ll_scale = findViewById(R.id.ll_scale);
        spinner_unit = findViewById(R.id.spinner_unit);
        spinner_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The scale row is shown by comparing the unit's display name, not its ID, against
                // "G" and "KG".
                if(unitNameList.get(position).equals("G")||unitNameList.get(position).equals("KG")){
                    ll_scale.setVisibility(View.VISIBLE);
                }else{
                    ll_scale.setVisibility(View.GONE);
                }

                // This also runs for the programmatic selection made in initView, so the quantity
                // field starts at defUnitInput.
                et_num.setText(defUnitInput);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_type = findViewById(R.id.spinner_type);
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Focus listeners keep inputState tracking the field that a broadcast value should fill.
        et_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputState = 0;
                }
            }
        });
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputState = 1;
                }
            }
        });
        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a successful add, the table is refreshed and the form is reset with focus
                // back on et_id, ready for the next entry.
                if (addData()) {
                    setData();
                    et_id.setText("");
                    et_name.setText("");
                    et_num.setText(defUnitInput);
                    et_weight.setText("");
                    et_id.setFocusable(true);
                    et_id.setFocusableInTouchMode(true);
                    et_id.requestFocus();
                }
            }
        });
        btn_cancle = findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing also goes through addData: the current form must be valid and is added
                // before the plan is returned; if validation fails, a toast is shown and the
                // screen stays open.
                if (addData()) {
                    hideKeybord();
                    Intent intent = new Intent();
                    inboundPlan.setGrndataInfoList(list);
                    intent.putExtra("plan", inboundPlan);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // setUnit must fill unitIDList before the loop below searches it; both spinners were
        // created above because these calls attach their adapters.
        setUnit();
        setResourceInfo();
        // Selects the first unit whose ID equals defaultUnit; if none matches, the spinner keeps
        // its initial position.
        for (int i = 0; i < unitIDList.size(); i++) {
            if (unitIDList.get(i).equals(defaultUnit)) {
                spinner_unit.setSelection(i);
                break;
            }
        }

        cb_sel = findViewById(R.id.cb_sel);
        ll_table = findViewById(R.id.ll_table);


        lv_list = (ListView) findViewById(R.id.lv_list);
        inboundPlanDetailsAdapter = new InboundPlanDetailsAdapter(this);
        lv_list.setAdapter(inboundPlanDetailsAdapter);
        // Column headers come from a string-array resource and are drawn as a separate row of
        // views above the list.
        List<String> titleList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.inboundedittitle)));
        showTableView(titleList);
    }

    public boolean addData() {
        // Requires a code plus either a count or a weight; for example, an empty et_num with
        // et_weight "2.5" passes, and that weight then becomes the quantity.
        if (TextUtils.isEmpty(et_id.getText().toString()) || (TextUtils.isEmpty(et_num.getText().toString()) && TextUtils.isEmpty(et_weight.getText().toString()))) {
            Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Rejects an empty unit spinner or one whose selected item reads "请选择".
        if(spinner_unit.getSelectedItem() == null || spinner_unit.getSelectedItem().toString().equals("请选择")){
            Toast.makeText(this, "请选择单位", Toast.LENGTH_SHORT).show();
            return false;
        }
        GrndataInfo grndataInfo = new GrndataInfo();
        // USID is one past the current list size, so a plan with 3 rows gives the new row "4".
        grndataInfo.setUSID((list.size() + 1) + "");
        grndataInfo.setSTATUSNAME("待审核");
        grndataInfo.setSTATUSID("1");
        grndataInfo.setUNIT(unitNameList.get(spinner_unit.getSelectedItemPosition()) + "");
        // QTY and ORIQTY are both taken from et_num, falling back to et_weight when et_num is
        // empty.
        grndataInfo.setQTY(TextUtils.isEmpty(et_num.getText().toString()) ? et_weight.getText().toString() : et_num.getText().toString());
        grndataInfo.setRATE("1");
        grndataInfo.setORIUNIT(defaultUnit);
        grndataInfo.setSEEDTYPE("0");
        grndataInfo.setORIQTY(TextUtils.isEmpty(et_num.getText().toString()) ? et_weight.getText().toString() : et_num.getText().toString());
        grndataInfo.setDEALWAY("2");
        grndataInfo.setRESOURCE_NAME(et_name.getText().toString() + "");
        grndataInfo.setGUID("");
        grndataInfo.setRESOURCE_CODE(et_id.getText().toString() + "");
        grndataInfo.setWHITEM_NAME("");
        grndataInfo.setGRN_ID("");
        grndataInfo.setRESOURCE_ID("");
        grndataInfo.setCOMPANY_GUID(inboundPlan.getCOMPANY_GUID());
        grndataInfo.setMODE(inboundPlan.getMODE());
        // getSelectedItemPosition returns -1 when the type spinner has no items, and that case
        // stores an empty RESOURCE_TYPE instead of indexing the list.
        int typePosition = spinner_type.getSelectedItemPosition();
        grndataInfo.setRESOURCE_TYPE(typePosition >= 0 ? resourceTypeList.get(typePosition) : "");
        grndataInfo.setRESOURCE_TYPE_NAME("");
        grndataInfo.setUNIT_ID(unitIDList.get(spinner_unit.getSelectedItemPosition()));
        grndataInfo.setWHITEM_ID("");
        // The row goes to the end of the plan list but to the front of addlist, so the table lists
        // newest first; the whole list is then persisted.
        list.add(grndataInfo);
        addlist.add(0, grndataInfo);
        saveToTextFile();
        return true;
    }

    /**
     * Rebuilds one row of strings per addlist entry, in this order: USID, code, name, status name,
     * original quantity, original unit, rate, quantity, unit, deal way.
     */
    public void setData() {
        if (addlist.size() <= 0) {
            ll_table.setVisibility(View.GONE);
            return;
        }
        ll_table.setVisibility(View.VISIBLE);
        List<List<String>> ll = new ArrayList<>();
        for (GrndataInfo grndataInfo : addlist) {
            List<String> l = new ArrayList<>();
            l.add(grndataInfo.getUSID());
            l.add(grndataInfo.getRESOURCE_CODE());
            l.add(grndataInfo.getRESOURCE_NAME());
            l.add(grndataInfo.getSTATUSNAME());
            l.add(grndataInfo.getORIQTY());
            boolean isfind = false;
            //单位
            for (int i = 0; i < unitIDList.size(); i++) {
                if (unitIDList.get(i).equals(grndataInfo.getORIUNIT())) {
                    l.add(unitNameList.get(i));
                    isfind = true;
                }
            }
            if (!isfind) {
                l.add(grndataInfo.getORIUNIT());
            }
            l.add(grndataInfo.getRATE());
            l.add(grndataInfo.getQTY());
            isfind = false;
            // The same ID-to-name lookup is applied to the UNIT field, with the raw value used
            // when nothing matches.
            for (int i = 0; i < unitIDList.size(); i++) {
                if (unitIDList.get(i).equals(grndataInfo.getUNIT())) {
                    l.add(unitNameList.get(i));
                    isfind = true;
                }
            }
            if (!isfind) {
                l.add(grndataInfo.getUNIT());
            }
            l.add(grndataInfo.getDEALWAY());
            ll.add(l);
        }
        // The adapter receives the complete rebuilt row set for addlist and is then told to
        // redraw.
        inboundPlanDetailsAdapter.addList(ll);
        inboundPlanDetailsAdapter.notifyDataSetChanged();
    }

    public void showTableView(List<String> list) {
        // Each header cell gets layout weight 1, so the titles share the row width equally.
        ll_table.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int i = 0; i < list.size(); i++) {
            View view = mInflater.inflate(R.layout.layout_table_title_stock, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView tv_table_title = view.findViewById(R.id.tv_table_title);
            tv_table_title.setText(list.get(i));
            ll_table.addView(view);
        }
    }

    /**
     * Index i in unitIDList has to match index i in unitNameList and the spinner position. An
     * entry missing ID or NAME is skipped, so the two lists stay aligned.
     */
    public void setUnit() {
        unitIDList.clear();
        unitNameList.clear();
        String retStockUnit = SharedDataUtil.getRetStockUnit();
        try {
            // If the stored text fails to parse, the lists keep only the entries read before the
            // failure, possibly none, and the spinner shows just those.
            JSONArray array = new JSONArray(retStockUnit);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (!obj.isNull("ID") && !obj.isNull("NAME")) {
                    unitIDList.add(obj.getString("ID"));
                    unitNameList.add(obj.getString("NAME"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize, unitNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_unit.setAdapter(adapter);
    }

    public void setResourceInfo() {
        resourceTypeList.clear();
        resourceTypeNameList.clear();
        resourceIdList.clear();
        String retResourceInfo = SharedDataUtil.getRetResourceInfo();
        try {
            JSONArray array = new JSONArray(retResourceInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Only entries whose MODE and COMPANY_GUID both match the plan's values, ignoring
                // case, are used.
                if (!obj.isNull("MODE") && obj.getString("MODE").toUpperCase().equals(inboundPlan.getMODE().toUpperCase())) {
                    if (!obj.isNull("COMPANY_GUID") && obj.getString("COMPANY_GUID").toUpperCase().equals(inboundPlan.getCOMPANY_GUID().toUpperCase())) {
                        if (!obj.isNull("ID") && !resourceIdList.contains(obj.getString("ID"))) {
                            resourceIdList.add(obj.getString("ID"));
                        }
                        // Only SEEDTYPE "1" and "2" are offered, each added with its display name,
                        // so the spinner positions match resourceTypeList.
                        if (!obj.isNull("SEEDTYPE") && !resourceTypeList.contains(obj.getString("SEEDTYPE"))
                                && (obj.getString("SEEDTYPE").equals("1") || obj.getString("SEEDTYPE").equals("2"))) {
                            if (obj.getString("SEEDTYPE").equals("1")) {
                                resourceTypeNameList.add("资源材料");
                            } else if (obj.getString("SEEDTYPE").equals("2")) {
                                resourceTypeNameList.add("杂交材料");
                            }
                            resourceTypeList.add(obj.getString("SEEDTYPE"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize, resourceTypeNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_type.setAdapter(adapter);
    }


    /**
     * Returns the updated plan only if something was saved during this visit; otherwise it
     * finishes without setting a result.
     */
    public void onTitleBack(View view) {
        hideKeybord();
        if (isEdit) {
            Intent intent = new Intent();
            inboundPlan.setGrndataInfoList(list);
            intent.putExtra("plan", inboundPlan);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public void setDataShow(String value) {
        // A 36-character value starting with "5754" is handled as a numeric reading: characters 10
        // to 23 are taken, every second one of them is kept with 'e' turned into '.', and the
        // result is parsed as a float into et_weight.
        if (value.length() == 36 && value.startsWith("5754")) {
            value = value.substring(10, 24);
            String num = "";
            for (int j = 1; j < value.length(); j = j + 2) {
                if (value.charAt(j) == 'e') {
                    num = num + ".";
                } else {
                    num = num + value.charAt(j);
                }
            }
            float finalVal = Float.parseFloat(num);
            et_weight.setText(finalVal + "");
        } else if (value.endsWith("0d")) {
            String substring = value.substring(0, value.length() - 2);
            String finalVal = getDataFromBlueTooth(substring);
            if (inputState == 0) {
                // When cb_sel is unchecked, the scanned code only fills et_id and moves focus to
                // et_name.
                if (!cb_sel.isChecked()) {
                    et_id.setText(finalVal);
                    et_name.setFocusable(true);
                    et_name.setFocusableInTouchMode(true);
                    et_name.requestFocus();
                } else {
                    et_id.setText(finalVal);
                    // When cb_sel is checked, the code is filled in and, 1000 ms later, the same
                    // add-and-reset steps as btn_add run on this thread's looper.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (addData()) {
                                setData();
                                et_id.setText("");
                                et_name.setText("");
                                et_num.setText(defUnitInput);
                                et_weight.setText("");
                                et_id.setFocusable(true);
                                et_id.setFocusableInTouchMode(true);
                                et_id.requestFocus();
                            }
                        }
                    }, 1000);
                }
            } else if (inputState == 1) {
                et_name.setText(finalVal);
                et_num.setFocusable(true);
                et_num.setFocusableInTouchMode(true);
                et_num.requestFocus();
                inputState = 2;
                InputMethodManager imm = (InputMethodManager) et_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_num, 0);
            }
        }
    }

    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;

    /**
     * Receives the local "bluetooth" broadcasts and passes the "data" string extra to setDataShow.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            setDataShow(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    public void hideKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the decor view's window token, so it works whichever field has
        // focus.
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Splits the input into two-character hex pairs, ignoring a trailing odd character, and
     * decodes each pair; for example, "4142" gives 65 and 66, which become "AB".
     */
    public static String getDataFromBlueTooth(String value) {
        ArrayList<String> ll = new ArrayList<>();
        for (int i = 0; i < value.length() - 1; i = i + 2) {
            ll.add(value.substring(i, i + 2));
        }
        String result = "";
        for (String s : ll) {
            // covert yields the decimal value, and its digit string is decoded back into a
            // character by asciiToString.
            String tmp = String.valueOf(covert(s));
            result = result + asciiToString(tmp);
        }
        return result;

    }

    /**
     * Reads a string of decimal codes into characters, taking three digits when the current digit
     * is at most '2' and at least three characters remain, and two digits otherwise; for example,
     * "100" gives 'd' and "65" gives 'A'. Parsing stops at the first failure and returns what was
     * built so far.
     */
    public static String asciiToString(String value) {
        StringBuilder sbu = new StringBuilder();
        try {
            for (int i = 0; i < value.length(); ) {
                if (value.charAt(i) <= '2' && i <= value.length() - 3) {
                    int j = Integer.parseInt(value.substring(i, i + 3));
                    sbu.append((char) j);
                    i = i + 3;
                } else {
                    int j = Integer.parseInt(value.substring(i, i + 2));
                    sbu.append((char) j);
                    i = i + 2;
                }
            }
        } catch (Exception e) {
        }
        return sbu.toString();
    }

    /**
     * Converts a lowercase hex string to an int by summing each digit's value times a power of 16;
     * for example, "4a" gives 4*16 + 10 = 74.
     */
    public static int covert(String str) {
        String[] vs = new String[6];
        vs[0] = "a";
        vs[1] = "b";
        vs[2] = "c";
        vs[3] = "d";
        vs[4] = "e";
        vs[5] = "f";
        Map<String, Integer> rel = new HashMap<String, Integer>();
        for (int i = 0; i <= 9; i++) {
            rel.put(i + "", i);
        }

        for (int i = 10; i < (10 + vs.length); i++) {
            rel.put(vs[i - 10], i);
        }
        int len = str.length();
        String[] bs = new String[len];
        for (int i = 0; i < bs.length; i++) {
            bs[i] = str.substring(i, i + 1);
        }
        int sum = 0;

        for (int i = 0; i < bs.length; i++) {
            // Each digit's weight is 16 raised to its distance from the right end, so the first of
            // two digits is multiplied by 16.
            sum += (rel.get(bs[i])) * Math.pow(16, (bs.length - i - 1));
        }
        return sum;
    }


    /**
     * Serialises every row of the plan's list, not only the rows added here, into a JSON array
     * keyed by the plan GUID. The file is written under the user's data folder with the GUID as
     * its name, so each save overwrites that plan's earlier file.
     */
    public void saveToTextFile() {
        JSONObject ret = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("DEALWAY", list.get(i).getDEALWAY());
                obj.put("ID", list.get(i).getGUID());
                obj.put("RESOURCE_CODE", list.get(i).getRESOURCE_CODE());
                obj.put("RESOURCE_NAME", list.get(i).getRESOURCE_NAME());
                obj.put("USID", list.get(i).getUSID());
                obj.put("SEEDTYPE", list.get(i).getSEEDTYPE());
                obj.put("ORIQTY", list.get(i).getORIQTY());
                obj.put("ORIUNIT", list.get(i).getORIUNIT());
                obj.put("RATE", list.get(i).getRATE());
                obj.put("QTY", list.get(i).getQTY());
                obj.put("UNIT_NAME", list.get(i).getUNIT());
                obj.put("STATUS", list.get(i).getSTATUSID());
                obj.put("STATUSNAME", list.get(i).getSTATUSNAME());
                obj.put("WHITEM_NAME", list.get(i).getWHITEM_NAME());
                obj.put("GRN_ID", list.get(i).getGRN_ID());
                obj.put("RESOURCE_ID", list.get(i).getRESOURCE_ID());
                obj.put("COMPANY_GUID", list.get(i).getCOMPANY_GUID());
                obj.put("MODE", list.get(i).getMODE());
                obj.put("RESOURCE_TYPE", list.get(i).getRESOURCE_TYPE());
                obj.put("RESOURCE_TYPE_NAME", list.get(i).getRESOURCE_TYPE_NAME());
                obj.put("UNIT_ID", list.get(i).getUNIT_ID());
                obj.put("WHITEM_ID", list.get(i).getWHITEM_ID());
                obj.put("FromType", list.get(i).getFromType());
                array.put(obj);
            }
            ret.put(inboundPlan.getGUID(), array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String m_strFolders = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data/";
        FileReadDataUtil.writeTXT(m_strFolders, inboundPlan.getGUID(), ret.toString());
        // Marking the plan as edited here is what makes the back paths return it as the result.
        isEdit = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, ignoring key repeats, and it uses the same
        // return-if-edited rule as onTitleBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            hideKeybord();
            if (isEdit) {
                Intent intent = new Intent();
                inboundPlan.setGrndataInfoList(list);
                intent.putExtra("plan", inboundPlan);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return false;
    }
}
