/*
 * Lines are entered by typing or scanning a code, name, count or weight and unit. Each accepted
 * entry is appended to the plan's lines, shown newest first in the table, and written at once to
 * the plan's text file. Input also arrives as "bluetooth" local broadcasts, whose hex text
 * setDataShow sorts into scale weights and scanned codes; inputState, set by focus changes and
 * scans, picks which field a scan fills. The plan goes back as the "plan" result only after at
 * least one line has been saved.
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
import com.galderio.plugin_stock.adapters.OutboundPlanDetailsAdapter;
import com.galderio.plugin_stock.bean.InvoicedataInfo;
import com.galderio.plugin_stock.bean.OutboundPlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds outbound lines to the plan passed in as "plan", started from OutboundApplyEditActivity.
 */
public class OutboundEditAddActivity extends Activity {

    /**
     * Read from the intent; its MODE and COMPANY_GUID filter resource types and are copied into
     * every new line.
     */
    OutboundPlan outboundPlan;
    CheckBox cb_sel;
    EditText et_id, et_name, et_num;
    TextView et_weight, btn_add, btn_cancle;
    Spinner spinner_unit, spinner_type;
    LinearLayout ll_table, ll_scale;
    ListView lv_list;
    OutboundPlanDetailsAdapter outboundPlanDetailsAdapter;
    /**
     * list holds all the plan's lines, old and new, and drives USIDs and the saved file; addlist
     * holds only lines added here, newest first, for the table.
     */
    ArrayList<InvoicedataInfo> list = new ArrayList<>(), addlist = new ArrayList<>();
    /**
     * Parallel lists: spinner position i maps to index i of the ID and name lists loaded with that
     * spinner.
     */
    List<String> unitIDList = new ArrayList<>(), unitNameList = new ArrayList<>(), resourceTypeList = new ArrayList<>(), resourceTypeNameList = new ArrayList<>();
    /**
     * defaultUnit is the unit id preselected from the intent; defUnitInput is what et_num is reset
     * to, and this class leaves it empty.
     */
    String defaultUnit, defUnitInput = "";
    /**
     * Set once a line is saved; back returns the plan only when it is true.
     */
    boolean isEdit = false;

