/*
 * Shows a table of resource search results. onCreate reads the search filters from the Intent,
 * shows a loading dialog and starts GetResourceInfo, which queries InfoService off the main
 * thread. onPostExecute unwraps the server reply, keeps each result row as JSON text in
 * resourceInfoList and calls showData. showData turns those rows into column titles for the
 * ll_table header and value rows for InfoManagerAdapter. Every outcome of the request dismisses
 * the loading dialog.
 */
package com.galderio.plugin_resource.activitys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.plugin_resource.R;
import com.galderio.plugin_resource.adapters.InfoManagerAdapter;
import com.galderio.plugin_resource.service.InfoService;
import com.galderio.plugin_resource.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoDataShowActivity extends Activity {
    ListView lv_list;
    InfoManagerAdapter resourceInfoManagerAdapter;
    /**
     * The default "1" is replaced in onCreate by the seedType Intent extra, which then decides the
     * argument count passed to the request.
     */
    String seedType = "1";
    String code = "";
    String name = "";
    String searchInfo = "";
    String lx,ssq,sd,mode;
    /**
     * Holds the JSON text of each result row; it is cleared before every refill and parsed again
     * in showData.
     */
    List<String> resourceInfoList = new ArrayList<>();
    /**
     * Looked up in showData and setData rather than in initView.
     */
    LinearLayout ll_table;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_data);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        seedType = getIntent().getStringExtra("seedType");
        code = getIntent().getStringExtra("code");
        name = getIntent().getStringExtra("name");
        searchInfo = getIntent().getStringExtra("searchInfo");
        lx = getIntent().getStringExtra("lx");
        ssq = getIntent().getStringExtra("ssq");
        sd = getIntent().getStringExtra("sd");
        mode = getIntent().getStringExtra("mode");
        // The dialog is shown before the task starts; each branch of onPostExecute dismisses it.
        loadingDialog = LoadingDialog.createDialog(this);
        loadingDialog.show();
        // Argument order must match the indices read in doInBackground: with seedType "1" there
        // are nine arguments (…, lx, ssq, sd, mode, searchInfo), otherwise ssq and sd are left
        // out, giving seven (…, lx, mode, searchInfo).
        if(seedType.equals("1"))
            new GetResourceInfo().execute(seedType, SharedDataUtil.getUserId(), code, name, lx, ssq, sd, mode, searchInfo);
        else {
            new GetResourceInfo().execute(seedType, SharedDataUtil.getUserId(), code, name, lx, mode,searchInfo);
        }
    }

    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("信息查询结果");
        lv_list = (ListView) findViewById(R.id.lv_list);
        resourceInfoManagerAdapter = new InfoManagerAdapter(this);
        lv_list.setAdapter(resourceInfoManagerAdapter);
    }

    class GetResourceInfo extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... strings) {
            // Tests the field rather than strings[0]; both hold the same value because onCreate
            // passed the field as the first argument.
            if(seedType.equals("1")){
                return InfoService.getResourceInfo(strings[0],strings[1],strings[2],strings[3],strings[4],strings[5],strings[6],strings[7],strings[8]);
            }else {
                return InfoService.getResourceInfo(strings[0],strings[1],strings[2],strings[3],strings[4],strings[5],strings[6]);
            }
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // The payload arrives as a string inside the GetResourceInfoNewResult member, so it is
            // read as text and parsed a second time.
            JSONObject json1 = (JSONObject)result.getAttr();
            String strJson = null;
            try {
                strJson = json1.getString("GetResourceInfoNewResult");
                // Strips a wrapping parenthesis pair, e.g. ({"status":"1"}) becomes
                // {"status":"1"}; String.replace changes every occurrence, including any inside
                // the values.
                strJson = strJson.replace("({","{");
                strJson = strJson.replace("})","}");
                JSONObject json = new JSONObject(strJson);
                // Clearing here keeps a new reply from appending to rows from an earlier one.
                resourceInfoList.clear();
                // A status of "1" shows the rows. Any other non-"0" status, or a missing status,
                // shows a toast. A status of "0" means nothing matched. A JSONException is printed
                // and shows the same failure toast.
                if(!json.isNull("status")){
                    if(!json.getString("status").equals("0")){
                        if(json.getString("status").equals("1")){
                            // Each row object is stored as its JSON text, and showData parses it
                            // back into keys and values.
                            JSONArray resdetaildata = json.getJSONArray("resdetaildata");
                            for(int i = 0; i < resdetaildata.length(); i++){
                                JSONObject object = resdetaildata.getJSONObject(i);
                                resourceInfoList.add(object.toString());
                            }
                            showData();
                            loadingDialog.dismiss();
                        }else {
                            loadingDialog.dismiss();
                            Toast.makeText(InfoDataShowActivity.this, StringUtils.getString(R.string.kucunshujuhuoqushibai), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // showData runs on the empty list so that any earlier header and rows are
                        // cleared before the toast.
                        showData();
                        loadingDialog.dismiss();
                        Toast.makeText(InfoDataShowActivity.this, StringUtils.getString(R.string.meiyouxiangguanshuju), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    loadingDialog.dismiss();
                    Toast.makeText(InfoDataShowActivity.this, StringUtils.getString(R.string.kucunshujuhuoqushibai), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loadingDialog.dismiss();
                Toast.makeText(InfoDataShowActivity.this, StringUtils.getString(R.string.kucunshujuhuoqushibai), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Builds the same header and rows as showData, with identical steps.
     */
    public void setData(){
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        if(resourceInfoList.size() > 0){
            List<String> tableTitle = new ArrayList<>();
            List<List<String>> tableData = new ArrayList<>();
            for (int i = 0; i < resourceInfoList.size(); i++){
                tableTitle.clear();
                String data = resourceInfoList.get(i);
                data.replace("{","");
                data.replace("}","");
                List<String> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(data);
                    Iterator<String> iterator = json.keys();
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        String value = json.optString(key);
                        tableTitle.add(key);
                        list.add(value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tableData.add(list);
            }
            showTableView(tableTitle);
            showDataView(tableData);
        }else {
            ll_table.removeAllViews();
            List<List<String>> tableData = new ArrayList<>();
            resourceInfoManagerAdapter.addList(tableData);
            resourceInfoManagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a View so it matches the android:onClick handler signature.
     */
    public void onTitleBack(View view) {
        finish();
    }

    /**
     * Old header cells are removed first so repeated calls do not stack; each title cell gets
     * weight 1, so spare width is split evenly, the same layout params the adapter gives content
     * cells.
     */
    public void showTableView(List<String> tableTitle){
        ll_table.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for(int i = 0; i < tableTitle.size(); i++){
            View view = inflater.inflate(R.layout.layout_table_title_res, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    , 1));
            TextView tv_table_title = (TextView) view.findViewById(R.id.tv_table_title);
            tv_table_title.setText(tableTitle.get(i));
            ll_table.addView(view);
        }
    }

    /**
     * addList replaces the adapter's rows, and notifyDataSetChanged makes the ListView redraw;
     * this runs from onPostExecute, on the UI thread.
     */
    public void showDataView(List<List<String>> tableData){
        resourceInfoManagerAdapter.addList(tableData);
        resourceInfoManagerAdapter.notifyDataSetChanged();
    }

    /**
     * Parses each stored row and collects its keys as column titles and its values as one row of
     * cells. For example, the rows {"a":"1","b":"2"} and {"a":"3","b":"4"} give the header [a, b]
     * and the data [[1, 2], [3, 4]].
     */
    public void showData(){
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        if(resourceInfoList.size() > 0){
            List<String> tableTitle = new ArrayList<>();
            List<List<String>> tableData = new ArrayList<>();
            for (int i = 0; i < resourceInfoList.size(); i++){
                // The titles are cleared for each row, so the header ends up holding the keys of
                // the last row only; if that row fails to parse, the header is empty.
                tableTitle.clear();
                String data = resourceInfoList.get(i);
                data.replace("{","");
                data.replace("}","");
                List<String> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(data);
                    Iterator<String> iterator = json.keys();
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        String value = json.optString(key);
                        tableTitle.add(key);
                        list.add(value);
                    }
                } catch (JSONException e) {
                    // A row that fails to parse is still added, as an empty list, so the row count
                    // stays equal to resourceInfoList.
                    e.printStackTrace();
                }
                tableData.add(list);
            }
            showTableView(tableTitle);
            showDataView(tableData);
        }else {
            // With no rows, both the header and the list are emptied, so nothing from an earlier
            // search remains on screen.
            ll_table.removeAllViews();
            List<List<String>> tableData = new ArrayList<>();
            resourceInfoManagerAdapter.addList(tableData);
            resourceInfoManagerAdapter.notifyDataSetChanged();
        }
    }
}
