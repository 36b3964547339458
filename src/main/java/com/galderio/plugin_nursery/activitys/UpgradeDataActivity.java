/*
 * Screen that fetches a list of records for one type and group and shows them through one of three
 * list adapters, chosen by typeId. Each row can be confirmed alone, and the whole list can be
 * confirmed or saved. onCreate runs GetUpgradeDataTask, whose result goes through initServerData
 * into resUpgradeDataList and statusId; setData then pushes that list to the active adapter and
 * enables the two buttons only when the header status is "1". Confirm and save turn rows into a
 * JSON array, send it on a background task, and reload the list on success. The isEdit flag and
 * resUpgradaDataListEdit carry unconfirmed row edits across that reload.
 */
package com.galderio.plugin_nursery.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.plugin_nursery.R;
import com.galderio.plugin_nursery.adapters.UpgradeData2Adapter;
import com.galderio.plugin_nursery.adapters.UpgradeData3Adapter;
import com.galderio.plugin_nursery.adapters.UpgradeDataAdapter;
import com.galderio.plugin_nursery.bean.UpgradeData;
import com.galderio.plugin_nursery.data.OperationDataManager;
import com.galderio.plugin_nursery.service.InfoService;
import com.galderio.plugin_nursery.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the two bottom buttons. The inner onClickListener
 * field handles per-row confirm buttons inside the list.
 */
public class UpgradeDataActivity extends Activity implements View.OnClickListener {

    private Context mContext;

    private LoadingDialog loadingDialog;

    /**
     * Three alternative button bars. initView shows exactly one of them for the known typeId
     * values.
     */
    private LinearLayout ll_opera_1, ll_opera_2, ll_opera_3;

    private TextView tv_upgrade,tv_save;

    private ListView listview;

    private UpgradeDataAdapter upgradeDataAdapter;
    private UpgradeData2Adapter upgradeData2Adapter;
    private UpgradeData3Adapter upgradeData3Adapter;

    /**
     * The "1" default is replaced in onCreate by the intent extra, so the launcher must pass
     * "typeId" for initView's equals calls to work.
     */
    private String typeId = "1", typeName = "";

    /**
     * Filled from the first dtHeadInfo entry. setData enables the buttons only when statusId is
     * "1"; before the first load it is null, so they start disabled.
     */
    private String statusId,statusName;

    /**
     * Rows of the current load. initServerData replaces its contents on each successful fetch, and
     * the adapters receive this same list instance.
     */
    List<UpgradeData> resUpgradeDataList = new ArrayList<>();
    /**
     * Snapshot of row objects taken just before a single-row confirm. After the reload, setData
     * copies PANICLE back from the entries flagged isEdit, so edits in other rows survive the
     * refresh.
     */
    List<UpgradeData> resUpgradaDataListEdit = new ArrayList<>();

    /**
     * initView must run before setData, because setData uses the adapter and the button fields
     * that initView assigns. isEdit is reset so the first load restores no snapshot.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_data);
        mContext = this;

        typeId = getIntent().getStringExtra("typeId");
        typeName = getIntent().getStringExtra("typeName");

        loadingDialog = LoadingDialog.createDialog(this);

        initView();
        setData();
        loadingDialog.show();
        isEdit = false;
        // Task parameters are positional: type id, current group id, user id. GetUpgradeDataTask
        // reads them as params[0..2].
        new GetUpgradeDataTask().execute(new String[]{typeId, OperationDataManager.getInstance().groupId, SharedDataUtil.getUserId()});
    }

    /**
     * Picks the adapter and the visible button bar from typeId: "3"/"4" use UpgradeDataAdapter and
     * bar 1, "2" uses UpgradeData2Adapter and bar 2, "5"/"6" use UpgradeData3Adapter and bar 3.
     * For any other value no adapter is set, and the list view stays without one. Every adapter
     * gets onClickListener for its per-row buttons.
     */
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收获确认");

        listview = (ListView) findViewById(R.id.listview);

        ll_opera_1 = (LinearLayout) findViewById(R.id.ll_opera_1);
        ll_opera_2 = (LinearLayout) findViewById(R.id.ll_opera_2);
        ll_opera_3 = (LinearLayout) findViewById(R.id.ll_opera_3);

