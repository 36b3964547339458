/*
 * Lets the user edit one line item of an outbound plan received through the intent and returns the
 * updated plan to the caller. onCreate reads the plan and item index, then initView binds the
 * views and fills the unit spinners through setUnit, and setData copies the item's code, name,
 * quantity and unit into the form. On confirm, the form values are written back into that item,
 * every item of the plan is saved as JSON to a file named after the plan GUID, and the plan is
 * returned with RESULT_OK. setUnit has to run before setData, because setData looks up the item's
 * unit in unitIDList.
 */
package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.galderio.plugin_stock.bean.InvoicedataInfo;
import com.galderio.plugin_stock.bean.OutboundPlan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutboundEditModifyActivity extends Activity {
    OutboundPlan outboundPlan;
    /**
     * Index of the edited item in list; it is 0 when the intent carries no "position" extra.
     */
    int position;
    EditText et_id;
    EditText et_name;
    EditText et_num;
    EditText et_trans;
    EditText et_num_plan;
    Spinner spinner_default_unit;
    Spinner spinner_unit;
    TextView btn_sure;
    TextView btn_cancle;
    // 数据源
    ArrayList<InvoicedataInfo> list = new ArrayList<InvoicedataInfo>();
    /**
     * Parallel to unitNameList: the spinner shows names, and the same index into this list gives
     * the unit ID to store.
     */
    List<String> unitIDList = new ArrayList<String>();
    List<String> unitNameList = new ArrayList<String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_edit_modify);
        // Keeps the soft keyboard closed when the screen opens, even though the form starts with
        // text fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        outboundPlan = (OutboundPlan) getIntent().getSerializableExtra("plan");
        position = getIntent().getIntExtra("position",0); //当前位置
        // From here on, list is the plan's own item list as returned by getInvoicedataInfoList, so
        // edits at position go into it.
        list = outboundPlan.getInvoicedataInfoList();
        // initView must come before setData, since setData writes into the views it binds and
        // reads the unit IDs loaded by setUnit.
        initView();
        setData();
    }

    public void initView(){
        ((TextView)findViewById(R.id.tv_title)).setText("修改出库信息");
        et_id = (EditText) findViewById(R.id.et_id);
        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        et_trans = (EditText) findViewById(R.id.et_trans);
        et_num_plan = (EditText) findViewById(R.id.et_num_plan);
        spinner_default_unit = (Spinner) findViewById(R.id.spinner_default_unit);
        spinner_unit = (Spinner) findViewById(R.id.spinner_unit);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_id = (EditText) findViewById(R.id.et_id);
                et_name = (EditText) findViewById(R.id.et_name);
                et_num = (EditText) findViewById(R.id.et_num);
                et_trans = (EditText) findViewById(R.id.et_trans);
                et_num_plan = (EditText) findViewById(R.id.et_num_plan);

                // Only code and quantity are required; the name may be empty, and et_num and
                // et_trans are not checked or saved.
                if (!TextUtils.isEmpty(et_id.getText().toString()) &&
                        !TextUtils.isEmpty(et_num_plan.getText().toString())
                        ){

                    // Rejects a null selection, which happens when no units were loaded, and a
                    // selected name equal to the placeholder text.
                    if (spinner_unit.getSelectedItem() == null || spinner_unit.getSelectedItem().toString().equals("请选择")){
                        Toast.makeText(OutboundEditModifyActivity.this, "请选择出库单位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The selected spinner index maps straight to unitIDList because setUnit adds
                    // IDs and names in pairs. For example, selecting the third name stores
                    // unitIDList.get(2).
                    list.get(position).setUNIT(unitIDList.get(spinner_unit.getSelectedItemPosition()));
                    list.get(position).setQTY(et_num_plan.getText().toString());
                    // Every confirmed edit sets DEALWAY to "1", whatever the item held before.
                    list.get(position).setDEALWAY("1");
                    list.get(position).setRESOURCE_NAME(et_name.getText().toString());
                    list.get(position).setRESOURCE_CODE(et_id.getText().toString());

                    // The file is written before the result is set, so the saved data matches what
                    // is returned.
                    saveToTextFile();

                    hideKeybord();
                    Intent intent = new Intent();
                    outboundPlan.setInvoicedataInfoList(list);
                    intent.putExtra("plan",outboundPlan);
                    // This result, carrying the plan, replaces the bare result set inside
                    // saveToTextFile.
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Toast.makeText(OutboundEditModifyActivity.this, "请完善信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_cancle = (TextView) findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setUnit runs last because it needs both spinners bound above.
        setUnit();
    }

    /*
    设置数据
     */
    public void setData(){
        et_id.setText(list.get(position).getRESOURCE_CODE());
        et_name.setText(list.get(position).getRESOURCE_NAME());
        et_num_plan.setText(list.get(position).getQTY());

        // The loop does not stop at a match, so with duplicate IDs the last match is selected.
        // With no match, the spinner keeps its default selection, which is the first unit when the
        // list is not empty.
        for (int i = 0; i < unitIDList.size(); i++) {
            if (unitIDList.get(i).equals(list.get(position).getUNIT())){
                spinner_unit.setSelection(i);
            }
        }

    }

    /*
            设置单位spinner
             */
    public void setUnit(){
        // Clearing first keeps repeated calls from adding duplicate entries, which would break the
        // alignment with spinner positions.
        unitIDList.clear();
        unitNameList.clear();
        // Expected to be a JSON array of objects with ID and NAME. If parsing throws, the loop
        // stops and the spinners show only the units added before the error.
        String unit = SharedDataUtil.getRetStockUnit();
        try {
            JSONArray jsonArray = new JSONArray(unit);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jb = jsonArray.getJSONObject(i);
                // ID and NAME are added together, so an entry missing one of them is skipped and the
                // two lists stay aligned.
                if (!jb.isNull("ID") && !jb.isNull("NAME")) {
                    unitIDList.add(jb.getString("ID"));
                    unitNameList.add(jb.getString("NAME"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One adapter backs both spinners, so they offer the same names in the same order.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_customize, unitNameList);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_unit.setAdapter(adapter1);
        spinner_default_unit.setAdapter(adapter1);
    }

    public void onTitleBack(View view){
        finish();
    }

    /*
      保存到文件
       */
    public void saveToTextFile(){
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // Serializes every item in the plan, not just the edited one, so the file holds the
            // full current list.
            for (int i = 0; i < list.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("DEALWAY",list.get(i).getDEALWAY());
                json.put("ID",list.get(i).getGUID());
                json.put("RESOURCE_NAME",list.get(i).getRESOURCE_NAME());
                json.put("USID",list.get(i).getUSID());
                json.put("SEEDTYPE",list.get(i).getSEEDTYPE());
                json.put("QTY",list.get(i).getQTY());
                // The value stored under UNIT_NAME is getUNIT, which the confirm handler sets to a
                // unit ID.
                json.put("UNIT_NAME",list.get(i).getUNIT());
                json.put("STATUS",list.get(i).getSTATUSID());
                json.put("STATUSNAME",list.get(i).getSTATUSNAME());
                // An empty or null location becomes "" so the key is still written; org.json drops
                // a key whose value is null.
                json.put("WHITEM_NAME",TextUtils.isEmpty(list.get(i).getBINLOC()) ? "" : list.get(i).getBINLOC());
                json.put("FromType",list.get(i).getFromType());
                json.put("INV_ID",list.get(i).getINV_ID());
                json.put("RESOURCE_ID",list.get(i).getRESOURCE_ID());
                json.put("RESOURCE_CODE",list.get(i).getRESOURCE_CODE());
                json.put("COMPANY_GUID",list.get(i).getCOMPANY_GUID());
                json.put("MODE",list.get(i).getMODE());
                json.put("RESOURCE_TYPE",list.get(i).getRESOURCE_TYPE());
                json.put("RESOURCE_TYPE_NAME",list.get(i).getRESOURCE_TYPE_NAME());
                json.put("UNIT_ID",list.get(i).getUNIT_ID());
                json.put("WHITEM_ID",TextUtils.isEmpty(list.get(i).getWHITEM_ID()) ? "" : list.get(i).getWHITEM_ID());

                array.put(json);
            }
            // The array is keyed by the plan GUID, the same GUID used as the file name under the
            // user's data3 folder.
            obj.put(outboundPlan.getGUID(), array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 保存物资
        FileReadDataUtil.writeTXT(FileReadDataUtil.folder_name + "/"+SharedDataUtil.getUserId()+"/data3/",
                outboundPlan.getGUID(),obj.toString());
        // -1 is the value of RESULT_OK; the confirm handler then sets the result again with the
        // plan attached.
        setResult(-1);
    }

    public void hideKeybord(){
        // Uses the decor view's window token, so the keyboard closes whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 判断是否为整数或小数
     *
     * @param str 传入的字符串
     * @return 是整数或小数返回true, 否则返回false
     */
    public static boolean isNumber(String str) {
        // Matches digits, optionally followed by a dot and more digits. "12", "12." and "12.5"
        // pass, while ".5", "-1" and "" fail.
        String reg = "^[0-9]+\\.?[0-9]*$";
        return str.matches(reg);
    }

}
