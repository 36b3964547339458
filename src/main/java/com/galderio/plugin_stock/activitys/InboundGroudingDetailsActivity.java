/*
 * Assigns a warehouse locator code to one or more line items of an inbound plan, picked by the
 * "positions" extra. initView reads the plan, a target unit and the positions from the intent, and
 * setData shows the chosen items' codes and names. The locator can be typed, or filled from a
 * local broadcast with action "bluetooth" whose hex payload getDataFromBlueTooth decodes to text.
 * On confirm the code must equal one of the LISTCODE values loaded in onCreate; each chosen item
 * then gets that locator and the unit, saveToTextFile writes the full list, and the updated plan
 * is returned as the result.
 */
package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_stock.R;
import com.galderio.plugin_stock.bean.GrndataInfo;
import com.galderio.plugin_stock.bean.InboundPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboundGroudingDetailsActivity extends Activity {
    InboundPlan inboundPlan;
    ArrayList<GrndataInfo> list = new ArrayList<>();
    /**
     * Indexes into list of the items this screen edits, from the "positions" extra; each must be a
     * valid index.
     */
    List<Integer> positionList;
    TextView tv_id,tv_name;
    EditText et_locator;
    TextView btn_sure,btn_cancle;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    /**
     * Unit passed by the caller and written into every chosen item on confirm.
     */
    String unit;
    /**
     * Valid locator codes read in onCreate; the entered text must equal one of them exactly.
     */
    List<String> locatorSiteList = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_details);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏键盘
        // initView must run before setData because it reads the intent extras that setData uses.
        initView();
        setData();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("bluetooth");
        localReceiver = new LocalReceiver();
        // Registered here and unregistered in onDestroy, so scanned values reach et_locator only
        // while this screen exists.
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);
        String retWHBoxList = SharedDataUtil.getRetWHBoxList();
        try{
            JSONArray jsonArray = new JSONArray(retWHBoxList);
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries without LISTCODE are skipped, and a parse error keeps the codes read so
                // far.
                if (!jsonObject.isNull("LISTCODE")){
                    locatorSiteList.add(jsonObject.getString("LISTCODE"));
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void initView(){
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("上架库位信息编辑");
        inboundPlan = (InboundPlan) getIntent().getSerializableExtra("plan");
        unit = getIntent().getStringExtra("unit");
        positionList = getIntent().getIntegerArrayListExtra("positions");
        list = inboundPlan.getGrndataInfoList();
        tv_id = findViewById(R.id.tv_id);
        tv_name = findViewById(R.id.tv_name);
        et_locator = findViewById(R.id.et_locator);

        btn_cancle = findViewById(R.id.btn_cancle);
        btn_sure = findViewById(R.id.btn_sure);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(et_locator.getText().toString())){
                    Toast.makeText(InboundGroudingDetailsActivity.this,"请添加库位信息",Toast.LENGTH_SHORT).show();
                }else {
                    // A linear, case-sensitive search with no trimming, so a stray space makes an
                    // otherwise valid code count as missing.
                    boolean isExsit = false;
                    Iterator<String> iterator = locatorSiteList.iterator();
                    while (iterator.hasNext()){
                        if (iterator.next().equals(et_locator.getText().toString())){
                            isExsit = true;
                            break;
                        }
                    }

                    if (!isExsit){
                        Toast.makeText(InboundGroudingDetailsActivity.this,"库位不存在",Toast.LENGTH_SHORT).show();
                    }else{
                        // Every chosen item gets the same unit and locator; items not in
                        // positionList keep their values.
                        for (Integer i:positionList){
                            list.get(i).setUNIT(unit);
                            list.get(i).setWHBOX(et_locator.getText().toString());
                        }
                        // Same order as InboundEditModifyActivity: save the list, hide the
                        // keyboard, then return the plan with RESULT_OK.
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
    }
    /**
     * Joins the chosen items' codes and names with commas, so positions [2, 5] show the codes of
     * items 2 and 5 as "code2,code5"; the locator is prefilled only when exactly one item is
     * chosen.
     */
    public void setData(){
        String id = "";
        String name = "";
        for (int i =0; i < positionList.size(); i++){
            if (i!=0){
                id = id + "," + list.get(positionList.get(i)).getRESOURCE_CODE();
                name = name + "," + list.get(positionList.get(i)).getRESOURCE_NAME();
            }else {
                id = id + list.get(positionList.get(i)).getRESOURCE_CODE();
                name = name + list.get(positionList.get(i)).getRESOURCE_NAME();
            }
        }
        tv_id.setText(id);
        tv_name.setText(name);
        if (positionList.size() == 1){
            et_locator.setText(list.get(positionList.get(0)).getWHBOX());
        }
    }

    /* 通用的用于头部返回的图片按钮点击*/
    public void onTitleBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The last two characters of the payload are dropped, and the rest is decoded as hex
            // pairs.
            String data = intent.getStringExtra("data");
            String data2 = data.substring(0,data.length() - 2);
            String data3 = getDataFromBlueTooth(data2);
            et_locator.setText(data3);
        }
    }

    /* 将蓝牙收到的十六进制字符串按两位一组解析为文本*/
    public static String getDataFromBlueTooth(String res) {
        String str = "";
        List<String> list = new ArrayList<>();
        for (int i = 0; i < res.length()-1; i = i+2) {
            String a = res.substring(i,i+2);
            list.add(a);
        }
        for (String f : list) {
            str = str + asciiToString(String.valueOf(covert(f)));
        }
        return str;
    }

    /**
     * Reads value as decimal character codes: a code whose first digit is above '2', or that
     * starts within the last two positions, takes two digits, otherwise three. Example: "65" gives
     * 'A' and "104" gives 'h'. Any exception ends parsing, and the characters built so far are
     * returned.
     */
    public static String asciiToString(String value){
        StringBuffer sbu = new StringBuffer();
        try {
            for (int i = 0;i < value.length(); i++){
                if(value.charAt(i) > '2'||i > value.length() - 3){
                    sbu.append((char) Integer.parseInt(value.substring(i, i + 2)));
                    i = i + 1;
                }else {
                    sbu.append((char) Integer.parseInt(value.substring(i, i + 3)));
                    i = i + 2;
                }
            }
        }catch (Exception e){
        }
        return sbu.toString();
    }

    /**
     * Converts a string of hex digits to an int by adding each digit times 16 to the power of its
     * place, e.g. "4f" is 4*16 + 15 = 79. Only 0-9 and lowercase a-f are in the lookup map.
     */
    public static int covert(String str) {
        int num = 0;
        String[] code = new String[6];
        code[0] = "a";
        code[1] = "b";
        code[2] = "c";
        code[3] = "d";
        code[4] = "e";
        code[5] = "f";
        Map<String, Integer> hmap = new HashMap<>();
        for (int i = 0; i <= 9; i++) {
            hmap.put(i+"", i);
        }
        for (int i=10; i<code.length + 10; i++) {
            hmap.put(code[i-10],i);
        }
        String ch[]   = new String[str.length()];
        for(   int   i= 0;i < ch.length;i++) {
            ch[i] = str.substring(i,i+1);
        }
        for(int j =0;j < ch.length;j++) {
            num = (int)(num+hmap.get(ch[j])*Math.pow(16,ch.length-1-j));
        }
        return num;

    }

    /**
     * Writes every item of list as an object mapping the plan GUID to an array of items, under
     * folder_name/<userId>/data2/ rather than the data/ folder used by InboundEditModifyActivity,
     * with a smaller key set plus WHBOX.
     */
    public void saveToTextFile() {
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {

            // As in InboundEditModifyActivity, "ID" holds getGUID, "UNIT_NAME" holds getUNIT and
            // "STATUS" holds getSTATUSID.
            String[] valueOfTitle = new String[]{"USID","RESOURCE_CODE","RESOURCE_NAME","QTY","UNIT_NAME","STATUS","ID",
                    "SEEDTYPE","WHITEM_NAME","GRN_ID","RESOURCE_ID","COMPANY_GUID","MODE","RESOURCE_TYPE","RESOURCE_TYPE_NAME",
                    "UNIT_ID","WHITEM_ID"};

            for (int i = 0; i < list.size(); i++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(valueOfTitle[0],list.get(i).getUSID());
                jsonObject.put(valueOfTitle[1],list.get(i).getRESOURCE_CODE());
                jsonObject.put(valueOfTitle[2],list.get(i).getRESOURCE_NAME());
                jsonObject.put(valueOfTitle[3],list.get(i).getQTY());
                jsonObject.put(valueOfTitle[4],list.get(i).getUNIT());
                jsonObject.put(valueOfTitle[5],list.get(i).getSTATUSID());
                jsonObject.put(valueOfTitle[6],list.get(i).getGUID());
                jsonObject.put(valueOfTitle[7],list.get(i).getSEEDTYPE());
                jsonObject.put(valueOfTitle[8],list.get(i).getWHITEM_NAME());
                jsonObject.put(valueOfTitle[9],list.get(i).getGRN_ID());
                jsonObject.put(valueOfTitle[10],list.get(i).getRESOURCE_ID());
                jsonObject.put(valueOfTitle[11],list.get(i).getCOMPANY_GUID());
                jsonObject.put(valueOfTitle[12],list.get(i).getMODE());
                jsonObject.put(valueOfTitle[13],list.get(i).getRESOURCE_TYPE());
                jsonObject.put(valueOfTitle[14],list.get(i).getRESOURCE_TYPE_NAME());
                jsonObject.put(valueOfTitle[15],list.get(i).getUNIT_ID());
                jsonObject.put(valueOfTitle[16],list.get(i).getWHITEM_ID());
                jsonObject.put("WHBOX",list.get(i).getWHBOX());
                jsonArray.put(jsonObject);
            }

            // A JSONException before this line leaves jsonObject1 empty, so the text "{}" is
            // written below.
            jsonObject1.put(inboundPlan.getGUID(), jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileReadDataUtil.writeTXT(FileReadDataUtil.folder_name + "/" + SharedDataUtil.getUserId() + "/data2/", inboundPlan.getGUID(), jsonObject1.toString());
    }

    /**
     * Hides the soft keyboard through the decor view's window token; confirm calls it just before
     * finish.
     */
    public void hideKeybord(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