        if (typeId.equals("3") || typeId.equals("4")) {
            upgradeDataAdapter = new UpgradeDataAdapter(mContext, onClickListener);
            listview.setAdapter(upgradeDataAdapter);

            ll_opera_1.setVisibility(View.VISIBLE);
            ll_opera_2.setVisibility(View.GONE);
            ll_opera_3.setVisibility(View.GONE);
        } else if (typeId.equals("2")) {
            upgradeData2Adapter = new UpgradeData2Adapter(mContext, onClickListener);
            listview.setAdapter(upgradeData2Adapter);

            ll_opera_1.setVisibility(View.GONE);
            ll_opera_2.setVisibility(View.VISIBLE);
            ll_opera_3.setVisibility(View.GONE);
        } else if (typeId.equals("5") || typeId.equals("6")) {
            upgradeData3Adapter = new UpgradeData3Adapter(mContext, onClickListener);
            listview.setAdapter(upgradeData3Adapter);

            ll_opera_1.setVisibility(View.GONE);
            ll_opera_2.setVisibility(View.GONE);
            ll_opera_3.setVisibility(View.VISIBLE);
        }

        tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_upgrade.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    /**
     * Refreshes the adapter and button state from the current fields. It is called once with an
     * empty list on create, and again after each fetch.
     */
    public void setData() {
        // Restore step, used only after a confirm. For every snapshot row whose isEdit is set, the
        // freshly loaded row with the same ID gets isEdit=true and the snapshot's PANICLE.
        // Example: the snapshot holds row A (edited, PANICLE "12") and row B (just confirmed,
        // isEdit cleared). The reload gets new objects for A and B, A is given "12" again, and B
        // keeps the server value.
        if (isEdit) {
            for (int i = 0; i < resUpgradaDataListEdit.size(); i++) {
                if(resUpgradaDataListEdit.get(i).isEdit){
                    for (int j = 0; j < resUpgradeDataList.size(); j++) {
                        // Matching by ID stops at the first hit. A snapshot row with no
                        // counterpart in the new list is dropped.
                        if(resUpgradeDataList.get(j).getID().equals(resUpgradaDataListEdit.get(i).getID())){
                            resUpgradeDataList.get(j).isEdit = true;
                            resUpgradeDataList.get(j).setPANICLE(resUpgradaDataListEdit.get(i).getPANICLE());
                            break;
                        }
                    }
                }
            }
        }
        // Same typeId branches as initView, so only the adapter created there is touched.
        if (typeId.equals("3") || typeId.equals("4")) {
            upgradeDataAdapter.setList(resUpgradeDataList);
            upgradeDataAdapter.notifyDataSetChanged();
        } else if (typeId.equals("2")) {
            upgradeData2Adapter.setList(resUpgradeDataList);
            upgradeData2Adapter.notifyDataSetChanged();
        } else if (typeId.equals("5") || typeId.equals("6")) {
            upgradeData3Adapter.setList(resUpgradeDataList);
            upgradeData3Adapter.notifyDataSetChanged();
        }

        // Both buttons are enabled and shown blue only for status "1". Any other or missing status
        // disables them and shows the gray background.
        if (!TextUtils.isEmpty(statusId) && statusId.equals("1")) {
            tv_upgrade.setEnabled(true);
            tv_upgrade.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_item));
            tv_save.setEnabled(true);
            tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_item));
        } else {
            tv_upgrade.setEnabled(false);
            tv_upgrade.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray2_item));
            tv_save.setEnabled(false);
            tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray2_item));
        }

    }

    /**
     * Set true only by a successful confirm and read by the next setData. It tells setData to
     * merge the snapshot into the reloaded list.
     */
    boolean isEdit = false;


    /**
     * 返回
     *
     * @param view
     */
    public void onTitleBack(View view) {
        finish();
    }

    /**
     * Per-row confirm handler shared by all three adapters. It sends just the tapped row, and
     * first snapshots the whole list so other rows' edits can be restored after the reload.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must hold the row's position as an Integer. The cast fails
            // for any other tag.
            final int position = (int) v.getTag();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // A panicle count of exactly "0" asks the user to confirm first. Cancelling only
            // closes the dialog, and nothing is sent.
            if (resUpgradeDataList.get(position).getPANICLE().equals("0")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("收获穗数为0，是否确认？");
                builder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing isEdit on the confirmed row keeps the restore step in setData
                        // from overwriting the server's value for it. The other rows are copied by
                        // reference, so their current flags and values go into the snapshot.
                        UpgradeData upgradeData = resUpgradeDataList.get(position);
                        upgradeData.isEdit = false;
                        resUpgradaDataListEdit.clear();
                        for (UpgradeData upgradeData1 : resUpgradeDataList) {
                            resUpgradaDataListEdit.add(upgradeData1);
                        }
                        // Only the tapped row goes into the request body, as a one-element array.
                        List<UpgradeData> confirmList = new ArrayList<>();
                        confirmList.add(upgradeData);
                        setConfirmDataToServer(confirmList);

                    }
                });
                builder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                // Same steps as the dialog's confirm branch, run at once when the count is not
                // "0".
                UpgradeData upgradeData = resUpgradeDataList.get(position);
                upgradeData.isEdit = false;
                resUpgradaDataListEdit.clear();
                for (UpgradeData upgradeData1 : resUpgradeDataList) {
                    resUpgradaDataListEdit.add(upgradeData1);
                }
                List<UpgradeData> confirmList = new ArrayList<>();
                confirmList.add(upgradeData);
                setConfirmDataToServer(confirmList);
            }
        }
    };

    /**
     * Bottom buttons: tv_upgrade confirms every row, tv_save saves every row. Both send the full
     * resUpgradeDataList.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_upgrade) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard if it is showing, and does nothing otherwise.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The snapshot is emptied because every row is being confirmed, so the restore after
            // the reload finds nothing to copy back.
            resUpgradaDataListEdit.clear();
            setConfirmDataToServer(resUpgradeDataList);
        } else if (v.getId() == R.id.tv_save) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The snapshot is left as is. A successful save sets isEdit to false, so setData does
            // not read it.
            setSaveDataToServer(resUpgradeDataList);
        }
    }

    /**
     * Parses a fetch response into statusId/statusName and a fresh resUpgradeDataList. Only the
     * first dtHeadInfo element is read. A missing header key leaves the previous value. A missing
     * dtDetailInfo keeps the old rows. A JSONException is caught and logged, and any rows already
     * added stay in the list.
     */
    public void initServerData(JSONObject obj) {
        JSONObject item;
        try {
            // A missing "status" key counts as success, the same as "0". Any other status leaves
            // every field unchanged.
            if (obj.isNull("status") || obj.getString("status").equals("0")) {
                if (!obj.isNull("dtHeadInfo") && obj.getJSONArray("dtHeadInfo").length() > 0) {
                    JSONArray ar = obj.getJSONArray("dtHeadInfo");
                    item = ar.getJSONObject(0);
                    if (!item.isNull("STATUS")) {
                        statusId = item.getString("STATUS");
                    }
                    if (!item.isNull("STATUSNAME")) {
                        statusName = item.getString("STATUSNAME");
                    }
                }
                if (!obj.isNull("dtDetailInfo")) {
                    JSONArray ar = obj.getJSONArray("dtDetailInfo");
                    // Cleared only once dtDetailInfo is present, so an empty array yields an empty
                    // list, while a missing key does not.
                    resUpgradeDataList.clear();
                    for (int i = 0; i < ar.length(); i++) {
                        item = ar.getJSONObject(i);
                        UpgradeData upgradeData = new UpgradeData();
                        // Each key is copied only when present and non-null. Absent keys leave the
                        // UpgradeData field at whatever its constructor sets.
                        if (!item.isNull("ID")) {
                            upgradeData.setID(item.getString("ID"));
                        }
                        if (!item.isNull("NUR_ID")) {
                            upgradeData.setNUR_ID(item.getString("NUR_ID"));
                        }
                        if (!item.isNull("USID")) {
                            upgradeData.setUSID(item.getString("USID"));
                        }
                        if (!item.isNull("RESOURCE_ID")) {
                            upgradeData.setRESOURCE_ID(item.getString("RESOURCE_ID"));
                        }
                        if (!item.isNull("RESOURCE_CODE")) {
                            upgradeData.setRESOURCE_CODE(item.getString("RESOURCE_CODE"));
                        }
                        if (!item.isNull("RESOURCE_NAME")) {
                            upgradeData.setRESOURCE_NAME(item.getString("RESOURCE_NAME"));
                        }
                        if (!item.isNull("RESOURCE_TYPE")) {
                            upgradeData.setRESOURCE_TYPE(item.getString("RESOURCE_TYPE"));
                        }
                        if (!item.isNull("RESOURCE_TYPE_NAME")) {
                            upgradeData.setRESOURCE_TYPE_NAME(item.getString("RESOURCE_TYPE_NAME"));
                        }
                        if (!item.isNull("HYBRID_ID")) {
                            upgradeData.setHYBRID_ID(item.getString("HYBRID_ID"));
                        }
                        if (!item.isNull("HYBRID_CODE")) {
                            upgradeData.setHYBRID_CODE(item.getString("HYBRID_CODE"));
                        }
                        if (!item.isNull("HYBRID_NAME")) {
                            upgradeData.setHYBRID_NAME(item.getString("HYBRID_NAME"));
                        }
                        if (!item.isNull("HYBRID_TYPE")) {
                            upgradeData.setHYBRID_TYPE(item.getString("HYBRID_TYPE"));
                        }
                        if (!item.isNull("HYBRID_TYPE_NAME")) {
                            upgradeData.setHYBRID_TYPE_NAME(item.getString("HYBRID_TYPE_NAME"));
                        }
                        if (!item.isNull("NEWCODE")) {
                            upgradeData.setNEWCODE(item.getString("NEWCODE"));
                        }
                        if (!item.isNull("STICKCNT")) {
                            upgradeData.setSTICKCNT(item.getString("STICKCNT"));
                        }
                        if (!item.isNull("PANICLE")) {
                            upgradeData.setPANICLE(item.getString("PANICLE"));
                        }
                        if (!item.isNull("STATUS")) {
                            upgradeData.setSTATUS(item.getString("STATUS"));
                        }
                        if (!item.isNull("STATUSNAME")) {
                            upgradeData.setSTATUSNAME(item.getString("STATUSNAME"));
                        }
                        resUpgradeDataList.add(upgradeData);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the given rows with the same keys initServerData reads, then starts
     * UpgradeDataTask. If a put throws, the rows already serialized are still sent. A null getter
     * value makes JSONObject.put drop that key from the object.
     */
    public void setConfirmDataToServer(List<UpgradeData> list) {
        JSONArray ja = new JSONArray();
        JSONObject item;

        try {
            for (UpgradeData upgradeData : list) {
                item = new JSONObject();
                item.put("ID", upgradeData.getID());
                item.put("NUR_ID", upgradeData.getNUR_ID());
                item.put("USID", upgradeData.getUSID());
                item.put("RESOURCE_ID", upgradeData.getRESOURCE_ID());
                item.put("RESOURCE_CODE", upgradeData.getRESOURCE_CODE());
                item.put("RESOURCE_NAME", upgradeData.getRESOURCE_NAME());
                item.put("RESOURCE_TYPE", upgradeData.getRESOURCE_TYPE());
                item.put("RESOURCE_TYPE_NAME", upgradeData.getRESOURCE_TYPE_NAME());
                item.put("HYBRID_ID", upgradeData.getHYBRID_ID());
                item.put("HYBRID_CODE", upgradeData.getHYBRID_CODE());
                item.put("HYBRID_NAME", upgradeData.getHYBRID_NAME());
                item.put("HYBRID_TYPE", upgradeData.getHYBRID_TYPE());
                item.put("HYBRID_TYPE_NAME", upgradeData.getHYBRID_TYPE_NAME());
                item.put("NEWCODE", upgradeData.getNEWCODE());
                item.put("STICKCNT", upgradeData.getSTICKCNT());
                item.put("PANICLE", upgradeData.getPANICLE());
                item.put("STATUS", upgradeData.getSTATUS());
                item.put("STATUSNAME", upgradeData.getSTATUSNAME());
                ja.put(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parameter order is type id, group id, user id, JSON array text, which matches
        // params[0..3] in UpgradeDataTask.
        new UpgradeDataTask().execute(new String[]{typeId, OperationDataManager.getInstance().groupId, SharedDataUtil.getUserId(), ja.toString()});

    }

    /**
     * Same serialization as setConfirmDataToServer, but it starts SaveUpgradeDataTask, which calls
     * a different service method.
     */
    public void setSaveDataToServer(List<UpgradeData> list) {
        JSONArray ja = new JSONArray();
        JSONObject item;

        try {
            for (UpgradeData upgradeData : list) {
                item = new JSONObject();
                item.put("ID", upgradeData.getID());
                item.put("NUR_ID", upgradeData.getNUR_ID());
                item.put("USID", upgradeData.getUSID());
                item.put("RESOURCE_ID", upgradeData.getRESOURCE_ID());
                item.put("RESOURCE_CODE", upgradeData.getRESOURCE_CODE());
                item.put("RESOURCE_NAME", upgradeData.getRESOURCE_NAME());
                item.put("RESOURCE_TYPE", upgradeData.getRESOURCE_TYPE());
                item.put("RESOURCE_TYPE_NAME", upgradeData.getRESOURCE_TYPE_NAME());
                item.put("HYBRID_ID", upgradeData.getHYBRID_ID());
                item.put("HYBRID_CODE", upgradeData.getHYBRID_CODE());
                item.put("HYBRID_NAME", upgradeData.getHYBRID_NAME());
                item.put("HYBRID_TYPE", upgradeData.getHYBRID_TYPE());
                item.put("HYBRID_TYPE_NAME", upgradeData.getHYBRID_TYPE_NAME());
                item.put("NEWCODE", upgradeData.getNEWCODE());
                item.put("STICKCNT", upgradeData.getSTICKCNT());
                item.put("PANICLE", upgradeData.getPANICLE());
                item.put("STATUS", upgradeData.getSTATUS());
                item.put("STATUSNAME", upgradeData.getSTATUSNAME());
                ja.put(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new SaveUpgradeDataTask().execute(new String[]{typeId, OperationDataManager.getInstance().groupId, SharedDataUtil.getUserId(), ja.toString()});

    }

    /**
     * Sends a confirm request off the UI thread and reports the outcome on it. A failed Result, or
     * any parse error, ends silently with no message.
     */
    class UpgradeDataTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            return InfoService.upgradeData(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                // The wanted reply is a string under "UpgradeDataNewResult". The replace calls
                // strip a surrounding pair of parentheses, so "({\"status\":\"0\"})" becomes
                // "{\"status\":\"0\"}" before parsing. Both replacements apply anywhere in the
                // text, not only at the ends.
                JSONObject obj = (JSONObject) result.getAttr();
                try {
                    String json = obj.getString("UpgradeDataNewResult");
                    json = json.replace("({", "{").replace("})", "}");
                    obj = new JSONObject(json);
                    if (obj.getString("status").equals("0")) {
                        Toast.makeText(UpgradeDataActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
                        // isEdit is set before the refetch, so the setData run after it merges the
                        // snapshot from a single-row confirm. After a confirm-all the snapshot is
                        // empty and nothing changes.
                        isEdit = true;
                        new GetUpgradeDataTask().execute(new String[]{typeId, OperationDataManager.getInstance().groupId, SharedDataUtil.getUserId()});
                    } else {
                        Toast.makeText(UpgradeDataActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Save counterpart of UpgradeDataTask. It reads its reply from "SaveUpgradeDataNewResult" and
     * unwraps it the same way.
     */
    class SaveUpgradeDataTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            return InfoService.saveUpgradeData(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                JSONObject obj = (JSONObject) result.getAttr();
                try {
                    String json = obj.getString("SaveUpgradeDataNewResult");
                    json = json.replace("({", "{").replace("})", "}");
                    obj = new JSONObject(json);
                    if (obj.getString("status").equals("0")) {
                        Toast.makeText(UpgradeDataActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        // Saved values now come from the server, so the reload skips the snapshot
                        // merge.
                        isEdit = false;
                        new GetUpgradeDataTask().execute(new String[]{typeId, OperationDataManager.getInstance().groupId, SharedDataUtil.getUserId()});
                    } else {
                        Toast.makeText(UpgradeDataActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Fetch task used on create and after every successful confirm or save. It feeds
     * initServerData and then setData on the UI thread.
     */
    class GetUpgradeDataTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            return InfoService.getUpgradeData(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // Dismissed before the result is checked, so the dialog closes on failure too. A
            // failed fetch leaves the list and buttons as they were.
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                JSONObject obj = (JSONObject) result.getAttr();
                try {
                    String json = obj.getString("GetUpgradeDataNewResult");
                    json = json.replace("({", "{").replace("})", "}");
                    obj = new JSONObject(json);
                    // Parse first, then render. setData needs the new statusId and rows that
                    // initServerData sets.
                    initServerData(obj);
                    setData();
                } catch (Exception e) {
                }
            }
        }
    }

}
