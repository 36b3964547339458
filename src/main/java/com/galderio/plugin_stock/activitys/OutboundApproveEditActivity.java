/*
 * Edits the stock rows of one outbound plan and talks to a Bluetooth serial device. The plan
 * arrives in the "plan" intent extra and is rendered as a header row plus a ListView. Any JSON
 * file saved earlier for the same plan GUID replaces its rows. The field list is the one row
 * collection: setData renders it, saveToTextFile writes it, and the dialogs and onActivityResult
 * replace or change it. A worker thread started by connect reads bytes from a chosen device and
 * posts them to a main-thread Handler as hex strings, and matching strings are sent out as a local
 * "bluetooth" broadcast.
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
import com.galderio.plugin_stock.adapters.OutboundPlanDetails2Adapter;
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
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutboundApproveEditActivity extends Activity {
    /**
     * Working plan: it is replaced on revert and by onActivityResult, and its GUID names the saved
     * file and the JSON key inside it.
     */
    OutboundPlan outboundPlan;
    TextView tv_name;
    TextView tv_season;
    TextView tv_year;
    TextView tv_address;
    TextView tv_company;
    LinearLayout ll_table;
    ListView lv_list;
    OutboundPlanDetails2Adapter outboundPlanDetailsAdapter;
    /**
     * Rows shown and saved; setData, saveToTextFile and the row click listener all index into this
     * same list by position.
     */
    ArrayList<InvoicedataInfo> list = new ArrayList<>();
    /**
     * Positions chosen for the batch step, rebuilt from positionMap's keys on each confirm and
     * passed as the "positions" extra.
     */
    ArrayList<Integer> positionList = new ArrayList<>();
    /**
     * Batch selection keyed by row position; only the keys are read, and entering batch mode
     * clears it.
     */
    HashMap<Integer,Integer> positionMap = new HashMap<>();
    int editState = 0;//0,无状态，1单项编辑，2批量编辑
    TextView btn_single;
    TextView btn_group;
    TextView btn_save;
    TextView btn_cancle;
    Spinner spinner_unit;
    private LinearLayout ll_connection;
    Button btn_connection;
    /**
     * Tracks whether the Bluetooth panel is visible, so the back key and tv_close can hide it
     * before the activity finishes.
     */
    boolean isShowConnectionView;
    private TextView tv_recheck;
    private TextView tv_close;
    private ListView blothList;

    private BluetoothDeviceListAdapter dListAdapter;
    private BluetoothAdapter adapter;
    private InputStream inputStream;
    /**
     * Current RFCOMM socket, reused by connect when it is already connected to the same device.
     */
    private BluetoothSocket bSocket;
    /**
     * Every socket connect creates is added here under its own lock, because worker threads add to
     * it; onDestroy closes them all.
     */
    private final List<BluetoothSocket> sockets = new ArrayList<BluetoothSocket>();

    /**
     * Devices found by discovery, in the order they are found; the list click handler indexes this
     * list by the clicked position.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * 用于标识当前与蓝牙的连接状态
     */
    private boolean isConnected = false;

    /**
     * 使用一个map保存当前连上的蓝牙对象的名字，然后递交给adpater
     */
    private HashMap<String,String> connectionMap = new HashMap<>();

    /**
     * Handles the per-row outbound button that the details adapter wires to each row.
     */
    View.OnClickListener onClickOutboundLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row position is read from the clicked view's tag and unboxed to int, then used
            // as an index into list.
            int position = (int)v.getTag();
            // Only rows whose STATUSID is "2" may be marked outbound; any other status shows a
            // toast and stops here.
            if(!list.get(position).getSTATUSID().equals("2")){
                Toast.makeText(OutboundApproveEditActivity.this,"此行条目不能进行出库操作",Toast.LENGTH_SHORT).show();
                return;
            }
            outBoundDialog(position);
        }
    };


    /**
     * Well-known Serial Port Profile UUID, used when creating the RFCOMM socket to the chosen
     * device.
     */
    public static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_approve_edit);
        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The plan comes from the "plan" extra through SerializableUtil.copy; cancleDialog reads
        // the same extra the same way to revert.
        outboundPlan = SerializableUtil.copy((OutboundPlan) this.getIntent().getSerializableExtra("plan"));
        // Rows are taken from the plan here; later edits change these row objects, and
        // saveToTextFile writes them out.
        list = outboundPlan.getInvoicedataInfoList();
        spinner_unit = findViewById(R.id.spinner_unit);
        // initView must run before setData: it creates the list adapter that setData fills, and
        // through setUnit it loads the unit ID and name lists that setData uses to turn unit IDs
        // into names.
        initView();
        setData();

        // The connect button hides the keyboard, shows the device panel and starts discovery.
        btn_connection = (Button)findViewById(R.id.btn_connection);
        btn_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                ll_connection.setVisibility(View.VISIBLE);
                isShowConnectionView = true;
                search();
            }
        });

        // Binds blothList and its adapter; search uses both, and search only runs from a click, so
        // this call happens first.
        initBlothInit();
        // Draws the header row from the outboundedittitle string array; setData draws it again on
        // every refresh.
        showTableView(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.outboundedittitle))));
        // Runs after setData so that, when a saved file for this plan exists, its rows replace the
        // intent rows and are drawn again.
        synchroLocalData();

        // Assigned last in onCreate; the Handler uses it for case 4 messages, which arrive only
        // after a device connects.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

    }


    /**
     * 同步本地数据
     */
    public void synchroLocalData(){
        // Per-user folder that saveToTextFile also writes to, so edits saved for a plan are loaded
        // again the next time it opens.
        String folder_name2 = FileReadDataUtil.folder_name+"/"+ SharedDataUtil.getUserId() +"/data4/";
        File dirFile = new File(folder_name2);
        // No folder means nothing has been saved yet for this user, so the intent rows stay.
        if (!dirFile.exists()) {
            return;
        }

        // Scans every file name in the folder, looking for the one whose base name equals the plan
        // GUID.
        ArrayList<String> localFileList = FileReadDataUtil.getAllFileName(folder_name2);
        for(int j = 0;j<localFileList.size();j++){
            // Strips the extension: for example, "abc.txt" becomes "abc".
            String fileNameString = localFileList.get(j).substring(0,localFileList.get(j).lastIndexOf("."));
            if(outboundPlan.getGUID().equals(fileNameString)){
                String localDataString = FileReadDataUtil.txt2String(folder_name2 +outboundPlan.getGUID()+".txt");
                // The match is read back as GUID plus ".txt", parsed, and becomes both list and
                // the plan's row list, so the plan object and the screen agree.
                list = dataToList(localDataString);
                outboundPlan.setInvoicedataInfoList(list);
                setData();
            }
        }
    }

    /**
     * Parses the JSON that saveToTextFile writes, an object holding one key, the plan GUID, mapped
     * to an array of row objects. Each array element becomes one InvoicedataInfo; keys that are
     * missing or null leave that field unset. If parsing fails, the rows built before the error
     * are returned, so an object without the GUID key yields an empty list.
     */
    public ArrayList<InvoicedataInfo> dataToList(String result){
        ArrayList<InvoicedataInfo> newList= new ArrayList<>();
        try {
            // Throws JSONException if the text is not a JSON object; the catch below then returns
            // the list as it stands.
            JSONObject jsonObject = new JSONObject(result);
            // The array is looked up under this plan's GUID, the same key saveToTextFile uses.
            JSONArray jsonArray = jsonObject.getJSONArray(outboundPlan.getGUID());
            if(jsonArray.length()>0){
                for(int i = 0;i<jsonArray.length();i++){
                    InvoicedataInfo invoicedataInfo = new InvoicedataInfo();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // org.json's isNull is true both for a missing key and for an explicit null,
                    // so each guard covers both cases.
                    if(!object.isNull("USID")){
                        invoicedataInfo.setUSID(object.getString("USID"));
                    }
                    if(!object.isNull("RESOURCE_CODE")){
                        invoicedataInfo.setRESOURCE_CODE(object.getString("RESOURCE_CODE"));
                    }
                    if(!object.isNull("RESOURCE_NAME")){
                        invoicedataInfo.setRESOURCE_NAME(object.getString("RESOURCE_NAME"));
                    }
                    if(!object.isNull("QTY")){
                        invoicedataInfo.setQTY(object.getString("QTY"));
                    }
                    if(!object.isNull("UNIT_NAME")){
                        // The saved keys differ from the setter names: UNIT_NAME fills UNIT,
                        // STATUS fills STATUSID, ID fills GUID and WHITEM_NAME fills BINLOC,
                        // matching the names saveToTextFile writes.
                        invoicedataInfo.setUNIT(object.getString("UNIT_NAME"));
                    }
                    if(!object.isNull("STATUS")){
                        invoicedataInfo.setSTATUSID(object.getString("STATUS"));
                    }
                    if(!object.isNull("WHBOX")){
                        invoicedataInfo.setWHBOX(object.getString("WHBOX"));
                    }
                    if(!object.isNull("ID")){
                        invoicedataInfo.setGUID(object.getString("ID"));
                    }
                    if(!object.isNull("SEEDTYPE")){
                        invoicedataInfo.setSEEDTYPE(object.getString("SEEDTYPE"));
                    }
                    if(!object.isNull("WHITEM_NAME")){
                        invoicedataInfo.setBINLOC(object.getString("WHITEM_NAME"));
                    }
                    if(!object.isNull("INV_ID")){
                        invoicedataInfo.setINV_ID(object.getString("INV_ID"));
                    }
                    if(!object.isNull("RESOURCE_ID")){
                        invoicedataInfo.setRESOURCE_ID(object.getString("RESOURCE_ID"));
                    }
                    if(!object.isNull("RESOURCE_CODE")){
                        invoicedataInfo.setRESOURCE_CODE(object.getString("RESOURCE_CODE"));
                    }
                    if(!object.isNull("COMPANY_GUID")){
                        invoicedataInfo.setCOMPANY_GUID(object.getString("COMPANY_GUID"));
                    }
                    if(!object.isNull("MODE")){
                        invoicedataInfo.setMODE(object.getString("MODE"));
                    }
                    if(!object.isNull("RESOURCE_TYPE")){
                        invoicedataInfo.setRESOURCE_TYPE(object.getString("RESOURCE_TYPE"));
                    }
                    if(!object.isNull("RESOURCE_TYPE_NAME")){
                        invoicedataInfo.setRESOURCE_TYPE_NAME(object.getString("RESOURCE_TYPE_NAME"));
                    }
                    if(!object.isNull("UNIT_ID")){
                        invoicedataInfo.setUNIT_ID(object.getString("UNIT_ID"));
                    }
                    if(!object.isNull("WHITEM_ID")){
                        invoicedataInfo.setWHITEM_ID(object.getString("WHITEM_ID"));
                    }

                    newList.add(invoicedataInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null: on any parse failure the caller still gets a list, possibly empty.
        return newList;
    }

    /**
     * Confirms marking one row outbound. On confirm it sets the row's status to "5", redraws,
     * saves to file and sets RESULT_OK; cancel only dismisses the dialog.
     */
    public void outBoundDialog(int position){
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        bd.setMessage("是否确认出库此行条目？");
        bd.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //状态改为5：出库状态

                list.get(position).setSTATUSID("5");
                // Redraw comes before the file write; both read the same list, so the screen and
                // the file hold the new status.
                setData();
                saveToTextFile();
                // Only records the result for the caller when this activity finishes; the screen
                // stays open.
                setResult(RESULT_OK);

            }
        });
        bd.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bd.create().show();
    }

    /**
     * Asks before reverting. On confirm the plan is rebuilt from the original intent extra and
     * also written to the file, so the saved copy is overwritten and the revert survives a reopen.
     */
    public void cancleDialog(){
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        bd.setMessage("是否撤销编辑记录？");
        bd.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //恢复为传入的原始出库计划
                outboundPlan = SerializableUtil.copy((OutboundPlan) getIntent().getSerializableExtra("plan"));
                // Takes the rebuilt plan's rows so rendering and saving use the reverted data.
                list = outboundPlan.getInvoicedataInfoList();
                setData();
                //保存到txt文本中
                saveToTextFile();

            }
        });
        bd.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bd.create().show();
    }

    /**
     * Binds the header fields, list adapter and buttons, and loads the unit spinner. It reads
     * outboundPlan, so it must run after the plan is set in onCreate.
     */
    public void initView(){
        TextView textView = findViewById(R.id.tv_title);
        textView.setText("仓库出库编辑");
        ll_table = findViewById(R.id.ll_table);
        lv_list = findViewById(R.id.lv_list);
        // The adapter receives the row click listener before it is attached to the ListView, so
        // every row it builds can use it.
        outboundPlanDetailsAdapter = new OutboundPlanDetails2Adapter(this);
        outboundPlanDetailsAdapter.setOnClickOutboundLinstener(onClickOutboundLinstener);
        lv_list.setAdapter(outboundPlanDetailsAdapter);


        tv_name = findViewById(R.id.tv_name);
        tv_season = findViewById(R.id.tv_season);
        tv_year = findViewById(R.id.tv_year);
        tv_address = findViewById(R.id.tv_address);
        tv_company = findViewById(R.id.tv_company);

        // The header fields are filled once from the plan passed in; later plan changes in
        // onActivityResult do not update them.
        tv_name.setText(outboundPlan.getNAME());
        tv_season.setText(outboundPlan.getSEASONNAME());
        tv_year.setText(outboundPlan.getYEARNAME());
        tv_address.setText(outboundPlan.getAREANAME());
        tv_company.setText(outboundPlan.getCOMPANYNAME());

        // btn_single does three jobs depending on editState: in state 1 it leaves single edit
        // mode, in state 2 it confirms the batch selection, and in state 0 it enters single edit
        // mode.
        btn_single = findViewById(R.id.btn_single);
        btn_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editState == 1){
                    editState = 0;
                    outboundPlanDetailsAdapter.setEditState(editState);
                }else if(editState == 2){
                    //弹出确认上架界面
                    if(positionMap.size()>0){
                        // Clears earlier results so a repeated confirm does not keep stale
                        // positions.
                        positionList.clear();
                        //检查状态
                        for(Map.Entry<Integer, Integer> entry : positionMap.entrySet()){
                            //选中的条目
                            int position = entry.getKey();
                            // Only selected rows with STATUSID "3" qualify; others are silently
                            // left out, and if none qualify a toast is shown instead.
                            if(list.get(position).getSTATUSID().equals("3")){
                                positionList.add(position);
                            }
                        }
                        if(positionList.size()>0){
                            Intent intent = new Intent(OutboundApproveEditActivity.this,InboundGroudingDetailsActivity.class);
                            intent.putExtra("plan",outboundPlan);
                            intent.putIntegerArrayListExtra("positions",positionList);
                            // Sends the plan and the qualifying positions to
                            // InboundGroudingDetailsActivity under request code 170; its RESULT_OK
                            // reply is handled in onActivityResult.
                            OutboundApproveEditActivity.this.startActivityForResult(intent, 170);
                        }else {
                            Toast.makeText(OutboundApproveEditActivity.this,"所选条目不能进行上架操作",Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(OutboundApproveEditActivity.this,"未选择任何条目",Toast.LENGTH_SHORT).show();
                    }
                    // The batch confirm does not change editState, so the redraw below is skipped.
                    return;

                }else {
                    // From state 0 the first press enters single edit mode.
                    editState = 1;
                    outboundPlanDetailsAdapter.setEditState(editState);

                }
                // Shared by the state 1 and state 0 branches: refreshes the rows and header after
                // the mode change.
                outboundPlanDetailsAdapter.notifyDataSetChanged();
                List<String> strings = Arrays.asList(getResources().getStringArray(R.array.outboundedittitle));
                ArrayList<String> titleList = new ArrayList<>(strings);
                showTableView(titleList);
            }
        });
        btn_group = findViewById(R.id.btn_group);
        btn_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn_group toggles between batch mode (2) and no mode (0) and relabels btn_single
                // to match. A press in single mode (1) also enters batch mode.
                if(editState == 2){
                    editState = 0;
                    btn_single.setText("单项上架");
                    outboundPlanDetailsAdapter.setEditState(editState);
                    outboundPlanDetailsAdapter.notifyDataSetChanged();
                    ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.outboundedittitle)));
                    showTableView(arrayList);
                }else {
                    // Entering batch mode clears earlier selections so none carry over from the
                    // last batch.
                    editState = 2;
                    positionList.clear();
                    positionMap.clear();
                    btn_single.setText("批量上架");
                    outboundPlanDetailsAdapter.setEditState(editState);
                    outboundPlanDetailsAdapter.notifyDataSetChanged();
                    ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.outboundedittitle)));
                    showTableView(arrayList);
                }
            }
        });
        //保存
        btn_save = findViewById(R.id.btn_save);
        // Save writes the file and sets RESULT_OK but does not finish the activity.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存到txt文本中
                saveToTextFile();

                setResult(RESULT_OK);

            }
        });
        //撤销
        btn_cancle = findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleDialog();
            }
        });
        // Must run before setData, because setData maps unit IDs through the lists this fills.
        setUnit();


        // Panel holding the device list; tv_recheck searches again and tv_close hides the panel.
        ll_connection = (LinearLayout)findViewById(R.id.ll_connection);
        tv_recheck = (TextView)findViewById(R.id.tv_recheck);
        tv_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新搜索蓝牙设备
                search();
            }
        });
        tv_close = (TextView)findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel only if it is shown, keeping isShowConnectionView in step with
                // its visibility.
                if(isShowConnectionView){
                    isShowConnectionView = false;
                    ll_connection.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Parallel lists: the name at index i belongs to the ID at index i.
     */
    List<String> unitIDList = new ArrayList<>();
    List<String> unitNameList = new ArrayList<>();
    /**
     * Builds two parallel lists from the stored unit JSON array. setData pairs them by index, so
     * an entry missing ID or NAME is skipped. If the JSON does not
     * parse, both lists stay as far as they got and the spinner shows whatever names were read.
     */
    public void setUnit(){
        // Cleared first so calling setUnit again does not append duplicates.
        unitIDList.clear();
        unitNameList.clear();
        // Unit data comes from shared storage as a JSON array of objects with ID and NAME.
        String retStockUnit = SharedDataUtil.getRetStockUnit();

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(retStockUnit);
            for(int i = 0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(!jsonObject.isNull("ID") && !jsonObject.isNull("NAME")){
                    unitIDList.add(jsonObject.getString("ID"));
                    unitNameList.add(jsonObject.getString("NAME"));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The spinner shows names only; the matching IDs sit at the same index in unitIDList.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_customize_middle, unitNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_unit.setAdapter(adapter);
    }

    /**
     * Rebuilds the table from list. Each row gets USID, RESOURCE_CODE, RESOURCE_NAME, STATUSID,
     * QTY, unit and BINLOC, in that column order. The unit ID is swapped for its name when it is
     * found in unitIDList.
     */
    public void setData(){

        // Pushes the current edit mode to the adapter before it receives the new rows.
        outboundPlanDetailsAdapter.setEditState(editState);
        showTableView(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.outboundedittitle))));
        List<List<String>> listList = new ArrayList<>();
        // Inside the loop a local list shadows the field; the loop header still reads the field
        // list.
        for(InvoicedataInfo invoicedataInfo :list){
            List<String> list = new ArrayList<>();
            list.add(invoicedataInfo.getUSID());//序号
            list.add(invoicedataInfo.getRESOURCE_CODE());//品种
            list.add(invoicedataInfo.getRESOURCE_NAME());//资源
            list.add(invoicedataInfo.getSTATUSID());

            list.add(invoicedataInfo.getQTY());//数量
            // Unit lookup example: with unitIDList ["3","7"] and unitNameList ["kg","bag"], UNIT
            // "7" shows "bag", while UNIT "9" matches nothing and shows "9" as it is. If an ID
            // appears twice, each match appends a name.
            boolean isContainID = false;
            for(int i =0;i<unitIDList.size();i++){
                if(unitIDList.get(i).equals(invoicedataInfo.getUNIT())){
                    list.add(unitNameList.get(i));
                    isContainID = true;
                }
            }
            if(!isContainID){
                list.add(invoicedataInfo.getUNIT());//单位
            }
            list.add(invoicedataInfo.getBINLOC());//库位
            listList.add(list);
        }
        // Hands the rebuilt rows to the adapter, then refreshes the ListView.
        outboundPlanDetailsAdapter.addList(listList);
        outboundPlanDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * 横向展示表格的标题
     * @param list
     */
    public void showTableView(List<String> list){
        // Clears the old header so repeated calls do not stack extra header rows.
        ll_table.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The first cell is blank and sits above the index and edit column; each title then gets a
        // cell of equal weight 1.
        View view = inflater.inflate(R.layout.layout_table_content2_null,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        /**
         * 此处为序号以及编辑列
         */
        TextView tv_table_title = view.findViewById(R.id.tv_table_title);
        tv_table_title.setText("");
        ll_table.addView(view);

        for(int i = 0;i<list.size();i++){
            View view2 = inflater.inflate(R.layout.layout_table_content,null);
            view2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
            TextView tv_table_title2 = view2.findViewById(R.id.tv_table_title);
            tv_table_title2.setText(list.get(i));

            ll_table.addView(view2);

        }
    }

    /**
     * Click handler for the title bar back control; it just finishes the activity.
     */
    public void onTitleBack(View view){
        OutboundApproveEditActivity.this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any request code is handled. On RESULT_OK the returned "plan" replaces the current plan
        // and rows, the table is redrawn, and RESULT_OK is passed on to this activity's caller.
        if(resultCode == RESULT_OK){
            outboundPlan = (OutboundPlan) intent.getSerializableExtra("plan");
            list = outboundPlan.getInvoicedataInfoList();
            setData();
            // The returned plan is not written to the file here; it is saved only by a later save,
            // confirm or revert.
            setResult(RESULT_OK);
        }

    }

    /**
     * txt文本文件保存
     */
    public void saveToTextFile(){
        /**
         * 这里以planGUID作为保存主键
         */
        JSONObject jsonObject = new JSONObject();
        // The array holds one object per row, in list order. It is stored under the plan GUID so
        // that dataToList can find it again.
        JSONArray jsonArray = new JSONArray();
        try {
            // An empty list gives an empty array under the GUID key.
            for(int i = 0;i <list.size();i++){
                JSONObject object = new JSONObject();
                object.put("DEALWAY",list.get(i).getDEALWAY());
                object.put("ID",list.get(i).getGUID());
                object.put("RESOURCE_ID",list.get(i).getRESOURCE_ID());
                object.put("RESOURCE_CODE",list.get(i).getRESOURCE_CODE());
                object.put("RESOURCE_NAME",list.get(i).getRESOURCE_NAME());
                object.put("USID",list.get(i).getUSID());
                object.put("SEEDTYPE",list.get(i).getSEEDTYPE());
                object.put("QTY",list.get(i).getQTY());
                // The unit is stored under UNIT_NAME even though it holds the UNIT field, which is
                // usually an ID; dataToList reads it back under the same key.
                object.put("UNIT_NAME",list.get(i).getUNIT());
                object.put("STATUS",list.get(i).getSTATUSID());
                object.put("STATUSNAME",list.get(i).getSTATUSNAME());
                object.put("WHITEM_NAME",list.get(i).getBINLOC());
                object.put("FromType",list.get(i).getFromType());
                object.put("INV_ID",list.get(i).getINV_ID());
                object.put("RESOURCE_CODE",list.get(i).getRESOURCE_CODE());
                object.put("COMPANY_GUID",list.get(i).getCOMPANY_GUID());
                object.put("MODE",list.get(i).getMODE());
                object.put("RESOURCE_TYPE",list.get(i).getRESOURCE_TYPE());
                object.put("RESOURCE_TYPE_NAME",list.get(i).getRESOURCE_TYPE_NAME());
                object.put("UNIT_ID",list.get(i).getUNIT_ID());
                object.put("WHITEM_ID",list.get(i).getWHITEM_ID());
                jsonArray.put(object);
            }
            // If a put fails, this line is skipped and the file receives an empty JSON object.
            jsonObject.put(outboundPlan.getGUID(),jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same per-user folder that synchroLocalData scans.
        String folder_name2 = FileReadDataUtil.folder_name+"/"+ SharedDataUtil.getUserId() +"/data4/";
        String result = jsonObject.toString();
        // The file is named by the plan GUID; synchroLocalData matches on that base name.
        FileReadDataUtil.writeTXT(folder_name2,outboundPlan.getGUID(),result);

    }


    /**
     * 打开蓝牙并开始搜索设备
     */
    private void search() {
        // Item clicks connect to devices.get(position), which assumes the device adapter shows
        // devices in the same order as the devices list.
        blothList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final BluetoothDevice device = devices.get(position);
                connect(device);
            }
        });
        // If Bluetooth is off it is turned on; enabling is asynchronous, so discovery started
        // right away may not run, and the receiver starts discovery again when the state turns to
        // STATE_ON.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
        // The receiver is registered on each search and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        //监听发现设备
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        //监听设备绑定过程中变化
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        //监听扫描模式变化
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        // Lets the receiver see the adapter reaching STATE_ON after the enable call above.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //注册广播
        registerReceiver(receiver, filter);
        //开始搜索蓝牙设备
        adapter.startDiscovery();
    }

    /**
     * 与设备进行连接
     */
    private void connect(final BluetoothDevice remoteDevice) {
        // Runs on a background thread because connect and read block. The outcome is reported to
        // the main thread through the Handler: 1 for connected, 2 for failed or lost, 3 for
        // already connected and 4 for received data.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new socket is made only when none exists, the current one is closed, or it
                    // points to a different device; otherwise the connected socket is reused.
                    if (bSocket == null || !bSocket.isConnected() || !remoteDevice.equals(bSocket.getRemoteDevice())) {
                        bSocket = remoteDevice.createRfcommSocketToServiceRecord(uuid);
                        // Locked because several connect threads and onDestroy can touch sockets.
                        synchronized (sockets) {
                            sockets.add(bSocket);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Creating the socket can fail and leave bSocket null; then nothing is
                    // reported. An already connected socket sends what=3 and does not start a
                    // second read loop.
                    if (bSocket == null) return;
                    //如果连接
                    if (bSocket.isConnected()) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = bSocket.getRemoteDevice().getName();
                        handler.sendMessage(msg);
                        return;
                    }
                    //尝试连接，并通过handler方法返回连接状态
                    try {
                        // Blocks until the socket connects or fails; on failure what=2 is posted
                        // and the thread ends.
                        bSocket.connect();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = bSocket.getRemoteDevice().getName();
                        handler.sendMessage(msg);
                    } catch (IOException e) {
                        // On a failed connect, what=2 is posted with the device name, which makes
                        // the Handler drop that name from connectionMap.
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = bSocket.getRemoteDevice().getName();
                        handler.sendMessage(msg);
                        e.printStackTrace();
                        return;
                    }
                    // Set only after a successful connect; the outer catch sets it back to false.
                    isConnected = true;

                    //创建数据读取通道
                    if (bSocket == null) return;
                    try {
                        // The socket's input stream is kept in a field; the read loop below runs
                        // on this thread until the stream ends or fails.
                        inputStream = bSocket.getInputStream();
                        final DataInputStream dis = new DataInputStream(inputStream);
                        int len = -1;
                        // Reads one byte at a time so that available() can be checked after each
                        // byte to find where a burst ends.
                        final byte[] buffer = new byte[1];
                        // Each pass of the outer loop collects one burst. For example, bytes 0x0A
                        // and 0xFF arriving together give "0aff", which is posted as a single
                        // what=4 message.
                        while (true) {
                            String temp = "";
                            StringBuilder str = new StringBuilder();
                            // read returns the byte count, or -1 at end of stream, which ends the
                            // inner loop with len set to -1.
                            while ((len = dis.read(buffer)) != -1) {
                                temp = bytesToHexString(buffer);
                                str.append(temp);
                                // When no more bytes are waiting, the burst is complete: it is
                                // posted, and the break leaves len at 1, so the outer loop starts
                                // a new builder.
                                if (dis.available() == 0) {
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.obj = str.toString();
                                    handler.sendMessage(msg);
                                    break;
                                }
                            }
                            //流已结束
                            if (len == -1) {
                                // Only end of stream leaves the outer loop; then the what=2 below
                                // reports the connection as lost.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The stream ended or failed: the device is no longer connected.
                    Message lost = new Message();
                    // Reached after end of stream or a read error, so the device's name is removed
                    // from the connected map.
                    lost.what = 2;
                    lost.obj = remoteDevice.getName();
                    handler.sendMessage(lost);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other error clears the flag and posts what=2 without a device name.
                    isConnected = false;
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 一个列表，显示当前的设备
     */
    public void initBlothInit() {
        // Must run before search, which sets the click listener on blothList.
        blothList = findViewById(R.id.blothList);
        dListAdapter = new BluetoothDeviceListAdapter(this);
        blothList.setAdapter(dListAdapter);
    }

    /**
     * 蓝牙字节转16进制字符串
     */
    public static String bytesToHexString(byte[] buffer) {
        // Each byte becomes two lowercase hex characters, so n bytes give 2n characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes "ff", not "ffffffff".
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            // Pads a single digit: 0x05 gives "5", which becomes "05".
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 这个蓝牙广播接收者依然生命周期，只可以限定在Activity的生命周期内使用，（Activity若被切换至后台则无法接收广播信息）
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, so it can change devices and the adapter directly.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                //蓝牙设备找到后
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Found devices pass only when isLock returns true.
                if (isLock(remoteDevice)) {
                    //添加剩余蓝牙设置
                    if (!devices.contains(remoteDevice)) {
                        // The contains check keeps a device found more than once from being added
                        // twice.
                        devices.add(remoteDevice);
                    }
                    dListAdapter.addDevices(devices);
                    dListAdapter.notifyDataSetChanged();
                }
            }
            // Restarts discovery once the adapter reports STATE_ON, covering the case where search
            // had to enable Bluetooth first.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                adapter.startDiscovery();
            }
            // Runs for every broadcast received, whatever its action.
            showDevices();
        }
    };

    /**
     * Searches devices for the remote device's name and returns true when indexOf finds no match.
     */
    private boolean isLock(BluetoothDevice remoteDevice) {
        int i = devices.indexOf(remoteDevice.getName());
        return i == -1;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver, closes every tracked socket and stops discovery, all inside
        // one try.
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
        // Refreshes the list only when there is at least one device.
        if (devices != null && devices.size() > 0) {
            dListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts; repeat events from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The first press closes the open device panel; a press with the panel hidden finishes
            // the activity.
            if(isShowConnectionView){
                isShowConnectionView = false;
                ll_connection.setVisibility(View.GONE);
            }else {
                finish();
            }

        }
        // Always returns false, and other keys are not passed to the superclass.
        return false;
    }

    /**
     * Created during construction on the main thread, so messages from connect are handled on the
     * UI thread, where toasts and adapter updates are allowed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i("成功", "蓝牙已链接");
                    String connection = (String) msg.obj;
                    // The device name is both key and value; the adapter uses this map to mark
                    // connected devices.
                    connectionMap.put(connection,connection);
                    dListAdapter.addConnectionMap(connectionMap);
                    Toast.makeText(getApplicationContext(), "连接成功" + msg
                            .obj, Toast.LENGTH_SHORT).show();
                    dListAdapter.notifyDataSetChanged();
                    break;
                // A lost or failed connection removes the name; remove does nothing if the name
                // was not present.
                case 2:
                    String dislink = (String) msg.obj;
                    connectionMap.remove(dislink);
                    dListAdapter.addConnectionMap(connectionMap);
                    Toast.makeText(getApplicationContext(), "失去连接"+ msg
                            .obj, Toast.LENGTH_SHORT).show();
                    dListAdapter.notifyDataSetChanged();
                    break;
                // Already connected: the name is added again, which has no effect if it is already
                // there.
                case 3:
                    String connected = (String)msg.obj;
                    connectionMap.put(connected,connected);
                    dListAdapter.addConnectionMap(connectionMap);
                    Toast.makeText(getApplicationContext(),
                            "蓝牙已链接！", Toast.LENGTH_SHORT).show();
                    dListAdapter.notifyDataSetChanged();
                    break;
                // Data bursts, as hex strings from bytesToHexString.
                case 4:
                    String str = (String) msg.obj;
                    // A burst is broadcast when it is 36 hex characters (18 bytes) starting with
                    // "5754", or when it ends in "0d", whatever its length.
                    if(str.length() == 36 && str.startsWith("5754") || str.endsWith("0d")){
                        Intent intent = new Intent("bluetooth");
                        intent.putExtra("data",str);
                        // Other components receive the hex string through a local "bluetooth"
                        // broadcast, in its "data" extra.
                        localBroadcastManager.sendBroadcast(intent);
                    }
                    break;
            }
            return false;
        }

    });

    /**
     * Set at the end of onCreate and used only in the Handler's case 4.
     */
    private LocalBroadcastManager localBroadcastManager;
}
