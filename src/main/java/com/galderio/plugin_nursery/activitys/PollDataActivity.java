/*
 * Loads a pollination plan from a server, shows its rows in a list and lets the user save the rows
 * back. onCreate reads typeId and typeName from the intent, builds the views, shows a loading
 * dialog and starts GetPollDataTask. That task unwraps the reply, and initServerData fills the
 * shared resPollDateList and statusId before setData refreshes the adapter and the save button.
 * Tapping save turns resPollDateList into a JSON array and runs SavePollDataTask, which reloads
 * through GetPollDataTask when the server reports status "0". Both tasks hand the plan type, the
 * group id from OperationDataManager and the user id to InfoService in that order.
 */
package com.galderio.plugin_nursery.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.plugin_nursery.R;
import com.galderio.plugin_nursery.adapters.PollDataAdapter;
import com.galderio.plugin_nursery.bean.PollData;
import com.galderio.plugin_nursery.data.OperationDataManager;
import com.galderio.plugin_nursery.service.InfoService;
import com.galderio.plugin_nursery.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授粉界面
 */
public class PollDataActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private TextView tv_save;
    /**
     * Starts at "1" but is replaced in onCreate by the "typeId" intent extra.
     */
    private String typeId = "1";
    private String typeName = "";
    /**
     * Taken from the first dtHeadInfo entry; only the value "1" enables the save button.
     */
    private String statusId;
    private String statusName;
    /**
     * Cleared and refilled by initServerData, handed to the adapter by setData, and serialized by
     * setSaveDataToServer on save.
     */
    List<PollData> resPollDateList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private TextView tv_01;
    private TextView tv_02;
    private TextView tv_03;
    private TextView tv_04;
    private TextView tv_05;
    private TextView tv_06;
    private TextView tv_07;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_data);
        this.mContext = this;
        // The extras must be read before initView, because setTitleName inside it compares typeId.
        typeId = getIntent().getStringExtra("typeId");
        typeName = getIntent().getStringExtra("typeName");
        loadingDialog = LoadingDialog.createDialog(this);
        initView();
        // At this point the list is empty and statusId is null, so the save button starts disabled
        // and grey until server data arrives.
        setData();
        loadingDialog.show();
        // Parameter order (type, group id, user id) matches the arguments that doInBackground
        // passes to InfoService.getPollData.
        new GetPollDataTask().execute(typeId, OperationDataManager.getInstance().groupId, SharedDataUtil.getUserId());
    }

    private ListView listview;
    private PollDataAdapter pollDataAdapter;

    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("授粉计划");
        listview = (ListView) findViewById(R.id.listview);
        tv_01 = (TextView) findViewById(R.id.tv_01);
        tv_02 = (TextView) findViewById(R.id.tv_02);
        tv_03 = (TextView) findViewById(R.id.tv_03);
        tv_04 = (TextView) findViewById(R.id.tv_04);
        tv_05 = (TextView) findViewById(R.id.tv_05);
        tv_06 = (TextView) findViewById(R.id.tv_06);
        tv_07 = (TextView) findViewById(R.id.tv_07);
        setTitleName();
        pollDataAdapter = new PollDataAdapter(mContext);
        listview.setAdapter(pollDataAdapter);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    public void setTitleName() {
        // Types "3" and "5" relabel the seven column headers to planned ear count and the female
        // and male parent code, name and type; any other type keeps the layout's text.
        if (typeId.equals("3") || typeId.equals("5")) {
            tv_01.setText("计划杂交穗数");
            tv_02.setText("母本编号");
            tv_03.setText("母本名称");
            tv_04.setText("母本类型");
            tv_05.setText("父本编号");
            tv_06.setText("父本名称");
            tv_07.setText("父本类型");
        }
    }

    public void setData() {
        pollDataAdapter.setList(resPollDateList);
        pollDataAdapter.notifyDataSetChanged();
        // Only an exact "1" enables the button with the blue background; a null, empty or any
        // other status disables it and shows it grey.
        if (!TextUtils.isEmpty(statusId) && statusId.equals("1")) {
            tv_save.setEnabled(true);
            tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_item));
        } else {
            tv_save.setEnabled(false);
            tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray2_item));
        }
    }


    public void onTitleBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            //关闭软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            setSaveDataToServer(resPollDateList);
        }
    }

    /**
     * Reads the reply only when "status" is missing or "0"; any other status leaves the previous
     * rows and statusId untouched. A JSONException part way through stops parsing, and rows added
     * before it stay in the list.
     */
    public void initServerData(JSONObject resultObj) {
        try {
            if (resultObj.isNull("status") || resultObj.getString("status").equals("0")) {
                if (!resultObj.isNull("dtHeadInfo") && resultObj.getJSONArray("dtHeadInfo").length() > 0) {
                    JSONArray dataArray = resultObj.getJSONArray("dtHeadInfo");
                    // Only the first head entry is read. An empty array is skipped, so the detail
                    // rows are still read.
                    JSONObject object = dataArray.getJSONObject(0);
                    if (!object.isNull("STATUSID")) {
                        statusId = object.getString("STATUSID");
                    }
                    if (!object.isNull("STATUSNAME")) {
                        statusName = object.getString("STATUSNAME");
                    }

                }
                // The list is cleared only when dtDetailInfo is present; with two detail objects
                // it ends up holding exactly two PollData rows, while a reply without the key
                // keeps the old rows.
                if (!resultObj.isNull("dtDetailInfo")) {
                    JSONArray dataArray = resultObj.getJSONArray("dtDetailInfo");
                    resPollDateList.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        PollData resInfo = new PollData();
                        // A key that is absent or JSON null leaves the matching PollData field at
                        // whatever the bean holds by default.
                        if (!object.isNull("ID")) {
                            resInfo.setID(object.getString("ID"));
                        }
                        if (!object.isNull("NUR_ID")) {
                            resInfo.setNUR_ID(object.getString("NUR_ID"));
                        }
                        if (!object.isNull("USID")) {
                            resInfo.setUSID(object.getString("USID"));
                        }
                        if (!object.isNull("RESOURCE_ID")) {
                            resInfo.setRESOURCE_ID(object.getString("RESOURCE_ID"));
                        }


                        if (!object.isNull("RESOURCE_ID")) {
                            resInfo.setRESOURCE_ID(object.getString("RESOURCE_ID"));
                        }
                        if (!object.isNull("RESOURCE_CODE")) {
                            resInfo.setRESOURCE_CODE(object.getString("RESOURCE_CODE"));
                        }
                        if (!object.isNull("RESOURCE_NAME")) {
                            resInfo.setRESOURCE_NAME(object.getString("RESOURCE_NAME"));
                        }
                        if (!object.isNull("RESOURCE_TYPE")) {
                            resInfo.setRESOURCE_TYPE(object.getString("RESOURCE_TYPE"));
                        }
                        if (!object.isNull("RESOURCE_TYPE_NAME")) {
                            resInfo.setRESOURCE_TYPE_NAME(object.getString("RESOURCE_TYPE_NAME"));
                        }
                        if (!object.isNull("HYBRID_ID")) {
                            resInfo.setHYBRID_ID(object.getString("HYBRID_ID"));
                        }
                        if (!object.isNull("HYBRID_CODE")) {
                            resInfo.setHYBRID_CODE(object.getString("HYBRID_CODE"));
                        }
                        if (!object.isNull("HYBRID_NAME")) {
                            resInfo.setHYBRID_NAME(object.getString("HYBRID_NAME"));
                        }
                        if (!object.isNull("HYBRID_TYPE")) {
                            resInfo.setHYBRID_TYPE(object.getString("HYBRID_TYPE"));
                        }
                        if (!object.isNull("HYBRID_TYPE_NAME")) {
                            resInfo.setHYBRID_TYPE_NAME(object.getString("HYBRID_TYPE_NAME"));
                        }
                        if (!object.isNull("INDUCE")) {
                            resInfo.setINDUCE(object.getString("INDUCE"));
                        }
                        if (!object.isNull("NEWCODE")) {
                            resInfo.setNEWCODE(object.getString("NEWCODE"));
                        }



                        if (!object.isNull("STATUS")) {
                            resInfo.setSTATUS(object.getString("STATUS"));
                        }
                        if (!object.isNull("STATUSNAME")) {
                            resInfo.setSTATUSNAME(object.getString("STATUSNAME"));
                        }
                        resPollDateList.add(resInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将实体类转化为字符串
     */
    public void setSaveDataToServer(List<PollData> pollDateList) {
        // Each PollData becomes one object with 17 keys; with org.json a null getter value leaves
        // that key out, and an empty list is sent as "[]".
        JSONArray chooseInfoJson = new JSONArray();
        try {
            for (PollData pollData : pollDateList) {
                JSONObject mapObj = new JSONObject();
                mapObj.put("ID", pollData.getID());
                mapObj.put("NUR_ID", pollData.getNUR_ID());
                mapObj.put("USID", pollData.getUSID());
                mapObj.put("RESOURCE_ID", pollData.getRESOURCE_ID());
                mapObj.put("RESOURCE_CODE", pollData.getRESOURCE_CODE());
                mapObj.put("RESOURCE_NAME", pollData.getRESOURCE_NAME());
                mapObj.put("RESOURCE_TYPE", pollData.getRESOURCE_TYPE());
                mapObj.put("RESOURCE_TYPE_NAME", pollData.getRESOURCE_TYPE_NAME());
                mapObj.put("HYBRID_ID", pollData.getHYBRID_ID());
                mapObj.put("HYBRID_CODE", pollData.getHYBRID_CODE());
                mapObj.put("HYBRID_NAME", pollData.getHYBRID_NAME());
                mapObj.put("HYBRID_TYPE", pollData.getHYBRID_TYPE());
                mapObj.put("HYBRID_TYPE_NAME", pollData.getHYBRID_TYPE_NAME());
                mapObj.put("NEWCODE", pollData.getNEWCODE());
                mapObj.put("INDUCE", pollData.getINDUCE());
                mapObj.put("STATUS", pollData.getSTATUS());
                mapObj.put("STATUSNAME", pollData.getSTATUSNAME());
                chooseInfoJson.put(mapObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fourth parameter is the serialized array; the order matches the four arguments
        // passed to InfoService.savePollData.
        new SavePollDataTask().execute(typeId, OperationDataManager.getInstance().groupId, SharedDataUtil.getUserId(), chooseInfoJson.toString());
    }

    /**
     * Sends the rows on a background thread and reports the outcome on the UI thread.
     */
    class SavePollDataTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {

            return InfoService.savePollData(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);

            if (result.isSuccess()) {
                JSONObject idObj = (JSONObject) result.getAttr();
                try {
                    String jsonId = idObj.getString("SavePollDataNewResult");
                    // The result string is wrapped in parentheses, so "({...})" is trimmed to
                    // "{...}" before parsing; for example "({"status":"0"})" becomes
                    // "{"status":"0"}".
                    jsonId = jsonId.replace("({", "{");
                    jsonId = jsonId.replace("})", "}");
                    JSONObject resultObj = new JSONObject(jsonId);
                    String status = resultObj.getString("status");
                    // On success the plan is fetched again so statusId and the rows reflect the
                    // saved state; this reload does not reopen the loading dialog. A failed
                    // request shows no message, and parse errors are dropped.
                    if (status.equals("0")) {
                        Toast.makeText(PollDataActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        new GetPollDataTask().execute(typeId, OperationDataManager.getInstance().groupId, SharedDataUtil.getUserId());
                    } else {
                        Toast.makeText(PollDataActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Fetches the plan on a background thread, then parses it and refreshes the screen on the UI
     * thread.
     */
    class GetPollDataTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {

            return InfoService.getPollData(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);

            // The loading dialog is dismissed whatever the outcome of the request or the parse.
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                JSONObject idObj = (JSONObject) result.getAttr();
                try {
                    String jsonId = idObj.getString("GetPollDataNewResult");
                    jsonId = jsonId.replace("({", "{");
                    jsonId = jsonId.replace("})", "}");
                    JSONObject resultObj = new JSONObject(jsonId);
                    // Parsing must come before setData so the adapter and the save button see the
                    // new rows and statusId; a failed request or parse leaves the screen as it
                    // was.
                    initServerData(resultObj);
                    setData();
                } catch (Exception e) {
                }
            }
        }

    }
}
