/*
 * Shows every field of one stock row as "key:value" lines. onCreate reads the StockInfo passed
 * under the "info" extra before calling initView and setData. setData parses that row's raw JSON
 * text, logs each key, and appends one line per key in the order JSONObject returns them.
 */
package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.HttpUtils;
import com.galderio.plugin_stock.R;
import com.galderio.plugin_stock.bean.StockInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存信息详情
 */

public class StockDetailsInfoActivity extends Activity {
    TextView tv_content;
    StockInfo stockInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_details_info);
        // Must be set before setData runs, because setData reads its info text.
        stockInfo = (StockInfo) getIntent().getSerializableExtra("info");
        initView();
        setData();
    }

    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(StringUtils.getString(R.string.xiangqingxinxi));
        tv_content = findViewById(R.id.tv_content);
    }

    public void onTitleBack(View view) {
        finish();
    }

    public void setData() {
        String info=stockInfo.getInfo();
        info.replace("{", "");
        info.replace("}", "");
        String content="";
        try {
            // If the info text fails to parse, the exception is only printed and the text view is
            // set to an empty string.
            JSONObject object = new JSONObject(info);
            Iterator it = object.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                Log.e(HttpUtils.TAG, "onResponseteams: " + key);
                String value = object.optString(key);
                // Each line ends with a newline, so the content always ends in a newline when
                // there is at least one key.
                content+=key+":"+value+"\n";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_content.setText(content);
    }
}
