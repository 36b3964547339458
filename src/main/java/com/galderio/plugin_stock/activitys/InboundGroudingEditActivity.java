/*
 * Edits the detail rows of one InboundPlan: it shows the plan's header fields and a table of its
 * GrndataInfo rows. Rows with status "3" can be sent, one at a time or as a checked batch, to
 * InboundGroudingDetailsActivity, and the plan it returns replaces the working copy. Edits are
 * written as JSON to a per-user file named by the plan GUID, and that file is reloaded in
 * onCreate. A side panel scans for Bluetooth devices and connects on a worker thread that posts
 * hex-encoded reads to the main-thread handler, which rebroadcasts matching chunks locally under
 * the action "bluetooth".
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
import android.widget.CompoundButton;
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
import com.galderio.plugin_stock.adapters.InboundPlanDetails2Adapter;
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
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入库上架申请编辑
 */
public class InboundGroudingEditActivity extends Activity {

    /**
     * Header labels, filled once in initView from inboundPlan and not refreshed when the plan is
     * replaced.
     */
    TextView tv_name;
    TextView tv_season;
    TextView tv_year;
    TextView tv_address;
    TextView tv_company;

    /**
     * ll_table holds the column title row that showTableView rebuilds; lv_list shows the data rows
     * through inboundPlanDetailsAdapter.
     */
    LinearLayout ll_table;
    ListView lv_list;

    /**
     * btn_single has two roles: in modes 0 and 1 it switches single-edit mode, and in mode 2 it
     * submits the checked rows. btn_group changes its label to match.
     */
    TextView btn_single;
    TextView btn_group;
    TextView btn_save;
    TextView btn_cancle;

    /**
     * Receives each row as a list of display strings built by setData, not the GrndataInfo
     * objects, so values it shows are formatted here.
     */
    InboundPlanDetails2Adapter inboundPlanDetailsAdapter;

    /**
     * Working plan. onCreate fills it with SerializableUtil.copy of the "plan" extra, and
     * cancleDialog copies the same extra again to throw edits away.
     */
    InboundPlan inboundPlan;

    /**
     * Taken from inboundPlan.getGrndataInfoList() and reassigned whenever the plan is replaced.
     * Every row position used by the listeners, positionList and positionMap is an index into this
     * list.
     */
    ArrayList<GrndataInfo> list = new ArrayList<>();

    /**
     * 0：正常   1：单选修改	 2：多选修改
     */
    int editState = 0;

    /**
     * Positions sent to the details screen. The list is cleared and refilled before each launch.
     */
    ArrayList<Integer> positionList = new ArrayList<>();
    /**
     * Checked row positions in batch mode, with each value equal to its key, so the map works as a
     * set and checking a row twice stores it once. btn_group clears it on entering mode 2.
     */
    HashMap<Integer, Integer> positionMap = new HashMap<>();

    /**
     * Per-row action. The clicked view's tag holds the row position. The row goes on only if its
     * status id is "3" and a unit is selected, and then the details screen opens with just that
     * position.
     */
    View.OnClickListener onClickGroudingLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();

            if (!list.get(position).getSTATUSID().equals("3")) {
                Toast.makeText(InboundGroudingEditActivity.this, "此行条目不能进行上架操作", Toast.LENGTH_SHORT).show();
                return;
            }
            // getSelectedItem is null when setUnit loaded no units, so an empty spinner also
            // blocks the launch.
            if (spinner_unit.getSelectedItem() == null || spinner_unit.getSelectedItem().toString().equals("请选择")) {
                Toast.makeText(InboundGroudingEditActivity.this, "请选择单位", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(InboundGroudingEditActivity.this, InboundGroudingDetailsActivity.class);
            intent.putExtra("plan", inboundPlan);

            positionList.clear();
            positionList.add(position);
            intent.putExtra("positions", positionList);

            // Spinner positions index unitIDList because setUnit fills the name and ID lists in
            // step. For example, selecting the third name sends unitIDList.get(2).
            intent.putExtra("unit", unitIDList.get(spinner_unit.getSelectedItemPosition()));

            // Request code 170. The reply arrives in onActivityResult.
            startActivityForResult(intent, 170);
        }
    };

