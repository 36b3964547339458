/*
 * Edits one line item of an inbound plan passed in through the launching intent: the item at the
 * given position is loaded into text fields and two unit spinners, and the user saves or cancels.
 * initView wires the listeners and ends with setUnit, which fills the unit lists that setData then
 * searches to pick spinner entries, so setData must come after it. Two text watchers keep the
 * converted quantity equal to original quantity times rate. On confirm the edited values go back
 * into the item list, saveToTextFile writes the whole list to a per-user file, and the updated
 * plan is returned as the activity result.
 */
package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_stock.R;
import com.galderio.plugin_stock.bean.GrndataInfo;
import com.galderio.plugin_stock.bean.InboundPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboundEditModifyActivity extends Activity{
    EditText et_id;
    EditText et_name;
    EditText et_num;
    EditText et_trans;
    EditText et_num_plan;
    Spinner spinner_default_unit,spinner_unit;
    /**
     * Item list of the plan; an edit changes only the element at position, but saveToTextFile
     * writes every element.
     */
    ArrayList<GrndataInfo> list = new ArrayList<>();
    InboundPlan inboundPlan;
    /**
     * Index of the item being edited, read from the "position" extra and 0 when that extra is
     * absent; it must be a valid index into list, since every read and write uses it directly.
     */
    int position;
    /**
     * Unit IDs and display names, filled together by setUnit so that index i means the same unit
     * in both lists and in both spinners.
     */
    List<String> unitIDList = new ArrayList<>();
    List<String> unitNameList= new ArrayList<>();
    TextView btn_sure,btn_cancle;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_edit_modify);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏键盘
        // The "plan" extra must be present, because the item list is read from it on the next
        // lines.
        inboundPlan = (InboundPlan) getIntent().getSerializableExtra("plan");
        position = getIntent().getIntExtra("position",0);
        list = inboundPlan.getGrndataInfoList();

        // initView ends with setUnit, so the unit lists are already filled when setData selects
        // spinner entries from them.
        initView();
        setData();

    }

    public void initView(){

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("修改入库信息");
        et_id = findViewById(R.id.et_id);
        et_name = findViewById(R.id.et_name);
        et_num = findViewById(R.id.et_num);
        et_trans = findViewById(R.id.et_trans);
        et_num_plan = findViewById(R.id.et_num_plan);
        spinner_default_unit = findViewById(R.id.spinner_default_unit);
        spinner_unit = findViewById(R.id.spinner_unit);

        // Recomputes the converted quantity whenever the original quantity changes; the same rule
        // is attached to et_trans below.
        et_num_plan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // et_num is overwritten only when both original quantity and rate are non-empty
                // and pass isNumber; otherwise it keeps whatever it held.
                if (!(TextUtils.isEmpty(et_num_plan.getText().toString()) || !isNumber(et_num_plan.getText().toString()) || TextUtils.isEmpty(et_trans.getText().toString()) || !isNumber(et_trans.getText().toString()))){
                    // Example: original quantity "2" and rate "1.5" give 3.0, shown as "3.0"
                    // because a float's text form always carries a decimal point.
                    float num = Float.parseFloat("" + et_num_plan.getText().toString()) * Float.parseFloat("" + et_trans.getText().toString());
                    et_num.setText(num + "");
                }
            }
        });

        et_trans.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!(TextUtils.isEmpty(et_num_plan.getText().toString()) || !isNumber(et_num_plan.getText().toString()) || TextUtils.isEmpty(et_trans.getText().toString()) || !isNumber(et_trans.getText().toString()))){
                    float num = Float.parseFloat("" + et_num_plan.getText().toString()) * Float.parseFloat("" + et_trans.getText().toString());
                    et_num.setText(num + "");
                }
            }
        });

        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_id = findViewById(R.id.et_id);
                et_name = findViewById(R.id.et_name);
                et_num = findViewById(R.id.et_num);
                et_trans = findViewById(R.id.et_trans);
                et_num_plan = findViewById(R.id.et_num_plan);
                // The code, converted quantity, rate and original quantity must all be filled; the
                // name may be left empty.
                if (TextUtils.isEmpty(et_id.getText().toString()) || TextUtils.isEmpty(et_num.getText().toString()) || TextUtils.isEmpty(et_trans.getText().toString()) || TextUtils.isEmpty(et_num_plan.getText().toString())){
                    Toast.makeText(InboundEditModifyActivity.this,"请完善信息",Toast.LENGTH_SHORT).show();
                }else {
                    // A null selection means setUnit produced no units at all; the text check also
                    // rejects a placeholder entry if the unit data contains one.
                    if (spinner_unit.getSelectedItem() == null || spinner_unit.getSelectedItem().toString().equals("请选择")){
                        Toast.makeText(InboundEditModifyActivity.this,"请选择入库单位",Toast.LENGTH_SHORT).show();
                    }else if (spinner_default_unit.getSelectedItem() == null || spinner_default_unit.getSelectedItem().toString().equals("请选择")){
                        Toast.makeText(InboundEditModifyActivity.this,"请选择原始单位",Toast.LENGTH_SHORT).show();
                    }else {
                        // Spinner positions index unitIDList directly, which works because both
                        // spinners use the adapter over unitNameList built together with it. UNIT
                        // and UNIT_ID both receive the unit ID, not its name.
                        list.get(position).setUNIT(unitIDList.get(spinner_unit.getSelectedItemPosition()));
                        list.get(position).setUNIT_ID(unitIDList.get(spinner_unit.getSelectedItemPosition()));
                        list.get(position).setQTY(et_num.getText().toString());
                        list.get(position).setRATE(et_trans.getText().toString());
                        list.get(position).setORIUNIT(unitIDList.get(spinner_default_unit.getSelectedItemPosition()));
                        list.get(position).setORIQTY(et_num_plan.getText().toString());
                        // Every saved edit marks the item with deal way "1".
                        list.get(position).setDEALWAY("1");
                        list.get(position).setRESOURCE_NAME(et_name.getText().toString());
                        list.get(position).setRESOURCE_CODE(et_id.getText().toString());
                        // The whole list is saved before the result is set; the plain setResult
                        // inside saveToTextFile is replaced by the call below, which carries the
                        // plan.
                        saveToTextFile();
                        hideKeybord();
                        Intent intent = new Intent();
                        inboundPlan.setGrndataInfoList(list);
                        intent.putExtra("plan",inboundPlan);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            }
        });

        // Cancel finishes without setResult, so the caller gets RESULT_CANCELED and nothing typed
        // here is kept.
        btn_cancle = findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setUnit();

    }

    /**
     * Copies the edited item's fields into the views and selects the spinner entries whose IDs
     * equal ORIUNIT and UNIT.
     */
    public void setData(){
        et_id.setText(list.get(position).getRESOURCE_CODE());
        et_name.setText(list.get(position).getRESOURCE_NAME());
        et_num.setText(list.get(position).getQTY());
        et_trans.setText(list.get(position).getRATE());
        // Setting et_num_plan last fires its watcher, so when rate and original quantity are both
        // numeric, the QTY put into et_num two lines above is replaced by their product.
        et_num_plan.setText(list.get(position).getORIQTY());

        // If an ID occurs more than once the last match wins; if none matches, the spinner keeps
        // its default first entry.
        for (int i = 0; i < unitIDList.size(); i++){
            if (unitIDList.get(i).equals(list.get(position).getORIUNIT())){
                spinner_default_unit.setSelection(i);
            }
            if (unitIDList.get(i).equals(list.get(position).getUNIT())){
                spinner_unit.setSelection(i);
            }
        }
    }

    /**
     * Rebuilds both unit lists from the unit JSON array held by SharedDataUtil and binds one
     * shared adapter to both spinners.
     */
    public void setUnit(){
        unitIDList.clear();
        unitNameList.clear();
        String retStockUnit = SharedDataUtil.getRetStockUnit();
        try{
            JSONArray jsonArray = new JSONArray(retStockUnit);
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An entry missing ID or NAME is skipped as a whole, which keeps the two lists
                // index-aligned.
                if (!jsonObject.isNull("ID") && !jsonObject.isNull("NAME")){
                    unitIDList.add(jsonObject.getString("ID"));
                    unitNameList.add(jsonObject.getString("NAME"));
                }
            }
        }catch (JSONException e){
            // A parse error stops reading; units added so far are kept, and the adapter is still
            // built from them.
            e.printStackTrace();
        }
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_customize,unitNameList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);//下拉菜单的样式
        spinner_unit.setAdapter(spinnerAdapter);
        spinner_default_unit.setAdapter(spinnerAdapter);
    }

    /* 通用的用于头部返回的图片按钮点击*/
    public void onTitleBack(View v) {
        finish();
    }

    /**
     * Serialises every item in list, not just the edited one, as an object mapping the plan GUID
     * to an array of items, and writes it under folder_name/<userId>/data/ with the plan GUID as
     * file name.
     */
    public void saveToTextFile() {
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Keys and getters differ in places: "ID" holds getGUID, "UNIT_NAME" holds getUNIT and
            // "STATUS" holds getSTATUSID.
            String[] valueOfTitle = new String[]{"DEALWAY","ID","RESOURCE_CODE","RESOURCE_NAME","USID","SEEDTYPE","ORIQTY",
                    "ORIUNIT","RATE","QTY","UNIT_NAME","STATUS","STATUSNAME","WHITEM_NAME","GRN_ID","RESOURCE_ID","COMPANY_GUID",
                    "MODE","RESOURCE_TYPE","RESOURCE_TYPE_NAME","UNIT_ID","WHITEM_ID", "FromType"};

            for (int i = 0; i < list.size(); i++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(valueOfTitle[0],list.get(i).getDEALWAY());
                jsonObject.put(valueOfTitle[1],list.get(i).getGUID());
                jsonObject.put(valueOfTitle[2],list.get(i).getRESOURCE_CODE());
                jsonObject.put(valueOfTitle[3],list.get(i).getRESOURCE_NAME());
                jsonObject.put(valueOfTitle[4],list.get(i).getUSID());
                jsonObject.put(valueOfTitle[5],list.get(i).getSEEDTYPE());
                jsonObject.put(valueOfTitle[6],list.get(i).getORIQTY());
                jsonObject.put(valueOfTitle[7],list.get(i).getORIUNIT());
                jsonObject.put(valueOfTitle[8],list.get(i).getRATE());
                jsonObject.put(valueOfTitle[9],list.get(i).getQTY());
                jsonObject.put(valueOfTitle[10],list.get(i).getUNIT());
                jsonObject.put(valueOfTitle[11],list.get(i).getSTATUSID());
                jsonObject.put(valueOfTitle[12],list.get(i).getSTATUSNAME());
                jsonObject.put(valueOfTitle[13],list.get(i).getWHITEM_NAME());
                jsonObject.put(valueOfTitle[14],list.get(i).getGRN_ID());
                jsonObject.put(valueOfTitle[15],list.get(i).getRESOURCE_ID());
                jsonObject.put(valueOfTitle[16],list.get(i).getCOMPANY_GUID());
                jsonObject.put(valueOfTitle[17],list.get(i).getMODE());
                jsonObject.put(valueOfTitle[18],list.get(i).getRESOURCE_TYPE());
                jsonObject.put(valueOfTitle[19],list.get(i).getRESOURCE_TYPE_NAME());
                jsonObject.put(valueOfTitle[20],list.get(i).getUNIT_ID());
                jsonObject.put(valueOfTitle[21],list.get(i).getWHITEM_ID());
                jsonObject.put(valueOfTitle[22],list.get(i).getFromType());
                jsonArray.put(jsonObject);
            }

            // A JSONException before this line leaves jsonObject1 empty, and the text "{}" is
            // still written below.
            jsonObject1.put(inboundPlan.getGUID(), jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileReadDataUtil.writeTXT(FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data/", inboundPlan.getGUID(), jsonObject1.toString());
        setResult(RESULT_OK);
    }

    /**
     * Hides the soft keyboard through the decor view's window token; confirm calls it just before
     * finish.
     */
    public void hideKeybord(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The dot is escaped, so only a literal dot may separate the two digit runs. There is no
     * sign, so negative input never passes. Examples: "12" and "1.5" pass, "-1" does not.
     */
    public static boolean isNumber(String str) {
        Pattern pattern = Pattern.compile("^[0-9]+\\.?[0-9]*$");
        return pattern.matcher(str).matches();
    }
}
