/*
 * An Android screen for editing the detail rows of one inbound plan that arrives as the "plan"
 * intent extra, with a Bluetooth panel for pairing a serial device. The rows are loaded from the
 * extra, then replaced by a per-user JSON draft file named after the plan GUID if one exists. They
 * are drawn through setData into InboundPlanDetailsAdapter. Add and edit open child activities
 * whose returned plan replaces the current one, while delete, cancel and save act locally, and
 * only saveToTextFile writes the draft back. The Bluetooth half discovers devices, connects on a
 * worker thread and passes results to the UI thread through a Handler, which rebroadcasts matching
 * incoming data as hex strings on the local "bluetooth" broadcast.
 */
package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.FileUtils;
import com.galderio.plugin_common.utils.SerializableUtil;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_stock.R;
import com.galderio.plugin_stock.adapters.BluetoothDeviceListAdapter;
import com.galderio.plugin_stock.adapters.InboundPlanDetailsAdapter;
import com.galderio.plugin_stock.bean.GrndataInfo;
import com.galderio.plugin_stock.bean.InboundPlan;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboundApplyEditActivity extends Activity {

    /**
     * The plan being edited, and list holds its detail rows; onCreate, synchroLocalData,
     * cancleDialog and onActivityResult each set both, so setData and saveToTextFile, which read
     * only list, show and store the plan's current rows.
     */
    InboundPlan inboundPlan;
    ArrayList<GrndataInfo> list = new ArrayList<>();

    /**
     * Toggled by btn_edit; in edit state showTableView adds a blank leading header cell and the
     * adapter is told the same state.
     */
    boolean isEditState = false;

    TextView tv_name, tv_season, tv_year, tv_address, tv_company;
    TextView btn_add, btn_edit, btn_save, btn_cancle;
    Spinner spinner_unit;

    LinearLayout ll_table;
    ListView lv_list;
    InboundPlanDetailsAdapter inboundPlanDetailsAdapter;

    // 编辑行
    View.OnClickListener onClickEditLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter stores the row index in the tag of each edit button; only rows whose
            // STATUSID is "1" may be edited.
            int position = (Integer) view.getTag();
            if (!list.get(position).getSTATUSID().equals("1")) {
                Toast.makeText(InboundApplyEditActivity.this, "此行条目不能进行编辑", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(InboundApplyEditActivity.this, InboundEditModifyActivity.class);
            // Request code 170 is shared with the add screen, and onActivityResult does not tell
            // the two apart: either one returns a whole updated plan.
            intent.putExtra("plan", inboundPlan);
            intent.putExtra("position", position);
            startActivityForResult(intent, 170);
        }
    };

    // 删除行
    View.OnClickListener onClickDeleteLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same rule as editing: the row index comes from the view tag and only STATUSID "1"
            // rows reach the confirm dialog.
            int position = (Integer) view.getTag();
            if (!list.get(position).getSTATUSID().equals("1")) {
                Toast.makeText(InboundApplyEditActivity.this, "此行条目不能进行删除", Toast.LENGTH_SHORT).show();
                return;
            }
            delDialog(position);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_inbound_apply_edit);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//软键盘隐藏
        // The edits work on the value returned by SerializableUtil.copy, so cancleDialog can
        // rebuild the starting state by reading the untouched intent extra again.
        inboundPlan = SerializableUtil.copy((InboundPlan) this.getIntent().getSerializableExtra("plan"));
        list = inboundPlan.getGrndataInfoList();
        // Must be found before initView, because initView calls setUnit, which sets this spinner's
        // adapter.
        spinner_unit = (Spinner) findViewById(R.id.spinner_unit);
        initView();
        // setUnit has already run inside initView, so setData can turn unit IDs into unit names.
        setData();
        btn_connection = (Button) findViewById(R.id.btn_connection);
        btn_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before the device panel opens, then starts a new
                // discovery.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                ll_connection.setVisibility(View.VISIBLE);
                isShowConnectionView = true;
                search();
            }
        });
        initBlothInit();

        List<String> resList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.inboundedittitle)));
        showTableView(resList);
        // Runs after the first setData, so a saved draft for this plan replaces the rows taken
        // from the intent and redraws the list.
        synchroLocalData();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    // 获取本地入库申请数据
    public void synchroLocalData() {
        // Same folder that saveToTextFile writes to: the shared folder name, then the user ID,
        // then "data".
        String path = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data/";
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        ArrayList<String> fileNamelist = FileReadDataUtil.getAllFileName(path);

        for (int i = 0; i < fileNamelist.size(); i++) {
            // Strips the extension and compares the rest with the plan GUID; on a match the rows
            // are read from "<GUID>.txt" in that folder and replace both list and the plan's rows.
            String fileName = fileNamelist.get(i).substring(0, fileNamelist.get(i).lastIndexOf("."));
            if (inboundPlan.getGUID().equals(fileName)) {
                String json = FileReadDataUtil.txt2String(path + inboundPlan.getGUID() + ".txt");
                list = dataToList(json);
                inboundPlan.setGrndataInfoList(list);
                setData();
            }
        }
    }

    /**
     * Parses the draft format written by saveToTextFile: an object whose single key is the plan
     * GUID and whose value is an array of row objects. Stored keys map back to fields, with ID
     * giving GUID, STATUS giving STATUSID and UNIT_NAME giving UNIT. A key that is missing or JSON
     * null leaves its field unset. An empty array gives an empty list, and a parse error returns
     * the rows built before it.
     */
    public ArrayList<GrndataInfo> dataToList(String dataString) {

        ArrayList<GrndataInfo> list = new ArrayList<>();

        try {
            JSONObject dataJson = new JSONObject(dataString);
            JSONArray data = dataJson.getJSONArray(inboundPlan.getGUID());
            if (data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    GrndataInfo item = new GrndataInfo();
                    JSONObject obj = data.getJSONObject(i);
                    if (!obj.isNull("DEALWAY")) {
                        item.setDEALWAY(obj.getString("DEALWAY"));
                    }
                    //guid
                    if (!obj.isNull("ID")) {
                        item.setGUID(obj.getString("ID"));
                    }
                    // 农资编码
                    if (!obj.isNull("RESOURCE_CODE")) {
                        item.setRESOURCE_CODE(obj.getString("RESOURCE_CODE"));
                    }
                    // 农资名称
                    if (!obj.isNull("RESOURCE_NAME")) {
                        item.setRESOURCE_NAME(obj.getString("RESOURCE_NAME"));
                    }
                    // USID
                    if (!obj.isNull("USID")) {
                        item.setUSID(obj.getString("USID"));
                    }
                    //种类
                    if (!obj.isNull("SEEDTYPE")) {
                        item.setSEEDTYPE(obj.getString("SEEDTYPE"));
                    }
                    // 申请数量
                    if (!obj.isNull("ORIQTY")) {
                        item.setORIQTY(obj.getString("ORIQTY"));
                    }
                    // 原始单位ID
                    if (!obj.isNull("ORIUNIT")) {
                        item.setORIUNIT(obj.getString("ORIUNIT"));
                    }
                    // 比率
                    if (!obj.isNull("RATE")) {
                        item.setRATE(obj.getString("RATE"));
                    }
                    // 数量
                    if (!obj.isNull("QTY")) {
                        item.setQTY(obj.getString("QTY"));
                    }
                    // 默认单位
                    if (!obj.isNull("UNIT_NAME")) {
                        item.setUNIT(obj.getString("UNIT_NAME"));
                    }
                    //状态ID
                    if (!obj.isNull("STATUS")) {
                        item.setSTATUSID(obj.getString("STATUS"));
                    }
                    //状态名称
                    if (!obj.isNull("STATUSNAME")) {
                        item.setSTATUSNAME(obj.getString("STATUSNAME"));
                    }
                    // 仓库
                    if (!obj.isNull("WHITEM_NAME")) {
                        item.setWHITEM_NAME(obj.getString("WHITEM_NAME"));
                    }
                    //系统入库申请id
                    if (!obj.isNull("GRN_ID")) {
                        item.setGRN_ID(obj.getString("GRN_ID"));
                    }
                    //系统农资id
                    if (!obj.isNull("RESOURCE_ID")) {
                        item.setRESOURCE_ID(obj.getString("RESOURCE_ID"));
                    }
                    //系统公司id
                    if (!obj.isNull("COMPANY_GUID")) {
                        item.setCOMPANY_GUID(obj.getString("COMPANY_GUID"));
                    }
                    // mode
                    if (!obj.isNull("MODE")) {
                        item.setMODE(obj.getString("MODE"));
                    }
                    // RESOURCE_TYPE
                    if (!obj.isNull("RESOURCE_TYPE")) {
                        item.setRESOURCE_TYPE(obj.getString("RESOURCE_TYPE"));
                    }
                    // RESOURCE_TYPE_NAME
                    if (!obj.isNull("RESOURCE_TYPE_NAME")) {
                        item.setRESOURCE_TYPE_NAME(obj.getString("RESOURCE_TYPE_NAME"));
                    }
                    // 单位ID
                    if (!obj.isNull("UNIT_ID")) {
                        item.setUNIT_ID(obj.getString("UNIT_ID"));
                    }
                    // 仓库ID
                    if (!obj.isNull("WHITEM_ID")) {
                        item.setWHITEM_ID(obj.getString("WHITEM_ID"));
                    }
                    // FromType marks a row that delDialog hides with DEALWAY "-1" instead of
                    // removing it, so it has to survive the round trip through the file.
                    if (!obj.isNull("FromType")) {
                        item.setFromType(obj.getString("FromType"));
                    }

                    list.add(item);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Changes stay in memory. Rows with a non-empty FromType are kept with DEALWAY set to "-1",
     * while others are taken out of list, which moves every later row's index down by one. Nothing
     * is written until the user saves.
     */
    public void delDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除此条记录？");
        builder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 删除服务器数据，做一个假删除
                if (!TextUtils.isEmpty(list.get(position).getFromType())) {
                    list.get(position).setDEALWAY("-1");
                } else {
                    list.remove(position);
                }
                setData();
            }
        });
        builder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Confirming rereads the original intent extra, redraws it and at once overwrites the draft
     * file with it, so earlier saved edits are lost too, not only the unsaved ones.
     */
    public void cancleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否撤销编辑记录？");
        builder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 重置数据
                inboundPlan = SerializableUtil.copy((InboundPlan) getIntent().getSerializableExtra("plan"));
                list = inboundPlan.getGrndataInfoList();
                setData();

                saveToTextFile();
            }
        });
        builder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Binds the header fields to the plan and wires the row, toolbar and connection-panel
     * listeners. setUnit runs here, before any setData, which needs the unit lists.
     */
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("入库申请编辑");
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        lv_list = (ListView) findViewById(R.id.lv_list);
        inboundPlanDetailsAdapter = new InboundPlanDetailsAdapter(this);
        inboundPlanDetailsAdapter.setOnclickDeleteClickLinstener(onClickDeleteLinstener);
        inboundPlanDetailsAdapter.setOnclickEditClickLinstener(onClickEditLinstener);
        lv_list.setAdapter(inboundPlanDetailsAdapter);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_season = (TextView) findViewById(R.id.tv_season);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_company = (TextView) findViewById(R.id.tv_company);

        tv_name.setText(inboundPlan.getNAME());
        tv_season.setText(inboundPlan.getSEASONNAME());
        tv_year.setText(inboundPlan.getYEARNAME());
        tv_address.setText(inboundPlan.getAREANAME());
        tv_company.setText(inboundPlan.getCOMPANYNAME());

        btn_add = (TextView) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //新增
                if (spinner_unit.getSelectedItem() == null || spinner_unit.getSelectedItem().toString().equals("请选择")) {
                    Toast.makeText(InboundApplyEditActivity.this, "请选择默认单位", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(InboundApplyEditActivity.this, InboundEditAddActivity.class);
                intent.putExtra("plan", inboundPlan);
                // The spinner shows unitNameList, and both lists are filled in step, so the
                // selected position also indexes the matching unit ID.
                intent.putExtra("unit", unitIDList.get(spinner_unit.getSelectedItemPosition()));
                startActivityForResult(intent, 170);
            }
        });

        btn_edit = (TextView) findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button turns green while edit state is on and blue when it is off, and the
                // header is rebuilt because its column count depends on the state.
                isEditState = !isEditState;
                if (isEditState) {
                    btn_edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_item));
                } else {
                    btn_edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_item));
                }

                inboundPlanDetailsAdapter.setEditState(isEditState);
                inboundPlanDetailsAdapter.notifyDataSetChanged();

                List<String> resList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.inboundedittitle)));
                showTableView(resList);
            }
        });

        btn_save = (TextView) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存
                saveToTextFile();
                setResult(Activity.RESULT_OK);
                Toast.makeText(InboundApplyEditActivity.this,"数据保存成功",Toast.LENGTH_SHORT).show();
            }
        });

        btn_cancle = (TextView) findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleDialog();
            }
        });

        setUnit();

        ll_connection = (LinearLayout) findViewById(R.id.ll_connection);
        tv_recheck = (TextView) findViewById(R.id.tv_recheck);
        tv_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowConnectionView) {
                    isShowConnectionView = false;
                    ll_connection.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Parallel lists: index i of unitIDList and of unitNameList describe the same unit, because
     * setUnit appends to both together.
     */
    List<String> unitIDList = new ArrayList<>();
    List<String> unitNameList = new ArrayList<>();

    /**
     * Reads the stored unit JSON array and keeps only entries that have both ID and NAME. For
     * [{"ID":"7","NAME":"kg"},{"ID":"8"}] the lists become ["7"] and ["kg"]. A parse error leaves
     * whatever was added before it, so the spinner may be empty.
     */
    public void setUnit() {
        unitIDList.clear();
        unitNameList.clear();
        String unit = SharedDataUtil.getRetStockUnit();
        try {
            JSONArray data = new JSONArray(unit);
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                if (!obj.isNull("ID") && !obj.isNull("NAME")) {
                    unitIDList.add(obj.getString("ID"));
                    unitNameList.add(obj.getString("NAME"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //设置适配器
        ArrayAdapter<String> operationAdapter = new ArrayAdapter<>(InboundApplyEditActivity.this, R.layout.simple_spinner_item_customize_middle, unitNameList);
        //设置下拉列表框风格
        operationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //设置适配器
        spinner_unit.setAdapter(operationAdapter);
    }

    /**
     * Builds one list of strings per row in column order: USID, resource code, resource name,
     * status name, requested quantity, original unit, rate, quantity, unit and DEALWAY. The two
     * unit IDs are shown by name when unitIDList holds them, and shown raw otherwise. The whole
     * list is handed to the adapter again on every call.
     */
    public void setData() {
        List<List<String>> _list = new ArrayList<>();

        for (GrndataInfo item : list) {
            List<String> keys = new ArrayList<>();
            keys.add(item.getUSID());
            keys.add(item.getRESOURCE_CODE());
            keys.add(item.getRESOURCE_NAME());
            keys.add(item.getSTATUSNAME());
            keys.add(item.getORIQTY());
            boolean hasFindOriUnit = false;
            for (int i = 0; i < unitIDList.size(); i++) {
                if (unitIDList.get(i).equals(item.getORIUNIT())) {
                    keys.add(unitNameList.get(i));
                    hasFindOriUnit = true;
                }
            }
            if (!hasFindOriUnit) {
                keys.add(item.getORIUNIT());
            }
            keys.add(item.getRATE());
            keys.add(item.getQTY());
            boolean hasFindUnit = false;
            for (int i = 0; i < unitIDList.size(); i++) {
                if (unitIDList.get(i).equals(item.getUNIT())) {
                    keys.add(unitNameList.get(i));
                    hasFindUnit = true;
                }
            }
            if (!hasFindUnit) {
                keys.add(item.getUNIT());
            }

            keys.add(item.getDEALWAY());
            _list.add(keys);
        }

        inboundPlanDetailsAdapter.addList(_list);
        inboundPlanDetailsAdapter.notifyDataSetChanged();

    }

    /**
     * Each header cell gets weight 1 with wrap_content width, so the cells share the row width
     * equally; in edit state one blank cell comes first.
     */
    public void showTableView(List<String> keys) {
        ll_table.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        if (isEditState) {
            View deteleView = inflater.inflate(R.layout.layout_table_content_null, null);
            deteleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView tvxh = (TextView) deteleView.findViewById(R.id.tv_table_title);
            tvxh.setText("");
            ll_table.addView(deteleView);
        }

        for (int i = 0; i < keys.size(); i++) {
            View view = inflater.inflate(R.layout.layout_table_title_stock, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView tvxh = (TextView) view.findViewById(R.id.tv_table_title);
            tvxh.setText(keys.get(i));
            ll_table.addView(view);
        }
    }


    /**
     * Finishes without calling saveToTextFile, so unsaved edits are dropped.
     */
    public void onTitleBack(View view) {
        finish();
    }

    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            inboundPlan = (InboundPlan) data.getSerializableExtra("plan");
            list = inboundPlan.getGrndataInfoList();
            setData();
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * 写入本地文件
     */
    public void saveToTextFile() {

        JSONObject jsonSendParentObj = new JSONObject();
        JSONArray jsonArrayItems = new JSONArray();

        try {
            for (int j = 0; j < list.size(); j++) {
                JSONObject jsonSendObj = new JSONObject();
                jsonSendObj.put("DEALWAY", list.get(j).getDEALWAY());
                //guid
                jsonSendObj.put("ID", list.get(j).getGUID());
                // 农资编码
                jsonSendObj.put("RESOURCE_CODE", list.get(j).getRESOURCE_CODE());
                // 农资名称
                jsonSendObj.put("RESOURCE_NAME", list.get(j).getRESOURCE_NAME());
                // USID
                jsonSendObj.put("USID", list.get(j).getUSID());
                jsonSendObj.put("SEEDTYPE", list.get(j).getSEEDTYPE());
                jsonSendObj.put("ORIQTY", list.get(j).getORIQTY());
                jsonSendObj.put("ORIUNIT", list.get(j).getORIUNIT());
                jsonSendObj.put("RATE", list.get(j).getRATE());
                // 数量
                jsonSendObj.put("QTY", list.get(j).getQTY());
                // 单位
                jsonSendObj.put("UNIT_NAME", list.get(j).getUNIT());
                //状态ID
                jsonSendObj.put("STATUS", list.get(j).getSTATUSID());
                //状态名称
                jsonSendObj.put("STATUSNAME", list.get(j).getSTATUSNAME());
                // 仓库
                jsonSendObj.put("WHITEM_NAME", list.get(j).getWHITEM_NAME());
                //系统入库申请id
                jsonSendObj.put("GRN_ID", list.get(j).getGRN_ID());
                //系统农资id
                jsonSendObj.put("RESOURCE_ID", list.get(j).getRESOURCE_ID());
                //系统公司id
                jsonSendObj.put("COMPANY_GUID", list.get(j).getCOMPANY_GUID());
                // mode
                jsonSendObj.put("MODE", list.get(j).getMODE());
                // RESOURCE_TYPE
                jsonSendObj.put("RESOURCE_TYPE", list.get(j).getRESOURCE_TYPE());
                // RESOURCE_TYPE_NAME
                jsonSendObj.put("RESOURCE_TYPE_NAME", list.get(j).getRESOURCE_TYPE_NAME());
                // 单位ID
                jsonSendObj.put("UNIT_ID", list.get(j).getUNIT_ID());
                // 仓库ID
                jsonSendObj.put("WHITEM_ID", list.get(j).getWHITEM_ID());

                // formtype
                jsonSendObj.put("FromType", list.get(j).getFromType());
                jsonArrayItems.put(jsonSendObj);
            }
            jsonSendParentObj.put(inboundPlan.getGUID(), jsonArrayItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FileReadDataUtil.writeTXT(FileReadDataUtil.folder_name + "" + "/" + SharedDataUtil.getUserId() + "/" + "data" + "/",
                inboundPlan.getGUID(), jsonSendParentObj.toString());
    }


    /**
     * State for the Bluetooth panel: the discovered devices, each socket opened so onDestroy can
     * close them, and connectionMap, which holds connected devices' names as both key and value
     * for the device list adapter.
     */
    private LinearLayout ll_connection;
    private TextView tv_recheck;
    private TextView tv_close;
    Button btn_connection;
    private BluetoothAdapter adapter;
    private ListView blothList;
    public static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket bSocket;
    private final List<BluetoothSocket> sockets = new ArrayList<BluetoothSocket>();
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private BluetoothDeviceListAdapter dListAdapter;
    private InputStream inputStream;
    private boolean isConnected = false;
    boolean isShowConnectionView;
    private HashMap<String, String> connectionMap = new HashMap<>();

    /**
     * Each call sets the row click listener, turns the adapter on if it is off and registers the
     * discovery receiver. It then starts discovery, which the receiver starts again when the
     * adapter reports STATE_ON after being enabled.
     */
    private void search() {
        blothList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BluetoothDevice curDevice = devices.get(position);
                connect(curDevice);
            }
        });
        // 得到一个蓝牙适配器
        adapter = BluetoothAdapter.getDefaultAdapter();
        // 查看适配器是否开启
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
        // 注册蓝牙搜索的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter
                .addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, intentFilter);

        // 开始搜索
        adapter.startDiscovery();
    }

    /**
     * Connecting and reading block, so both run on a new thread, and results reach the UI only
     * through handler messages. The codes are 1 for connected, 2 for failed or lost, 3 for already
     * connected and 4 for received data.
     */
    private void connect(final BluetoothDevice device) {
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    // The socket is added to sockets under a lock, so onDestroy can close every
                    // socket created, whether or not it connected.
                    bSocket = device.createRfcommSocketToServiceRecord(uuid);
                    synchronized (sockets) {
                        sockets.add(bSocket);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (bSocket == null) return;

                    if (bSocket.isConnected()) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = bSocket.getRemoteDevice().getName();
                        handler.sendMessage(msg);
                        return;
                    }
                    try {
                        // Blocks until the link is made, or throws after a timeout; on failure,
                        // message 2 carries the device name and the thread ends.
                        bSocket.connect(); // 假如没連成功 等到逾時就會throw exception
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = bSocket.getRemoteDevice().getName();
                        handler.sendMessage(msg);
                    } catch (IOException e) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = bSocket.getRemoteDevice().getName();
                        handler.sendMessage(msg);
                        e.printStackTrace();
                        return;
                    }
                    isConnected = true;

                    if (bSocket == null) return;
                    try {
                        inputStream = bSocket.getInputStream();  //獲取讀的數據
                        DataInputStream dis = new DataInputStream(inputStream); //用DataInputStream讀取
                        // 每次读取一个字节
                        byte[] b = new byte[1];
                        String data = "";
                        while (dis.read(b) != -1) //读到流结束为止
                        {
                            try {
                                data += bytesToHexString(b);
                                if (dis.available() == 0) { //判斷是不是還有剩餘的位元組可以讀  有0就停了所以放在下面
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.obj = data;
                                    handler.sendMessage(msg);
                                    data = "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                break; //最後用break給他斷掉
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The stream ended or failed: the device is no longer connected.
                    Message lost = new Message();
                    lost.what = 2;
                    lost.obj = device.getName();
                    handler.sendMessage(lost);
                } catch (Exception e) {
                    e.printStackTrace();
                    isConnected = false;
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        };
        th.start();
    }

    /**
     * Two lowercase hex digits per byte. Masking with 0xFF turns the signed byte -1 into 255,
     * which gives "ff", and 10 gives "a", which is padded to "0a".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    // 蓝牙接连接的回调
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i("成功", "蓝牙已链接");
                    String blueToothName = (String) msg.obj;
                    connectionMap.put(blueToothName, blueToothName);
                    dListAdapter.addConnectionMap(connectionMap);
                    Toast.makeText(getApplicationContext(), "连接成功" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    dListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Removes the device from connectionMap by the name carried in the message, so
                    // the list no longer marks it as connected.
                    String disconnectionBlueTooth = (String) msg.obj;
                    connectionMap.remove(disconnectionBlueTooth);
                    dListAdapter.addConnectionMap(connectionMap);
                    Toast.makeText(getApplicationContext(), "失去连接" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    dListAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    String connectionBlueTooth = (String) msg.obj;
                    connectionMap.put(connectionBlueTooth, connectionBlueTooth);
                    dListAdapter.addConnectionMap(connectionMap);
                    Toast.makeText(getApplicationContext(), "蓝牙已链接！", Toast.LENGTH_SHORT).show();
                    dListAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    String data = (String) msg.obj;

                    // && binds tighter than ||, so a chunk is forwarded when it is 36 hex
                    // characters (18 bytes) starting with "5754", or when it ends with "0d" at any
                    // length.
                    if (data.length() == 36 && data.startsWith("5754") || data.endsWith("0d")) {
                        final Intent intent = new Intent("bluetooth");
                        intent.putExtra("data", data);
                        localBroadcastManager.sendBroadcast(intent);
                    }
                    break;
            }

            return false;
        }
    });

    /**
     * Must run before any search, since search sets a click listener on blothList and the receiver
     * and handler use dListAdapter.
     */
    public void initBlothInit() {
        blothList = (ListView) findViewById(R.id.blothList);
        dListAdapter = new BluetoothDeviceListAdapter(this);
        blothList.setAdapter(dListAdapter);
    }

    // 获取蓝牙设备的广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A found device is added to devices only once and the adapter gets the full list with
            // the current connection map. When the adapter reaches STATE_ON, discovery is
            // restarted.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice tempDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (isLock(tempDevice)) {
                    if (!devices.contains(tempDevice)) {
                        devices.add(tempDevice);
                    }
                    dListAdapter.addDevices(devices);
                    dListAdapter.addConnectionMap(connectionMap);
                    dListAdapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                adapter.startDiscovery();
            }
            showDevices();
        }
    };

    private boolean isLock(BluetoothDevice device) {
        if (devices.indexOf(device.getName()) == -1)
            return true;
        return false;
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
                FileUtils.closeAll(sockets);
                adapter.cancelDiscovery();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    private void showDevices() {
        if (devices != null && devices.size() > 0) {
            dListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (isShowConnectionView) {
                isShowConnectionView = false;
                ll_connection.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        return false;
    }
}