    /**
     * Keeps positionMap in step with the row checkboxes. The tag holds the row position, and
     * unchecking removes it.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (int) buttonView.getTag();
            if (isChecked) {
                positionMap.put(position, position);
            } else {
                positionMap.remove(position);
            }
        }
    };


    /**
     * True while the Bluetooth panel is visible. tv_close and the back key both hide the panel and
     * reset this flag.
     */
    boolean isShowConnectionView;
    private LinearLayout ll_connection;
    private TextView tv_close;
    private TextView tv_recheck;

    private ListView blothList;
    private BluetoothDeviceListAdapter dListAdapter;

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord in connect.
     */
    public static final UUID uuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * bSocket and inputStream are written by the connection thread. bSocket keeps only the socket
     * created most recently, while sockets keeps every one created so onDestroy can close them
     * all.
     */
    private InputStream inputStream;
    private BluetoothSocket bSocket;
    /**
     * Guarded by synchronized(sockets) when the connection thread adds to it.
     */
    private final List<BluetoothSocket> sockets = new ArrayList<BluetoothSocket>();
    private BluetoothAdapter adapter;
    /**
     * Discovered devices in the order found. The item click set in search looks a device up by the
     * clicked list position.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    private boolean isConnected = false;

    /**
     * Names of connected devices, each stored as both key and value. The whole map goes to
     * dListAdapter after every change.
     */
    private HashMap<String, String> connectionMap = new HashMap<String, String>();


    /**
     * Built with the activity, so it runs on the main thread and can touch views. Code 3 means the
     * socket was already connected, and code 4 carries one hex-encoded chunk read from the device.
     * Returning false leaves the message unmarked as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {// 链接成功
                Log.i("成功", "蓝牙已链接");
                String tag = (String) msg.obj;
                // The device name from msg.obj is the key, so a repeated success for the same name
                // leaves one entry.
                connectionMap.put(tag, tag);
                dListAdapter.addConnectionMap(connectionMap);
                Toast.makeText(getApplicationContext(), "连接成功" + msg.obj, Toast.LENGTH_SHORT).show();
                dListAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {// 失去连接
                String tag = (String) msg.obj;
                connectionMap.remove(tag);
                dListAdapter.addConnectionMap(connectionMap);
                Toast.makeText(getApplicationContext(), "失去连接" + msg.obj, Toast.LENGTH_SHORT).show();
                dListAdapter.notifyDataSetChanged();
            } else if (msg.what == 3) {
                String tag = (String) msg.obj;
                connectionMap.put(tag, tag);
                dListAdapter.addConnectionMap(connectionMap);
                Toast.makeText(getApplicationContext(), "蓝牙已链接！", Toast.LENGTH_SHORT).show();
                dListAdapter.notifyDataSetChanged();
            } else if (msg.what == 4) {
                String strings = (String) msg.obj;
                // Each byte becomes two hex characters, so length 36 means an 18-byte chunk. A
                // chunk is forwarded if it is 18 bytes and starts with "5754", or if it ends with
                // the pair "0d" at any length. Other chunks are dropped, and because chunk edges
                // follow read timing, a split frame may fail both tests.
                if ((strings.length() == 36 && strings.startsWith("5754")) || strings.endsWith("0d")) {
                    Intent intent = new Intent("bluetooth");
                    intent.putExtra("data", strings);
                    // Only receivers in this process registered for "bluetooth" get the data.
                    // localBroadcastManager is set at the end of onCreate, and code 4 can only
                    // come after a connection made later.
                    localBroadcastManager.sendBroadcast(intent);
                }

            }
            return false;
        }
    });

    /**
     * Registered in search. ACTION_FOUND adds a device the list does not hold yet. When the
     * adapter reaches STATE_ON, discovery starts again, because discovery started while the radio
     * was still turning on may not run.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (isLock(device)) {
                    // Discovery can report the same device more than once, and the contains check
                    // keeps the list free of duplicates.
                    if (!devices.contains(device)) {
                        devices.add(device);
                    }
                    dListAdapter.addDevices(devices);
                    dListAdapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                adapter.startDiscovery();
            }
            // Runs after every broadcast this receiver gets, including bond and scan mode changes.
            showDevices();
        }
    };
    private LocalBroadcastManager localBroadcastManager;

    /**
     * A RESULT_OK reply carries the plan as edited by the details screen. It replaces the working
     * plan and list and redraws the table. The change stays in memory until btn_save writes the
     * file, and this activity's own result is set to RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            inboundPlan = (InboundPlan) data.getSerializableExtra("plan");
            list = inboundPlan.getGrndataInfoList();
            setData();

            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inbound_grounding_edit);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The copy keeps edits away from the intent extra that cancleDialog reloads from.
        inboundPlan = SerializableUtil.copy((InboundPlan) getIntent().getSerializableExtra("plan"));
        list = inboundPlan.getGrndataInfoList();

        // This must come before initView, because setUnit inside it sets the spinner's adapter.
        spinner_unit = findViewById(R.id.spinner_unit);

        initView();
        // This needs the adapter and the unit lists, which initView creates, so it must follow
        // initView.
        setData();

        btn_connection = findViewById(R.id.btn_connection);
        btn_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so it does not cover the device panel, then shows the panel
                // and starts a scan.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                ll_connection.setVisibility(View.VISIBLE);
                isShowConnectionView = true;
                search();
            }
        });
        // Creates dListAdapter and blothList, which search, the receiver and the handler all use.
        // No scan can start before this, since the button only acts on a later click.
        initBlothInit();

        List<String> titleList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.inboundgroundingtitle)));
        showTableView(titleList);

        // Runs after setData, so a saved file for this plan replaces the rows that came from the
        // intent.
        synchroLocalData();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * 同步本地未提交的数据
     */
    public void synchroLocalData() {
        String folderName = FileReadDataUtil.folder_name + "/" +
                SharedDataUtil.getUserId() + "/data2/";
        File folder = new File(folderName);
        if (!folder.exists()) {
            return;
        }

        ArrayList<String> nameList = FileReadDataUtil.getAllFileName(folderName);
        for (int i = 0; i < nameList.size(); i++) {
            String txtName = nameList.get(i);
            // Drops everything from the last dot onward, so "A1B2.txt" gives "A1B2" to compare
            // with the plan GUID.
            String guid = txtName.substring(0, txtName.lastIndexOf("."));
            if (inboundPlan.getGUID().equals(guid)) {
                String data = FileReadDataUtil.txt2String(folderName + inboundPlan.getGUID() + ".txt");
                // Replaces both the list and the plan's rows, so later launches of the details
                // screen see the saved rows.
                list = dataToList(data);

                inboundPlan.setGrndataInfoList(list);
                setData();
            }
        }
    }

