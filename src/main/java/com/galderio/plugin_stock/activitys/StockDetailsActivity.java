/*
 * Shows a stock table for resource or hybrid material, chosen by the integer "type" extra that
 * StockQueryActivity sets to 1 or 2. initView fills filter spinners from JSON lists held in
 * SharedDataUtil, and pairs each spinner with a map from display name to the ID that the server
 * expects; breed names map to a GUID. Both onCreate and the search button start a GetStockInfo
 * task with nine string arguments in a fixed order. Its onPostExecute refills the shared list and
 * calls showData, which turns each row's raw JSON into a header row and string cells for
 * StockDetailsAdapter. Tapping a row passes that StockInfo to StockDetailsInfoActivity.
 */
package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_stock.R;
import com.galderio.plugin_stock.adapters.StockDetailsAdapter;
import com.galderio.plugin_stock.bean.StockInfo;
import com.galderio.plugin_stock.service.StockService;
import com.galderio.plugin_stock.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存信息
 */

public class StockDetailsActivity extends Activity {


    Context mContext;
    ListView lv_list;
    StockDetailsAdapter stockDetailsAdapter;
    EditText et_number, et_name;
    Button btn_search;

    LinearLayout ll_table;
    /**
     * Free-text filters, read from the edit boxes only when search is clicked. Both stay null
     * until the first click, so the request from onCreate sends null for them.
     */
    String number, name;

    Spinner spinner_breed;

    Spinner spinner_group, spinner_type, spinner_gen, spinner_hybird;
    LinearLayout ll_group, ll_type, ll_gen, ll_hybird;

    /**
     * Each hm_ map takes a spinner's display name to its ID. If a name repeats, only the last ID
     * is kept, but both entries still appear in the spinner.
     */
    HashMap<String, String> hm_group = new HashMap<String, String>();
    HashMap<String, String> hm_type = new HashMap<String, String>();
    HashMap<String, String> hm_gen = new HashMap<String, String>();
    HashMap<String, String> hm_hybird = new HashMap<String, String>();

    /**
     * GUID of the selected breed, looked up again in breed_mode before every request.
     */
    String mode;
    private LoadingDialog loadingDialog;

    TextView tv_des;

    int type = 1;//1:资源 2:杂交

    /**
     * Rows of the latest response in server order. List view positions index straight into this
     * list, which the row click depends on.
     */
    List<StockInfo> list = new ArrayList<StockInfo>();