    /**
     * 0 means a scan fills the code, 1 the name, and 2 means code scans are ignored until the code
     * or name field regains focus.
     */
    int inputState;

    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_edit_add);
        // Must be read before initView, because setResourceInfo filters on the plan's MODE and
        // COMPANY_GUID.
        outboundPlan = (OutboundPlan) getIntent().getSerializableExtra("plan");
        defaultUnit = getIntent().getStringExtra("unit");
        list = outboundPlan.getInvoicedataInfoList();
        initView();
        setData();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localReceiver = new LocalReceiver();
        // Stays registered until onDestroy.
        localBroadcastManager.registerReceiver(localReceiver, new IntentFilter("bluetooth"));
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("添加出库信息");
        et_id = findViewById(R.id.et_id);
        et_name = findViewById(R.id.et_name);
        et_num = findViewById(R.id.et_num);
        et_weight = findViewById(R.id.et_weight);
        ll_scale = findViewById(R.id.ll_scale);
        spinner_unit = findViewById(R.id.spinner_unit);
        spinner_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // G and KG show the scale row for weight entry; any other unit hides it.
                if (unitNameList.get(position).equals("G") || unitNameList.get(position).equals("KG")) {
                    ll_scale.setVisibility(View.VISIBLE);
                } else {
                    ll_scale.setVisibility(View.GONE);
                }
                // Every unit change resets the count field.
                et_num.setText(defUnitInput);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_type = findViewById(R.id.spinner_type);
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
                // clearInput runs only when validation passes, so a rejected entry keeps its text.
                if (addData()) {
                    clearInput();
                }
            }
        });
        btn_cancle = findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes with the plan only when the current input is accepted; empty fields leave
                // the screen open with a toast.
                if (addData()) {
                    hideKeybord();
                    returnPlan();
                    finish();
                }
            }
        });
        setUnit();
        setResourceInfo();
        // Units must be loaded first; if defaultUnit matches no id, the spinner keeps its first
        // entry.
        for (int i = 0; i < unitIDList.size(); i++) {
            if (unitIDList.get(i).equals(defaultUnit)) {
                spinner_unit.setSelection(i);
                break;
            }
        }

        cb_sel = findViewById(R.id.cb_sel);
        ll_table = findViewById(R.id.ll_table);
        lv_list = findViewById(R.id.lv_list);
        outboundPlanDetailsAdapter = new OutboundPlanDetailsAdapter(this);
        lv_list.setAdapter(outboundPlanDetailsAdapter);
        // Header cells come from the outboundedittitle array.
        showTableView(Arrays.asList(getResources().getStringArray(R.array.outboundedittitle)));
    }

    public void clearInput() {
        // The table is refreshed first so the new line shows; focusing et_id then sets inputState
        // back to 0 through its listener.
        setData();
        et_id.setText("");
        et_name.setText("");
        et_num.setText(defUnitInput);
        et_weight.setText("");
        et_id.setFocusable(true);
        et_id.setFocusableInTouchMode(true);
        et_id.requestFocus();
    }

    public boolean addData() {
        // Needs a code plus a count or a weight: code "A1" with only weight "1.5" passes, while a
        // code with neither fails.
        if (TextUtils.isEmpty(et_id.getText().toString()) || (TextUtils.isEmpty(et_num.getText().toString()) && TextUtils.isEmpty(et_weight.getText().toString()))) {
            Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The placeholder entry 请选择 counts as no unit.
        if (spinner_unit.getSelectedItem() == null || spinner_unit.getSelectedItem().toString().equals("请选择")) {
            Toast.makeText(this, "请选择单位", Toast.LENGTH_SHORT).show();
            return false;
        }
        InvoicedataInfo info = new InvoicedataInfo();
        // USID is the 1-based position in the full list, so a plan with 3 lines gives the new one
        // "4".
        info.setUSID((list.size() + 1) + "");
        // New lines start as status 1 with deal way 2; their ids and bin location stay empty.
        info.setSTATUSID("1");
        info.setSTATUSNAME("待审核");
        info.setDEALWAY("2");
        info.setGUID("");
        info.setINV_ID("");
        info.setRESOURCE_ID("");
        info.setBINLOC("");
        info.setWHITEM_ID("");
        info.setRESOURCE_CODE(et_id.getText().toString());
        info.setRESOURCE_NAME(et_name.getText().toString());
        info.setCOMPANY_GUID(outboundPlan.getCOMPANY_GUID());
        info.setMODE(outboundPlan.getMODE());
        int typePosition = spinner_type.getSelectedItemPosition();
        // Position is -1 when no types were loaded, which stores an empty type.
        info.setRESOURCE_TYPE(typePosition >= 0 ? resourceTypeList.get(typePosition) : "");
        info.setUNIT_ID(unitIDList.get(spinner_unit.getSelectedItemPosition()));
        info.setUNIT(unitNameList.get(spinner_unit.getSelectedItemPosition()));
        // The count wins over the weight: count "2" with weight "1.5" stores "2".
        info.setQTY(TextUtils.isEmpty(et_num.getText().toString()) ? et_weight.getText().toString() : et_num.getText().toString());
        list.add(info);
        // Inserting at index 0 keeps the newest line at the top of the table.
        addlist.add(0, info);
        // The file is rewritten after every accepted line, before the fields are cleared.
        saveToTextFile();
        return true;
    }

    public void setData() {
        // With nothing added yet, the table and its headers are hidden.
        if (addlist.size() <= 0) {
            ll_table.setVisibility(View.GONE);
            return;
        }
        ll_table.setVisibility(View.VISIBLE);
        List<List<String>> rows = new ArrayList<>();
        for (InvoicedataInfo info : addlist) {
            // The order of these eight values is the column order the adapter receives.
            rows.add(Arrays.asList(info.getUSID(), info.getRESOURCE_CODE(), info.getRESOURCE_NAME(), info.getSTATUSNAME(),
                    info.getQTY(), info.getUNIT(), info.getBINLOC(), info.getDEALWAY()));
        }
        outboundPlanDetailsAdapter.addList(rows);
        outboundPlanDetailsAdapter.notifyDataSetChanged();
    }

    public void showTableView(List<String> titles) {
        // Old headers are removed first, so each call replaces rather than adds.
        ll_table.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String title : titles) {
            View view = inflater.inflate(R.layout.layout_table_title_stock, null);
            // Weight 1 gives each title an equal share of the row's spare width.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ((TextView) view.findViewById(R.id.tv_table_title)).setText(title);
            ll_table.addView(view);
        }
    }

    public void setUnit() {
        unitIDList.clear();
        unitNameList.clear();
        try {
            // Expects a JSON array of objects with ID and NAME; a parse error keeps the units read
            // so far, and missing keys become "".
            JSONArray array = new JSONArray(SharedDataUtil.getRetStockUnit());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                unitIDList.add(obj.optString("ID"));
                unitNameList.add(obj.optString("NAME"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_customize, unitNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_unit.setAdapter(adapter);
    }

    /**
     * The resource types (资源材料 "1", 杂交材料 "2") offered for the plan's MODE and COMPANY_GUID.
     */
    public void setResourceInfo() {
        resourceTypeList.clear();
        resourceTypeNameList.clear();
        try {
            JSONArray array = new JSONArray(SharedDataUtil.getRetResourceInfo());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // MODE and COMPANY_GUID are compared ignoring case.
                if (obj.optString("MODE").equalsIgnoreCase(outboundPlan.getMODE())
                        && obj.optString("COMPANY_GUID").equalsIgnoreCase(outboundPlan.getCOMPANY_GUID())) {
                    String seedType = obj.optString("SEEDTYPE");
                    // Only SEEDTYPE 1 or 2 is kept, each once: rows with 1, 2, 1 give two entries
                    // in that order.
                    if ((seedType.equals("1") || seedType.equals("2")) && !resourceTypeList.contains(seedType)) {
                        resourceTypeList.add(seedType);
                        resourceTypeNameList.add(seedType.equals("1") ? "资源材料" : "杂交材料");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_customize, resourceTypeNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_type.setAdapter(adapter);
    }

    public void returnPlan() {
        Intent intent = new Intent();
        // The whole list, old and new lines, is written back into the plan before it goes into the
        // result.
        outboundPlan.setInvoicedataInfoList(list);
        intent.putExtra("plan", outboundPlan);
        setResult(RESULT_OK, intent);
    }

    public void onTitleBack(View view) {
        hideKeybord();
        // Without a saved line no result is set, so the caller sees RESULT_CANCELED.
        if (isEdit) {
            returnPlan();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press goes through onTitleBack; held-key repeats are ignored, and super
        // is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onTitleBack(null);
        }
        return false;
    }

    /**
     * A scale frame (18 bytes starting "WT") fills the weight; a scanned code ending in CR fills
     * the code, then the name, or adds the line after 1 s when cb_sel is ticked.
     */
    public void setDataShow(String value) {
        // value is the frame as hex text at two characters per byte, so 36 characters make 18
        // bytes.
        if (value.length() == 36 && value.startsWith("5754")) {
            // Characters 10 to 23 are seven bytes; the odd indexes keep each byte's low hex digit,
            // and 'e' becomes the point. For example, 3030312e353030 yields 001.500, shown as 1.5.
            value = value.substring(10, 24);
            String num = "";
            for (int j = 1; j < value.length(); j = j + 2) {
                num = num + (value.charAt(j) == 'e' ? "." : value.charAt(j));
            }
            // Kept digits that don't form a number make parseFloat throw NumberFormatException.
            et_weight.setText(Float.parseFloat(num) + "");
        } else if (value.endsWith("0d")) {
            // The trailing 0d is cut before conversion.
            String text = InboundEditAddActivity.getDataFromBlueTooth(value.substring(0, value.length() - 2));
            if (inputState == 0) {
                et_id.setText(text);
                // Unticked, focus moves to the name for the next scan; ticked, the line is added
                // after one second using whatever count or weight has been entered.
                if (!cb_sel.isChecked()) {
                    et_name.setFocusable(true);
                    et_name.setFocusableInTouchMode(true);
                    et_name.requestFocus();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If validation fails at that point, the fields stay as they are.
                            if (addData()) {
                                clearInput();
                            }
                        }
                    }, 1000);
                }
            } else if (inputState == 1) {
                et_name.setText(text);
                et_num.setFocusable(true);
                et_num.setFocusableInTouchMode(true);
                et_num.requestFocus();
                // State 2 stops later scans from overwriting the name; focusing et_id or et_name
                // enables them again.
                inputState = 2;
            }
        }
    }

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setDataShow(intent.getStringExtra("data"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    public void hideKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so it works whichever field holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Writes the whole list to data3/<planId>.txt with the keys of OutboundEditModifyActivity.
     */
    public void saveToTextFile() {
        JSONObject ret = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // Covers every line of list, not only new ones, so the file always holds the full
            // plan.
            for (InvoicedataInfo info : list) {
                JSONObject obj = new JSONObject();
                obj.put("DEALWAY", info.getDEALWAY());
                // Some keys differ from the getters: ID comes from GUID, UNIT_NAME from UNIT,
                // STATUS from STATUSID, and WHITEM_NAME from BINLOC.
                obj.put("ID", info.getGUID());
                obj.put("RESOURCE_NAME", info.getRESOURCE_NAME());
                obj.put("USID", info.getUSID());
                obj.put("SEEDTYPE", info.getSEEDTYPE());
                obj.put("QTY", info.getQTY());
                obj.put("UNIT_NAME", info.getUNIT());
                obj.put("STATUS", info.getSTATUSID());
                obj.put("STATUSNAME", info.getSTATUSNAME());
                obj.put("WHITEM_NAME", TextUtils.isEmpty(info.getBINLOC()) ? "" : info.getBINLOC());
                obj.put("FromType", info.getFromType());
                obj.put("INV_ID", info.getINV_ID());
                obj.put("RESOURCE_ID", info.getRESOURCE_ID());
                obj.put("RESOURCE_CODE", info.getRESOURCE_CODE());
                obj.put("COMPANY_GUID", info.getCOMPANY_GUID());
                obj.put("MODE", info.getMODE());
                obj.put("RESOURCE_TYPE", info.getRESOURCE_TYPE());
                obj.put("RESOURCE_TYPE_NAME", info.getRESOURCE_TYPE_NAME());
                obj.put("UNIT_ID", info.getUNIT_ID());
                // An empty or null item id is stored as an empty string.
                obj.put("WHITEM_ID", TextUtils.isEmpty(info.getWHITEM_ID()) ? "" : info.getWHITEM_ID());
                array.put(obj);
            }
            // The array sits under the plan GUID, which is also the file name.
            ret.put(outboundPlan.getGUID(), array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // writeTXT replaces the file each time and creates the user's data3 folder if needed.
        FileReadDataUtil.writeTXT(FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data3/", outboundPlan.getGUID(), ret.toString());
        // Set even if building the JSON failed, because the line is already in list.
        isEdit = true;
    }
}