    /**
     * Parses the format saveToTextFile writes: an object whose key is the plan GUID, holding an
     * array of row objects. A missing or null field leaves that setter uncalled. On a
     * JSONException the rows parsed so far are returned, so a file without the GUID key yields an
     * empty list.
     */
    public ArrayList<GrndataInfo> dataToList(String data) {
        ArrayList<GrndataInfo> _list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray arr = obj.getJSONArray(inboundPlan.getGUID());
            if (arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    GrndataInfo info = new GrndataInfo();

                    JSONObject object = arr.getJSONObject(i);
                    if (!object.isNull("USID"))
                        info.setUSID(object.getString("USID"));

                    if (!object.isNull("RESOURCE_CODE"))
                        info.setRESOURCE_CODE(object.getString("RESOURCE_CODE"));

                    if (!object.isNull("RESOURCE_NAME"))
                        info.setRESOURCE_NAME(object.getString("RESOURCE_NAME"));

                    if (!object.isNull("QTY"))
                        info.setQTY(object.getString("QTY"));

                    // The "UNIT_NAME" key holds the getUNIT value that saveToTextFile wrote.
                    // setData matches that value against unit IDs.
                    if (!object.isNull("UNIT_NAME"))
                        info.setUNIT(object.getString("UNIT_NAME"));

                    // The "STATUS" key maps to STATUSID, which both row actions test against "3".
                    if (!object.isNull("STATUS"))
                        info.setSTATUSID(object.getString("STATUS"));

                    if (!object.isNull("WHBOX"))
                        info.setWHBOX(object.getString("WHBOX"));

                    if (!object.isNull("ID"))
                        info.setGUID(object.getString("ID"));

                    if (!object.isNull("SEEDTYPE"))
                        info.setSEEDTYPE(object.getString("SEEDTYPE"));

                    if (!object.isNull("WHITEM_NAME"))
                        info.setWHITEM_NAME(object.getString("WHITEM_NAME"));

                    if (!object.isNull("GRN_ID"))
                        info.setGRN_ID(object.getString("GRN_ID"));

                    if (!object.isNull("RESOURCE_ID"))
                        info.setRESOURCE_ID(object.getString("RESOURCE_ID"));

                    if (!object.isNull("COMPANY_GUID"))
                        info.setCOMPANY_GUID(object.getString("COMPANY_GUID"));

                    if (!object.isNull("MODE"))
                        info.setMODE(object.getString("MODE"));

                    if (!object.isNull("RESOURCE_TYPE"))
                        info.setRESOURCE_TYPE(object.getString("RESOURCE_TYPE"));

                    if (!object.isNull("RESOURCE_TYPE_NAME"))
                        info.setRESOURCE_TYPE_NAME(object.getString("RESOURCE_TYPE_NAME"));

                    if (!object.isNull("UNIT_ID"))
                        info.setUNIT_ID(object.getString("UNIT_ID"));

                    if (!object.isNull("WHITEM_ID"))
                        info.setWHITEM_ID(object.getString("WHITEM_ID"));

                    _list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _list;
    }

    /**
     * 删除对话框
     */
    public void delDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除此条记录？");
        builder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                list.remove(position);
                setData();
            }
        });
        builder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 撤销对话框
     */
    public void cancleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否撤销编辑记录？");
        builder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inboundPlan = SerializableUtil.copy((InboundPlan) getIntent().getSerializableExtra("plan"));
                list = inboundPlan.getGrndataInfoList();
                setData();
                saveToTextFile();
            }
        });
        builder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    Spinner spinner_unit;
    Button btn_connection;

    /**
     * Uses spinner_unit through setUnit, so onCreate must set that field first. The header texts
     * read inboundPlan, which must already be loaded.
     */
    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("上架申请编辑");

        ll_table = findViewById(R.id.ll_table);
        lv_list = findViewById(R.id.lv_list);
        inboundPlanDetailsAdapter = new InboundPlanDetails2Adapter(InboundGroudingEditActivity.this);
        inboundPlanDetailsAdapter.setOnClickGroudingLinstener(onClickGroudingLinstener);
        inboundPlanDetailsAdapter.setOnCheckedChangeListener(onCheckedChangeListener);
        lv_list.setAdapter(inboundPlanDetailsAdapter);

        tv_name = findViewById(R.id.tv_name);
        tv_season = findViewById(R.id.tv_season);
        tv_year = findViewById(R.id.tv_year);
        tv_address = findViewById(R.id.tv_address);
        tv_company = findViewById(R.id.tv_company);

        tv_name.setText(inboundPlan.getNAME());
        tv_season.setText(inboundPlan.getSEASONNAME());
        tv_year.setText(inboundPlan.getYEARNAME());
        tv_address.setText(inboundPlan.getAREANAME());
        tv_company.setText(inboundPlan.getCOMPANYNAME());

        btn_single = findViewById(R.id.btn_single);
        btn_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The modes cycle as follows: 0 goes to 1, and 1 goes back to 0. In mode 2 this
                // click submits the checked rows and leaves the mode unchanged.
                if (editState == 1) {
                    editState = 0;
                    inboundPlanDetailsAdapter.setEditState(editState);
                } else if (editState == 2) {
                    if (positionMap.size() <= 0) {
                        Toast.makeText(InboundGroudingEditActivity.this, "未选择任何条目", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Keeps only checked rows with status "3". For example, if rows 0, 2 and 5 are
                    // checked with statuses "3", "1" and "3", positions 0 and 5 are sent, in
                    // HashMap iteration order.
                    positionList.clear();
                    for (Map.Entry<Integer, Integer> entry : positionMap.entrySet()) {
                        int position = entry.getKey();
                        if (list.get(position).getSTATUSID().equals("3")) {
                            positionList.add(position);
                        }
                    }

                    if (positionList.size() <= 0) {
                        Toast.makeText(InboundGroudingEditActivity.this, "所选条目不能进行上架操作", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent(InboundGroudingEditActivity.this, InboundGroudingDetailsActivity.class);
                    intent.putExtra("plan", inboundPlan);
                    intent.putIntegerArrayListExtra("positions", positionList);
                    // A position of -1, meaning nothing is selected, sends an empty unit. The
                    // single-row path refuses to launch in that case.
                    intent.putExtra("unit", spinner_unit.getSelectedItemPosition() < 0 ? "" : unitIDList.get(spinner_unit.getSelectedItemPosition()));
                    startActivityForResult(intent, 170);
                    // Returns early because the mode did not change, so the title row needs no
                    // rebuild.
                    return;
                } else {
                    editState = 1;
                    inboundPlanDetailsAdapter.setEditState(editState);
                }

                inboundPlanDetailsAdapter.notifyDataSetChanged();

                // Rebuilt because showTableView adds a blank leading cell only in modes 1 and 2.
                List<String> titleList = Arrays.asList(getResources().getStringArray(R.array.inboundgroundingtitle));
                titleList = new ArrayList<>(titleList);
                showTableView(titleList);
            }
        });

        btn_group = findViewById(R.id.btn_group);
        btn_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles batch mode. Entering it from mode 0 or 1 clears earlier selections and
                // relabels btn_single as the batch submit button. Leaving it restores the
                // single-item label and returns to mode 0.
                if (editState == 2) {
                    editState = 0;
                    btn_single.setText("单项上架");
                    inboundPlanDetailsAdapter.setEditState(editState);
                    inboundPlanDetailsAdapter.notifyDataSetChanged();

                    List<String> titleList = Arrays.asList(getResources().getStringArray(R.array.inboundgroundingtitle));
                    titleList = new ArrayList<>(titleList);
                    showTableView(titleList);
                } else {
                    editState = 2;

                    positionList.clear();
                    positionMap.clear();
                    btn_single.setText("批量上架");
                    inboundPlanDetailsAdapter.setEditState(editState);
                    inboundPlanDetailsAdapter.notifyDataSetChanged();

                    List<String> titleList = Arrays.asList(getResources().getStringArray(R.array.inboundgroundingtitle));
                    titleList = new ArrayList<>(titleList);
                    showTableView(titleList);
                }
            }
        });


        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the rows to the plan file and marks the result OK. The activity stays
                // open.
                saveToTextFile();
                setResult(RESULT_OK);
            }
        });

        btn_cancle = findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleDialog();
            }
        });

        //数量单位
        setUnit();

        //蓝牙设备连接面板
        ll_connection = findViewById(R.id.ll_connection);

        tv_recheck = findViewById(R.id.tv_recheck);
        tv_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        tv_close = findViewById(R.id.tv_close);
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
     * Parallel lists: index k in one matches index k in the other. The spinner shows the names,
     * and the IDs are what get sent and matched.
     */
    List<String> unitIDList = new ArrayList<>();
    List<String> unitNameList = new ArrayList<>();

    public void setUnit() {
        unitIDList.clear();
        unitNameList.clear();

        // The stored unit list is expected to be a JSON array of objects that carry ID and NAME.
        String retStrVarietyItem = SharedDataUtil.getRetStockUnit();

        JSONArray arr = null;
        try {
            arr = new JSONArray(retStrVarietyItem);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);
                // ID and NAME are added together, so an entry missing either one is skipped and
                // the two lists stay aligned, as the spinner lookup and setData need. If the
                // stored JSON fails to parse, the spinner stays empty.
                if (!object.isNull("ID") && !object.isNull("NAME")) {
                    unitIDList.add(object.getString("ID"));
                    unitNameList.add(object.getString("NAME"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> unitArr = new ArrayAdapter<>(this,
                R.layout.simple_spinner_item_customize_middle, unitNameList);
        unitArr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_unit.setAdapter(unitArr);
    }

    /**
     * Rebuilds the title row and every table row from the list. Each row lists USID, code, name,
     * status id, quantity, unit and WHBOX in that order. The unit shows the matching name when its
     * ID is in unitIDList and the raw value otherwise. For example, with IDs ["10","12"] and names
     * ["A","B"], unit "12" shows "B" and unit "7" shows "7".
     */
    public void setData() {
        // Set first so the adapter and the title row both follow the current mode.
        inboundPlanDetailsAdapter.setEditState(editState);

        List<String> titleList = Arrays.asList(getResources().getStringArray(R.array.inboundgroundingtitle));
        titleList = new ArrayList<>(titleList);
        showTableView(titleList);

        List<List<String>> _list = new ArrayList<>();
        for (GrndataInfo inboundPlan : list) {
            List<String> itemList = new ArrayList<>();
            itemList.add(inboundPlan.getUSID());
            itemList.add(inboundPlan.getRESOURCE_CODE());
            itemList.add(inboundPlan.getRESOURCE_NAME());
            itemList.add(inboundPlan.getSTATUSID());
            itemList.add(inboundPlan.getQTY());

            boolean isHas = false;
            for (int k = 0; k < unitIDList.size(); k++) {
                if (unitIDList.get(k).equals(inboundPlan.getUNIT())) {
                    itemList.add(unitNameList.get(k));
                    isHas = true;
                }
            }
            if (!isHas) {
                itemList.add(inboundPlan.getUNIT());
            }

            itemList.add(inboundPlan.getWHBOX());

            _list.add(itemList);
        }
        inboundPlanDetailsAdapter.addList(_list);
        inboundPlanDetailsAdapter.notifyDataSetChanged();
    }


    /**
     * Clears the header. In modes 1 and 2 it first adds an untitled cell, then one cell per title.
     * Each cell has weight 1, so spare width is split evenly among them.
     */
    public void showTableView(final List<String> titleList) {
        ll_table.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        if (editState == 1 || editState == 2) {
            View view1 = layoutInflater.inflate(R.layout.layout_table_content2_null, null);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            view1.setLayoutParams(layoutParams1);
            TextView tv_table_title = view1.findViewById(R.id.tv_table_title);
            tv_table_title.setText("");
            ll_table.addView(view1);
        }

        for (int i = 0; i < titleList.size(); i++) {
            View view = layoutInflater.inflate(R.layout.layout_table_title_stock, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            view.setLayoutParams(layoutParams);
            String content = titleList.get(i);
            TextView tv_table_title = view.findViewById(R.id.tv_table_title);
            tv_table_title.setText(content);
            ll_table.addView(view);
        }
    }

    /**
     * Finishes without writing the file, so edits made since the last save are lost.
     */
    public void onTitleBack(View v) {
        finish();
    }


    /**
     * Writes every row into an object keyed by the plan GUID, using the key names dataToList
     * reads. Android's JSONObject.put drops a key whose value is null, and dataToList then leaves
     * that field unset. If a JSONException occurs, whatever was built so far is still written.
     */
    public void saveToTextFile() {
        JSONObject object = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject object1 = new JSONObject();
                object1.put("USID", list.get(i).getUSID());
                object1.put("RESOURCE_CODE", list.get(i).getRESOURCE_CODE());
                object1.put("RESOURCE_NAME", list.get(i).getRESOURCE_NAME());
                object1.put("QTY", list.get(i).getQTY());
                object1.put("UNIT_NAME", list.get(i).getUNIT());
                object1.put("STATUS", list.get(i).getSTATUSID());
                object1.put("ID", list.get(i).getGUID());
                object1.put("SEEDTYPE", list.get(i).getSEEDTYPE());

                object1.put("WHITEM_NAME", list.get(i).getWHITEM_NAME());
                object1.put("GRN_ID", list.get(i).getGRN_ID());
                object1.put("RESOURCE_ID", list.get(i).getRESOURCE_ID());
                object1.put("COMPANY_GUID", list.get(i).getCOMPANY_GUID());
                object1.put("MODE", list.get(i).getMODE());
                object1.put("RESOURCE_TYPE", list.get(i).getRESOURCE_TYPE());
                object1.put("RESOURCE_TYPE_NAME", list.get(i).getRESOURCE_TYPE_NAME());
                object1.put("UNIT_ID", list.get(i).getUNIT_ID());
                object1.put("WHITEM_ID", list.get(i).getWHITEM_ID());
                object1.put("WHBOX", list.get(i).getWHBOX());
                arr.put(object1);
            }
            object.put(inboundPlan.getGUID(), arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String folderName = FileReadDataUtil.folder_name + "/" +
                SharedDataUtil.getUserId() + "/data2/";
        // The file is named by the plan GUID, and synchroLocalData finds it by stripping the
        // extension.
        String fileName = inboundPlan.getGUID();
        FileReadDataUtil.writeTXT(folderName, fileName, object.toString());
    }








    /**
     * Called from btn_connection and tv_recheck. A list click connects to devices.get(position).
     * The adapter is turned on if it is off, the receiver is registered for discovery and adapter
     * state broadcasts, and discovery is started.
     */
    private void search() {
        blothList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                BluetoothDevice device = devices.get(position);
                connect(device);
            }
        });

        adapter = BluetoothAdapter.getDefaultAdapter();
        // 如果本地蓝牙没有开启，则开启
        if (!adapter.isEnabled()) {
            // enable returns before the radio is on, so the receiver restarts discovery when
            // STATE_ON arrives.
            adapter.enable();
        }
        // 注册Receiver来获取蓝牙设备相关的结果
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND); // 用BroadcastReceiver来取得搜索结果
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, intent);

        adapter.startDiscovery();
    }


    private void connect(final BluetoothDevice device) {
        // Runs on a worker thread because connect and read block. Results reach the UI only
        // through handler messages.
        new Thread(new Runnable() {// 新开线程用于连接，连接后会阻塞进程，所以放到线程中
            @Override
            public void run() {

                try {
                    bSocket = device
                            .createRfcommSocketToServiceRecord(uuid);
                    // sockets is also read by onDestroy on the main thread.
                    synchronized (sockets) {
                        sockets.add(bSocket);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }



                try {
                    if (null == bSocket)// 添加过滤

                    {
                        return;
                    }
                    // Posts code 3 and stops if the socket already reports a connection.
                    if (bSocket.isConnected()) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = bSocket.getRemoteDevice().getName();
                        handler.sendMessage(msg);
                        return;
                    }
                    try {
                        // Blocks until the connection succeeds or fails. Success posts code 1 with
                        // the device name, and failure posts code 2 and ends the thread.
                        bSocket.connect();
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
                    if (null == bSocket)// 添加过滤

                    {
                        return;
                    }
                    try {
                        inputStream = bSocket.getInputStream();
                        DataInputStream dataInputStream = new DataInputStream(
                                inputStream);
                        // Reads one byte at a time and adds two hex characters per byte. When
                        // available() reports nothing more buffered, the text so far goes out as
                        // code 4 and starts again empty. For example, bytes 0x57 and 0x54 arriving
                        // together give "5754".
                        byte[] bytes = new byte[1];
                        String string = "";
                        // Loops until the stream ends or a read throws, for example when onDestroy
                        // closes the socket.
                        while (dataInputStream.read(bytes) != -1) {
                            string = string + bytesToHexString(bytes);
                            if (dataInputStream.available() == 0) {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = string;
                                handler.sendMessage(msg);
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
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }



    /**
     * Must run before search and before any receiver or handler callback, since they all use
     * dListAdapter.
     */
    public void initBlothInit() {
        blothList = (ListView) findViewById(R.id.blothList);
        dListAdapter = new BluetoothDeviceListAdapter(this);
        blothList.setAdapter(dListAdapter);
    }



    /**
     * Masking with 0xFF turns a negative byte into 0 to 255, and a single digit gets a leading
     * zero. For example, byte -1 becomes "ff" and byte 10 becomes "0a". The output is lowercase,
     * which the "0d" test in the handler relies on.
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
        return devices.indexOf(device.getName()) == -1 ? true : false;
    }
    @Override
    protected void onDestroy() {
        // Unregisters the receiver, closes the sockets so a blocked read in connect fails and its
        // thread ends, then cancels discovery. All of this sits in one try, so the first exception
        // skips the remaining steps.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
                if (bSocket != null) {
                    bSocket.close();
                }
                FileUtils.closeAll(sockets);
                adapter.cancelDiscovery();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
    /**
     * Refreshes the device list only when at least one device has been found.
     */
    private void showDevices() {
        if (devices != null && devices.size() > 0) {
            dListAdapter.notifyDataSetChanged();

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of back is handled, since repeats from holding the key have a
		// repeat count above 0. With the panel open, back just hides it. Otherwise the activity
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isShowConnectionView) {
				isShowConnectionView = false;
				ll_connection.setVisibility(View.GONE);
			}
			else
					finish();
		}

		return false;
	}
}