    HashMap<String, String> breed_mode = new HashMap<String, String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_details);
        // Keeps the soft keyboard hidden on entry even though the screen has edit boxes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContext = this;
        // Defaults to 1 when the extra is absent. It must be read before initView, because
        // initView uses it to decide which filter spinners to show and which breed list to load.
        type = getIntent().getIntExtra("type", 1);
        initView();
        setData();
        loadingDialog.show();
        // If the breed spinner is empty, getSelectedItem returns null, so mode is null and the
        // request goes out without a breed.
        mode = breed_mode.get(spinner_breed.getSelectedItem());
        // The first load sends "0" for the group, type, generation and hybrid slots. The argument
        // order is type, user id, number, name, group ID, type ID, generation ID, hybrid ID, breed
        // GUID, and doInBackground reads the arguments by position.
        new GetStockInfo().execute(type + "", SharedDataUtil.getUserId(), number, name, "0", "0", "0", "0", mode);
    }

    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(StringUtils.getString(R.string.kucunxiangqing));
        loadingDialog = LoadingDialog.createDialog(this);
        lv_list = findViewById(R.id.lv_list);
        stockDetailsAdapter = new StockDetailsAdapter(StockDetailsActivity.this);
        lv_list.setAdapter(stockDetailsAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // StockInfo travels as a serializable extra, and the detail screen reads it back
                // with getSerializableExtra under the same "info" key.
                Intent intent = new Intent(StockDetailsActivity.this, StockDetailsInfoActivity.class);
                intent.putExtra("info", list.get(position));
                startActivity(intent);
            }
        });
        et_number = findViewById(R.id.et_number);
        et_name = findViewById(R.id.et_name);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only in onPostExecute, so it stays up for the whole
                // request.
                loadingDialog.show();
                number = et_number.getText().toString();
                name = et_name.getText().toString();
                if (type == 1) {
                    String group = spinner_group.getSelectedItem().toString();
                    // This local shadows the type field, which is why the execute call below uses
                    // StockDetailsActivity.this.type.
                    String type = spinner_type.getSelectedItem().toString();
                    String gen = spinner_gen.getSelectedItem().toString();
                    mode = breed_mode.get(spinner_breed.getSelectedItem());
                    // The generation ID is sent only while ll_gen is on screen, which is when the
                    // type spinner holds the one name checked in initTypeView; otherwise "0" goes
                    // out. The hybrid slot is always "0" in resource mode.
                    new GetStockInfo().execute(StockDetailsActivity.this.type + "", SharedDataUtil.getUserId(), number, name, hm_group.get(group), hm_type.get(type), ll_gen.isShown() ? hm_gen.get(gen) : "0", "0", mode);
                } else {
                    String hybird = spinner_hybird.getSelectedItem().toString();
                    mode = breed_mode.get(spinner_breed.getSelectedItem());
                    // Hybrid mode has no group, type or generation filters, so those three slots
                    // are sent as "0".
                    new GetStockInfo().execute(StockDetailsActivity.this.type + "", SharedDataUtil.getUserId(), number, name, "0", "0", "0", hm_hybird.get(hybird), mode);
                }
            }
        });

        tv_des = findViewById(R.id.tv_des);
        spinner_group = findViewById(R.id.spinner_group);
        spinner_type = findViewById(R.id.spinner_type);
        spinner_gen = findViewById(R.id.spinner_gen);
        spinner_hybird = findViewById(R.id.spinner_hybird);

        ll_group = findViewById(R.id.ll_group);
        ll_type = findViewById(R.id.ll_type);
        ll_gen = findViewById(R.id.ll_gen);
        ll_hybird = findViewById(R.id.ll_hybird);

        // Only the layouts for the current mode are made visible here; the others keep whatever
        // visibility the layout file gives them.
        if (type == 1) {
            initGroupView();
            initTypeView();
            initGenView();
        } else {
            initHybirdView();
        }

        // The breed spinner is filled in both modes, but from a different stored list in each.
        initBreed();
    }

    /**
     * Parses the stored group list as a JSON array of objects with NAME and ID. It fills hm_group
     * and the spinner entries in the same pass, so they stay in step. On a parse error the
     * exception is only printed and the spinner gets no adapter.
     */
    public void initGroupView() {
        ll_group.setVisibility(View.VISIBLE);
        hm_group.clear();
        List<String> group_list = new ArrayList<String>();
        JSONArray array = null;
        try {
            array = new JSONArray(SharedDataUtil.getDtBaseGroup());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                hm_group.put(object.getString("NAME"), object.getString("ID"));
                group_list.add(object.getString("NAME"));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, group_list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_group.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void initTypeView() {
        ll_type.setVisibility(View.VISIBLE);
        hm_type.clear();
        List<String> type_list = new ArrayList<String>();
        JSONArray array = null;
        try {
            array = new JSONArray(SharedDataUtil.getDtBaseType());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                hm_type.put(object.getString("NAME"), object.getString("ID"));
                type_list.add(object.getString("NAME"));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, type_list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_type.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shows the generation row only for one fixed type name. Spinner also reports its initial
        // selection, so after startup the row's visibility follows the first type entry rather
        // than the VISIBLE set in initGenView.
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String select = (String) spinner_type.getSelectedItem();
                if (select.equals("自交系")) {
                    ll_gen.setVisibility(View.VISIBLE);
                } else {
                    ll_gen.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same NAME-to-ID parsing as initGroupView, for the generation list.
     */
    public void initGenView() {
        ll_gen.setVisibility(View.VISIBLE);
        hm_gen.clear();
        List<String> gen_list = new ArrayList<String>();
        JSONArray array = null;
        try {
            array = new JSONArray(SharedDataUtil.getDtBaseGen());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                hm_gen.put(object.getString("NAME"), object.getString("ID"));
                gen_list.add(object.getString("NAME"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, gen_list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_gen.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same NAME-to-ID parsing, for the hybrid type list used only when type is not 1.
     */
    public void initHybirdView() {
        ll_hybird.setVisibility(View.VISIBLE);
        hm_hybird.clear();
        List<String> hybird_list = new ArrayList<String>();
        JSONArray array = null;
        try {
            array = new JSONArray(SharedDataUtil.getDtHybirdType());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                hm_hybird.put(object.getString("NAME"), object.getString("ID"));
                hybird_list.add(object.getString("NAME"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, hybird_list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_hybird.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Breed entries map NAME to GUID instead of ID, from the resource or hybrid breed list
     * depending on type. The selection listener is empty, so a new breed takes effect only on the
     * next search. The closed spinner uses this module's own item layout.
     */
    public void initBreed() {
        spinner_breed = findViewById(R.id.spinner_breed);
        spinner_breed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        breed_mode.clear();
        List<String> breed_list = new ArrayList<String>();
        JSONArray array = null;
        try {
            if (type == 1) {
                array = new JSONArray(SharedDataUtil.getDtResBreed());
            } else {
                array = new JSONArray(SharedDataUtil.getDtHyBreed());
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                breed_mode.put(object.getString("NAME"), object.getString("GUID"));
                breed_list.add(object.getString("NAME"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.simple_spinner_item_customize_middle, breed_list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_breed.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void onTitleBack(View view) {
        finish();
    }

    public void setData() {
    }

    /**
     * Runs the stock request off the main thread. doInBackground passes the nine strings to
     * StockService.getStockInfo by position, so every caller must keep the same argument order.
     */
    class GetStockInfo extends AsyncTask<String, Void, com.galderio.plugin_common.utils.http.Result<Void>> {
        @Override
        protected com.galderio.plugin_common.utils.http.Result<Void> doInBackground(String... strings) {
            return StockService.getStockInfo(strings[0], strings[1], strings[2], strings[3], strings[4], strings[5], strings[6], strings[7], strings[8]);
        }

        @Override
        protected void onPostExecute(com.galderio.plugin_common.utils.http.Result<Void> voidResult) {
            super.onPostExecute(voidResult);
            // Clears the list and redraws before parsing, so an error, an empty status or a
            // failure status leaves an empty table instead of the previous results.
            list.clear();
            showData();
            loadingDialog.dismiss();
            // The result's attribute is cast to JSONObject, and the payload is a string under
            // GetStockInfoNewResult.
            JSONObject object = (JSONObject) voidResult.getAttr();
            try {
                String string = object.getString("GetStockInfoNewResult");
                // Strips a parenthesis wrapper so the string parses as an object. For example,
                // ({"status":"1"}) becomes {"status":"1"}.
                string = string.replace("({", "{").replace("})", "}");
                JSONObject newObject = new JSONObject(string);
                // Status "0" means no rows and shows a toast. Status "1" carries rows in
                // stockdata. Any other status, or a missing status, shows the failure toast.
                if (!newObject.isNull("status")) {
                    if (newObject.getString("status").equals("0")) {
                        showData();
                        Toast.makeText(StockDetailsActivity.this, StringUtils.getString(R.string.meiyoukucunshuju), Toast.LENGTH_SHORT).show();
                    } else if (newObject.getString("status").equals("1")) {
                        JSONArray array = newObject.getJSONArray("stockdata");
                        for (int i = 0; i < array.length(); i++) {
                            StockInfo stockInfo = new StockInfo();
                            JSONObject obj = array.getJSONObject(i);
                            // Only these three keys are copied into fields, and each is set only
                            // when present and not null. The whole object is also kept as text in
                            // info, which showData and the detail screen parse again.
                            if (!obj.isNull("序号")) {
                                stockInfo.setId(obj.getString("序号"));
                            }
                            if (!obj.isNull("材料编号")) {
                                stockInfo.setNumber(obj.getString("材料编号"));
                            }
                            if (!obj.isNull("材料名称")) {
                                stockInfo.setName(obj.getString("材料名称"));
                            }
                            stockInfo.setInfo(obj.toString());
                            list.add(stockInfo);
                        }
                        showData();
                    } else {
                        Toast.makeText(StockDetailsActivity.this, StringUtils.getString(R.string.kucunshujuhuoqushibai), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StockDetailsActivity.this, StringUtils.getString(R.string.kucunshujuhuoqushibai), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Parse errors are only printed; the list was already cleared, so the table stays
                // empty.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the table from list. Each row's info is parsed, and every key except ID becomes a
     * header while its optString value becomes a cell. Because title_list is cleared for every
     * row, the headers come from the last row's keys, while each row's cells follow that row's own
     * key order. An empty list clears the headers, gives the adapter an empty list, and hides
     * tv_des.
     */
    public void showData() {
        ll_table = findViewById(R.id.ll_table);
        if (list.size() > 0) {
            List<String> title_list = new ArrayList<String>();
            List<List<String>> data_list = new ArrayList<List<String>>();
            for (int i = 0; i < list.size(); i++) {
                title_list.clear();
                StockInfo stockInfo = list.get(i);
                String info = stockInfo.getInfo();
                info.replace("{", "");
                info.replace("}", "");
                List<String> content_list = new ArrayList<String>();
                try {
                    JSONObject object = new JSONObject(info);
                    Iterator it = object.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String content = object.optString(key);
                        if (!key.equals("ID")) {
                            title_list.add(key);
                            content_list.add(content);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data_list.add(content_list);
            }
            // Both calls run only when list has rows; the else branch does the matching cleanup
            // for an empty list.
            showTableView(title_list);
            showDataView(data_list);
        } else {
            ll_table.removeAllViews();
            List<List<String>> data_list = new ArrayList<List<String>>();
            stockDetailsAdapter.addList(data_list);
            stockDetailsAdapter.notifyDataSetChanged();
        }

        if (list.size() > 0) {
            tv_des.setVisibility(View.VISIBLE);
        } else {
            tv_des.setVisibility(View.GONE);
        }
    }

    //表头
    public void showTableView(List<String> title_list) {
        // Removes the previous headers so that repeated searches do not stack header rows.
        ll_table.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < title_list.size(); i++) {
            View view = inflater.inflate(R.layout.layout_table_title_stock, null);
            // Each header gets weight 1, so any leftover width in ll_table is split evenly among
            // the columns.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            view.setLayoutParams(params);
            TextView tv = view.findViewById(R.id.tv_table_title);
            tv.setText(title_list.get(i));
            ll_table.addView(view);
        }
    }

    //表格内容
    public void showDataView(List<List<String>> data_list) {
        // The adapter gets one list of cells per row, in the same order as list, and is then told
        // to redraw.
        stockDetailsAdapter.addList(data_list);
        stockDetailsAdapter.notifyDataSetChanged();
    }
}
