/*
 * Edits the detail lines of an outbound plan received as the intent extra "plan", shows them as
 * rows under a header strip, and keeps edits as JSON text in a per-user "data3" folder named after
 * the plan's GUID. onCreate copies the plan, renders its lines, then lets a saved file for the
 * same GUID replace them; adding and modifying happen in child activities that return a whole new
 * plan, while delete, save and cancel act on the shared list field. Unit IDs are turned into names
 * by setData, so setUnit must fill its lists first, which initView does. Bluetooth handling shares
 * the screen: search registers a receiver and starts discovery, tapping a found device connects on
 * a worker thread, and all results reach the main thread as handler messages 1 to 4, with code 4
 * carrying received bytes as hex text that is rebroadcast locally.
 */
package com.galderio.plugin_stock.activitys;

import android.annotation.SuppressLint;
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
import com.galderio.plugin_stock.adapters.OutboundPlanDetailsAdapter;
import com.galderio.plugin_stock.bean.InvoicedataInfo;
import com.galderio.plugin_stock.bean.OutboundPlan;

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

public class OutboundApplyEditActivity extends Activity {

    LinearLayout ll_table;
    ListView lv_list;
    OutboundPlanDetailsAdapter outboundPlanDetailsAdapter;

    /**
     * Working plan; it is replaced wholesale by cancleDialog and onActivityResult, and list is
     * always re-read from it afterwards.
     */
    OutboundPlan outboundPlan;

    /**
     * Rows shown and saved; setData builds one adapter row per element in order, so a row's tag
     * position is also its index here.
     */
    ArrayList<InvoicedataInfo> list = new ArrayList<InvoicedataInfo>();

    TextView btn_add;
    TextView btn_edit;
    TextView btn_save;
    TextView btn_cancle;

    TextView tv_name;
    TextView tv_season;
    TextView tv_year;
    TextView tv_address;
    TextView tv_company;

    Spinner spinner_unit;

    /**
     * Toggled by btn_edit; when true showTableView puts an extra empty cell before the titles and
     * the adapter gets the same flag.
     */
    boolean isEditState = false;

    private LinearLayout ll_connection;
    Button btn_connection;
    private TextView tv_recheck;
    private TextView tv_close;
    /**
     * True while the device panel is open, so the back key and tv_close hide the panel instead of
     * leaving the screen.
     */
    boolean isShowConnectionView;

    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();// 附近蓝牙设备
    private BluetoothAdapter adapter;// 本地蓝牙适配器
    private BluetoothSocket bSocket;
    /**
     * Each socket created by connect is kept here for closing in onDestroy; additions come from
     * worker threads, hence the synchronized block.
     */
    private final List<BluetoothSocket> sockets = new ArrayList<BluetoothSocket>();
    private InputStream inputStream;
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord for every connection.
     */
    public final static UUID uuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    private ListView blothList;
    private BluetoothDeviceListAdapter dListAdapter;
    private boolean isConnected = false;// 蓝牙链接状态
    /**
     * Names of devices reported connected, stored as both key and value; it is changed only in the
     * handler on the main thread and handed to dListAdapter.
     */
    private HashMap<String, String> connectionMap = new HashMap<String, String>();// 链接的蓝牙列表
    /**
     * Set last in onCreate; only handler case 4 uses it, when data arrives from a connection.
     */
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_apply_edit);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Working from a copy lets cancleDialog rebuild the starting state later by copying the
        // same extra again.
        outboundPlan = SerializableUtil.copy((OutboundPlan) getIntent().getSerializableExtra("plan"));
        list = outboundPlan.getInvoicedataInfoList();
        // Found before initView because initView calls setUnit, which sets this spinner's adapter.
        spinner_unit = findViewById(R.id.spinner_unit);
        initView();
        // Renders the intent's lines first; synchroLocalData below may replace them with the saved
        // file.
        setData();

        btn_connection = findViewById(R.id.btn_connection);
        btn_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//强制关闭软键盘
                ll_connection.setVisibility(View.VISIBLE);
                isShowConnectionView = true;
                search();
            }
        });
        initBlothInit();

        showTableView(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.outboundedittitle))));
        // Runs after the intent data is shown, so a saved file for this plan takes precedence over
        // the lines passed in.
        synchroLocalData();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Lists the folder's file names, strips everything from the last dot, and compares the rest
     * with the plan GUID; for "abc.txt" the id is "abc". A match reads GUID + ".txt", parses it
     * and re-renders. A missing folder leaves the intent data untouched.
     */
    public void synchroLocalData() {
        String filename = FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data3/";
        File file = new File(filename);
        if (!file.exists()) {
            return;
        }
        ArrayList<String> ids = FileReadDataUtil.getAllFileName(filename);
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i).substring(0, ids.get(i).lastIndexOf("."));
            if (outboundPlan.getGUID().equals(id)) {
                String localdata = FileReadDataUtil.txt2String(filename + outboundPlan.getGUID() + ".txt");
                list = dataToList(localdata);
                outboundPlan.setInvoicedataInfoList(list);
                setData();
            }
        }
    }

    /**
     * Reads the shape written by saveToTextFile: an object whose key is the plan GUID, holding an
     * array of row objects. Some keys land in fields with other names: "ID" to GUID, "UNIT_NAME"
     * to UNIT, "STATUS" to STATUSID, "WHITEM_NAME" to BINLOC. Absent or null keys leave the field
     * unset. On a JSONException, such as a missing GUID key, the rows parsed so far are returned,
     * possibly none.
     */
    public ArrayList<InvoicedataInfo> dataToList(String data) {
        ArrayList<InvoicedataInfo> list = new ArrayList<InvoicedataInfo>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray(outboundPlan.getGUID());
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    InvoicedataInfo info = new InvoicedataInfo();
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (!object.isNull("DEALWAY")) {
                        info.setDEALWAY(object.getString("DEALWAY"));
                    }
                    if (!object.isNull("ID")) {
                        info.setGUID(object.getString("ID"));
                    }
                    if (!object.isNull("RESOURCE_CODE")) {
                        info.setRESOURCE_CODE(object.getString("RESOURCE_CODE"));
                    }
                    if (!object.isNull("RESOURCE_NAME")) {
                        info.setRESOURCE_NAME(object.getString("RESOURCE_NAME"));
                    }
                    if (!object.isNull("USID")) {
                        info.setUSID(object.getString("USID"));
                    }
                    if (!object.isNull("SEEDTYPE")) {
                        info.setSEEDTYPE(object.getString("SEEDTYPE"));
                    }
                    if (!object.isNull("QTY")) {
                        info.setQTY(object.getString("QTY"));
                    }
                    if (!object.isNull("UNIT_NAME")) {
                        info.setUNIT(object.getString("UNIT_NAME"));
                    }
                    if (!object.isNull("STATUS")) {
                        info.setSTATUSID(object.getString("STATUS"));
                    }
                    if (!object.isNull("STATUSNAME")) {
                        info.setSTATUSNAME(object.getString("STATUSNAME"));
                    }
                    if (!object.isNull("WHITEM_NAME")) {
                        info.setBINLOC(object.getString("WHITEM_NAME"));
                    }
                    if (!object.isNull("INV_ID")) {
                        info.setINV_ID(object.getString("INV_ID"));
                    }
                    if (!object.isNull("RESOURCE_ID")) {
                        info.setRESOURCE_ID(object.getString("RESOURCE_ID"));
                    }
                    if (!object.isNull("RESOURCE_CODE")) {
                        info.setRESOURCE_CODE(object.getString("RESOURCE_CODE"));
                    }
                    if (!object.isNull("COMPANY_GUID")) {
                        info.setCOMPANY_GUID(object.getString("COMPANY_GUID"));
                    }
                    if (!object.isNull("MODE")) {
                        info.setMODE(object.getString("MODE"));
                    }
                    if (!object.isNull("RESOURCE_TYPE")) {
                        info.setRESOURCE_TYPE(object.getString("RESOURCE_TYPE"));
                    }
                    if (!object.isNull("RESOURCE_TYPE_NAME")) {
                        info.setRESOURCE_TYPE_NAME(object.getString("RESOURCE_TYPE_NAME"));
                    }
                    if (!object.isNull("UNIT_ID")) {
                        info.setUNIT_ID(object.getString("UNIT_ID"));
                    }
                    if (!object.isNull("WHITEM_ID")) {
                        info.setWHITEM_ID(object.getString("WHITEM_ID"));
                    }
                    if (!object.isNull("FromType")) {
                        info.setFromType(object.getString("FromType"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rows without FromType are removed from the list; rows with FromType stay and get DEALWAY
     * "-1", so they are still saved and shown with that value. setData then rebuilds every row, so
     * positions after a removal are renumbered.
     */
    public void delDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除此条记录？");

        builder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(list.get(position).getFromType())) {//没有FromType的记录直接删除，否则标记DEALWAY为-1
                    list.remove(position);
                } else {
                    list.get(position).setDEALWAY("-1");
                }
                setData();
            }
        });
        builder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Confirming reloads the plan from the intent extra and also overwrites the saved file, so the
     * next synchroLocalData loads the restored lines instead of the discarded edits.
     */
    public void cancleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否撤销编辑记录？");

        builder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                outboundPlan = SerializableUtil.copy((OutboundPlan) getIntent().getSerializableExtra("plan"));
                list = outboundPlan.getInvoicedataInfoList();
                setData();
                saveToTextFile();
            }
        });
        builder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Binds views and listeners; ends with setUnit, which onCreate needs before its first setData.
     */
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("出库申请编辑");

        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        lv_list = (ListView) findViewById(R.id.lv_list);
        outboundPlanDetailsAdapter = new OutboundPlanDetailsAdapter(this);
        // Delete and edit buttons in each row call the listeners below with the row position as
        // the view tag.
        outboundPlanDetailsAdapter.setOnclickDeleteClickLinstener(onClickDeleteLinstener);
        outboundPlanDetailsAdapter.setOnclickEditClickLinstener(onClickEditLinstener);
        lv_list.setAdapter(outboundPlanDetailsAdapter);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_season = (TextView) findViewById(R.id.tv_season);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_company = (TextView) findViewById(R.id.tv_company);

        tv_name.setText(outboundPlan.getNAME());
        tv_season.setText(outboundPlan.getSEASONNAME());
        tv_year.setText(outboundPlan.getYEARNAME());
        tv_address.setText(outboundPlan.getAREANAME());
        tv_company.setText(outboundPlan.getCOMPANYNAME());

        btn_add = (TextView) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OutboundApplyEditActivity.this, OutboundEditAddActivity.class);
                intent.putExtra("plan", outboundPlan);
                // With no unit in the spinner, the selected position is -1 and no unit is passed.
                intent.putExtra("unit", spinner_unit.getSelectedItemPosition() < 0 ? "" : unitIDList.get(spinner_unit.getSelectedItemPosition()));
                // The add and modify screens share request code 170; onActivityResult does not
                // check the code.
                startActivityForResult(intent, 170);
            }
        });

        btn_edit = (TextView) findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between edit and view mode; the background colour shows which mode is
                // active.
                isEditState = !isEditState;
                if (isEditState) {
                    btn_edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_item));
                } else {
                    btn_edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_item));
                }
                outboundPlanDetailsAdapter.setEditState(isEditState);
                outboundPlanDetailsAdapter.notifyDataSetChanged();

                // The header is rebuilt because its leading empty cell depends on isEditState.
                ArrayList<String> tabletitle = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.outboundedittitle)));
                showTableView(tabletitle);
            }
        });

        btn_save = (TextView) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the file and marks the result OK for the caller; the screen stays open.
                saveToTextFile();
                setResult(RESULT_OK);
                Toast.makeText(OutboundApplyEditActivity.this, "数据保存成功", Toast.LENGTH_SHORT).show();
            }
        });

        btn_cancle = (TextView) findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleDialog();
            }
        });
        setUnit();

        ll_connection = (LinearLayout) findViewById(R.id.ll_connection);
        tv_recheck = (TextView) findViewById(R.id.tv_recheck);
        tv_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowConnectionView) {
                    isShowConnectionView = false;
                    ll_connection.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Parallel lists filled by setUnit; index j in one matches index j in the other and the
     * spinner's position j.
     */
    List<String> unitIDList = new ArrayList<String>();
    List<String> unitNameList = new ArrayList<String>();

    /**
     * IDs and names are collected together, so an entry missing ID or NAME is skipped and index j
     * in both lists refers to the same unit.
     */
    public void setUnit() {
        unitIDList.clear();
        unitNameList.clear();
        // If the stored text is not a JSON array, the exception leaves both lists empty, the
        // spinner has no items and btn_add passes "" as the unit.
        String result = SharedDataUtil.getRetStockUnit();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (!jsonObject.isNull("ID") && !jsonObject.isNull("NAME")) {
                    unitIDList.add(jsonObject.getString("ID"));
                    unitNameList.add(jsonObject.getString("NAME"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(OutboundApplyEditActivity.this, R.layout.simple_spinner_item_customize_middle, unitNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_unit.setAdapter(adapter);
    }

    /**
     * Each row holds eight strings in order: USID, resource code, name, status name, quantity,
     * unit, bin location, DEALWAY. The unit is looked up by ID; with unitIDList ["1","3"],
     * unitNameList ["kg","bag"] and UNIT "3", the row shows "bag". With no match the raw UNIT
     * value is shown.
     */
    public void setData() {
        List<List<String>> datalist = new ArrayList<List<String>>();
        List<String> data;
        for (InvoicedataInfo i : list) {
            data = new ArrayList<String>();
            data.add(i.getUSID());
            data.add(i.getRESOURCE_CODE());
            data.add(i.getRESOURCE_NAME());
            data.add(i.getSTATUSNAME());
            data.add(i.getQTY());
            boolean flag = false;
            for (int j = 0; j < unitIDList.size(); j++) {
                if (unitIDList.get(j).equals(i.getUNIT())) {
                    data.add(unitNameList.get(j));
                    flag = true;
                }
            }
            if (!flag) {
                data.add(i.getUNIT());
            }
            data.add(i.getBINLOC());
            data.add(i.getDEALWAY());
            datalist.add(data);
        }
        // The whole row list is handed over on every call, so setData is the single refresh path
        // after any change to list.
        outboundPlanDetailsAdapter.addList(datalist);
        outboundPlanDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter holds header titles, not rows. Old cells are removed first so repeated calls
     * do not stack headers, and each cell gets weight 1 to share the width.
     */
    public void showTableView(List<String> list) {
        ll_table.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        if (isEditState) {
            View tabletitleview1 = inflater.inflate(R.layout.layout_table_content_null, null);
            tabletitleview1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView tv_table_title = (TextView) tabletitleview1.findViewById(R.id.tv_table_title);
            tv_table_title.setText("");
            ll_table.addView(tabletitleview1);
        }
        for (int i = 0; i < list.size(); i++) {
            View tabletitleview = inflater.inflate(R.layout.layout_table_content, null);
            tabletitleview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView tv_table_title = (TextView) tabletitleview.findViewById(R.id.tv_table_title);
            tv_table_title.setText(list.get(i));
            ll_table.addView(tabletitleview);
        }
    }

    /**
     * Only rows whose STATUSID is "1" may be edited; others get a toast. The modify screen
     * receives the whole plan and the row position.
     */
    View.OnClickListener onClickEditLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (!list.get(position).getSTATUSID().equals("1")) {
                Toast.makeText(OutboundApplyEditActivity.this, "此行条目不能进行编辑", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(OutboundApplyEditActivity.this, OutboundEditModifyActivity.class);
            intent.putExtra("plan", outboundPlan);
            intent.putExtra("position", position);
            startActivityForResult(intent, 170);
        }
    };

    /**
     * Same status rule as editing: only rows with STATUSID "1" reach the confirmation dialog.
     */
    View.OnClickListener onClickDeleteLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (!list.get(position).getSTATUSID().equals("1")) {
                Toast.makeText(OutboundApplyEditActivity.this, "此行条目不能进行删除", Toast.LENGTH_SHORT).show();
                return;
            }
            delDialog(position);
        }
    };

    public void onTitleBack(View view) {
        finish();
    }

    /**
     * Any OK result from the add or modify screen replaces the plan with the returned "plan" and
     * passes OK on to this screen's caller. Nothing is written to the file until save or cancel; a
     * cancelled child leaves the state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            outboundPlan = (OutboundPlan) intent.getSerializableExtra("plan");
            list = outboundPlan.getInvoicedataInfoList();
            setData();
            setResult(RESULT_OK);
        }
    }

    /**
     * Builds {GUID: [row, ...]} with the keys dataToList reads back; the unit goes under
     * "UNIT_NAME". org.json's put drops a key whose value is null, which dataToList's isNull
     * checks handle.
     */
    public void saveToTextFile() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("DEALWAY", list.get(i).getDEALWAY());
                object.put("ID", list.get(i).getGUID());
                object.put("RESOURCE_NAME", list.get(i).getRESOURCE_NAME());
                object.put("USID", list.get(i).getUSID());
                object.put("SEEDTYPE", list.get(i).getSEEDTYPE());
                object.put("QTY", list.get(i).getQTY());
                object.put("UNIT_NAME", list.get(i).getUNIT());
                object.put("STATUS", list.get(i).getSTATUSID());
                object.put("STATUSNAME", list.get(i).getSTATUSNAME());
                object.put("WHITEM_NAME", list.get(i).getBINLOC());
                object.put("INV_ID", list.get(i).getINV_ID());
                object.put("RESOURCE_ID", list.get(i).getRESOURCE_ID());
                object.put("RESOURCE_CODE", list.get(i).getRESOURCE_CODE());
                object.put("COMPANY_GUID", list.get(i).getCOMPANY_GUID());
                object.put("MODE", list.get(i).getMODE());
                object.put("RESOURCE_TYPE", list.get(i).getRESOURCE_TYPE());
                object.put("RESOURCE_TYPE_NAME", list.get(i).getRESOURCE_TYPE_NAME());
                object.put("UNIT_ID", list.get(i).getUNIT_ID());
                object.put("WHITEM_ID", list.get(i).getWHITEM_ID());
                object.put("FromType", list.get(i).getFromType());
                jsonArray.put(object);
            }
            jsonObject.put(outboundPlan.getGUID(), jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Written to the same per-user "data3" folder that synchroLocalData scans, named by the
        // plan GUID.
        FileReadDataUtil.writeTXT(FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data3/", outboundPlan.getGUID(), jsonObject.toString());

    }

    /**
     * Called from btn_connection and tv_recheck. It sets the device tap handler, asks for
     * Bluetooth to be turned on if it is off, registers the receiver for four broadcasts and
     * starts discovery. If the adapter is still switching on, the receiver starts discovery again
     * when STATE_ON arrives.
     */
    private void search() {
        blothList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                connect(device);
            }
        });
        // 获取本地蓝牙适配器(即本地蓝牙设备)
        adapter = BluetoothAdapter.getDefaultAdapter();
        // 检查蓝牙是否开启
        if (!adapter.isEnabled()) {
            // 蓝牙未开启，开启蓝牙
            adapter.enable();
        }
        IntentFilter filter = new IntentFilter();
        // 找到设备的广播
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // 设备绑定状态变化的广播
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // 设备扫描模式改变的广播
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        // 蓝牙状态改变
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // 注册广播接收器，接收并处理搜索结果
        registerReceiver(receiver, filter);
        // 开始寻找
        adapter.startDiscovery();
    }

    /**
     * Runs on a new thread because connect and read block. Reports go to the handler: 3 if the
     * socket is already connected, 1 on success, 2 on failure or when the stream ends. Received
     * bytes are hex-encoded one at a time and flushed as code 4 whenever nothing more is waiting,
     * so bytes 0x57 and 0x0D arriving together give one message "570d".
     */
    private void connect(final BluetoothDevice device) {
        new Thread(new Runnable() {
            Message ms;

            public void run() {
                try {
                    bSocket = device
                            .createRfcommSocketToServiceRecord(uuid);
                    synchronized (sockets) {
                        sockets.add(bSocket);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (bSocket == null) {
                        return;
                    }
                    if (bSocket.isConnected()) {
                        ms = new Message();
                        ms.what = 3;
                        ms.obj = bSocket.getRemoteDevice().getName();
                        handler.sendMessage(ms);
                        return;
                    }
                    try {
                        bSocket.connect();
                        Message ms = new Message();
                        ms.what = 1;
                        ms.obj = bSocket.getRemoteDevice().getName();
                        handler.sendMessage(ms);
                    } catch (IOException exception) {
                        Message msm = new Message();
                        msm.what = 2;
                        msm.obj = bSocket.getRemoteDevice().getName();
                        handler.sendMessage(msm);
                        exception.printStackTrace();
                        return;
                    }
                    // Set after a successful connect; only the outer catch sets it back to false.
                    isConnected = true;

                    if (bSocket == null) {
                        return;
                    }
                    try {
                        inputStream = bSocket.getInputStream();
                        DataInputStream bufferedInputStream = new DataInputStream(
                                inputStream);
                        byte[] buffer = new byte[1];
                        String string = "";
                        // read blocks until a byte arrives; -1 means the remote end closed the
                        // stream.
                        while (bufferedInputStream.read(buffer) != -1) {
                            string = string + bytesToHexString(buffer);
                            // 缓冲区里没有更多数据时，把已读到的数据发送出去
                            if (bufferedInputStream.available() == 0) {
                                ms = new Message();
                                ms.what = 4;
                                ms.obj = string;
                                handler.sendMessage(ms);
                                string = "";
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
                    Message msm = new Message();
                    msm.what = 2;
                    handler.sendMessage(msm);
                }
            }
        }).start();
    }

    /**
     * description :初始化蓝牙设备列表
     */

    public void initBlothInit() {
        blothList = (ListView) findViewById(R.id.blothList);
        dListAdapter = new BluetoothDeviceListAdapter(OutboundApplyEditActivity.this);
        blothList.setAdapter(dListAdapter);
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits: 10 gives "a", padded
     * to "0a", and 200 gives "c8". An empty array gives "".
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

    private boolean isLock(BluetoothDevice device) {
        boolean lock = false;
        lock = devices.indexOf(device.getName()) == -1;
        return lock;
    }

    // 接收并且处理扫描结果的广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                adapter.startDiscovery();
            }
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (isLock(device)){
                    if (!devices.contains(device)) {
                        devices.add(device);
                    }
                    dListAdapter.addDevices(devices);
                    dListAdapter.addConnectionMap(connectionMap);
                    dListAdapter.notifyDataSetChanged();
                }

            }
            showDevices();
        }
    };

    /**
     * description :显示数据
     */

    private void showDevices() {
        if (devices != null && devices.size() > 0) {
            dListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unregisters the receiver, closes every socket kept in sockets and stops discovery; the three
     * calls share one try, so an exception in an earlier call skips the later ones.
     */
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

    /**
     * description: Handler机制
     */

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String device;
            switch (msg.what) {
                case 1:
                    Log.i("成功", "蓝牙已链接");
                    device = (String) msg.obj;
                    connectionMap.put(device, device);
                    dListAdapter.addConnectionMap(connectionMap);
                    Toast.makeText(getApplicationContext(), "连接成功" + msg.obj, Toast.LENGTH_SHORT).show();
                    dListAdapter.notifyDataSetChanged();
                    break;
                case 2: {
                    device = (String) msg.obj;
                    connectionMap.remove(device);
                    dListAdapter.addConnectionMap(connectionMap);
                    Toast.makeText(getApplicationContext(), "失去连接" + msg.obj, Toast.LENGTH_SHORT).show();
                    dListAdapter.notifyDataSetChanged();
                    break;
                }
                case 3: {
                    device = (String) msg.obj;
                    connectionMap.put(device, device);
                    dListAdapter.addConnectionMap(connectionMap);
                    Toast.makeText(getApplicationContext(), "蓝牙已链接！",
                            Toast.LENGTH_SHORT).show();
                    dListAdapter.notifyDataSetChanged();
                    break;
                }
                case 4:
                    String string = (String) msg.obj;
                    /**
                     * 长度等于36且从以5754开头。 或者以0d结尾的才发送广播
                     */
                    if ((string.length() == 36 && string.startsWith("5754")) || string.endsWith("0d")) {
                        // Each byte becomes two hex characters, so length 36 means an 18-byte
                        // message; matching data is sent to local receivers as action "bluetooth"
                        // with extra "data".
                        Intent intent = new Intent("bluetooth");
                        intent.putExtra("data", string);
                        localBroadcastManager.sendBroadcast(intent);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * description :点击返回按钮
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the device panel if it is open; otherwise it finishes the
        // screen. Other keys and repeats return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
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
