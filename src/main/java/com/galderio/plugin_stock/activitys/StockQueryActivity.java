/*
 * Entry screen for stock queries, with one button for resource stock and one for hybrid stock.
 * Each click checks the current user's role through UserUtil against that button's RolePermission
 * value. If the role is granted, the click opens StockDetailsActivity with the type extra set to 1
 * or 2, and that value decides the filters, breed list and request type used there. Otherwise a
 * short toast shows a fixed message and nothing opens.
 */
package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.RolePermission;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.UserUtil;
import com.galderio.plugin_stock.R;

/**
 * 库存查询
 */

public class StockQueryActivity extends Activity{

    Button btn_ziyuan,btn_zajiao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_query);
        initView();
        setData();
    }

    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(StringUtils.getString(R.string.kucunchaxun));
        btn_ziyuan=findViewById(R.id.btn_ziyuan);
        btn_zajiao=findViewById(R.id.btn_zajiao);
        btn_ziyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked on every click rather than once at startup, so a
                // change in the user's roles is seen on the next tap.
                if(UserUtil.getInstance().isHasRole(RolePermission.ResourceStockInfoPermission)) {
                    Intent intent = new Intent(StockQueryActivity.this, StockDetailsActivity.class);
                    // Type 1 selects resource mode in StockDetailsActivity, with group, type,
                    // generation and resource-breed filters.
                    intent.putExtra("type",1);
                    startActivity(intent);
                }else {
                    Toast.makeText(StockQueryActivity.this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_zajiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserUtil.getInstance().isHasRole(RolePermission.HybridizeStockInfoPermission)) {
                    Intent intent = new Intent(StockQueryActivity.this, StockDetailsActivity.class);
                    // Type 2 selects hybrid mode. StockDetailsActivity treats any value other than
                    // 1 as hybrid, with the hybrid type and hybrid-breed filters.
                    intent.putExtra("type",2);
                    startActivity(intent);
                }else {
                    Toast.makeText(StockQueryActivity.this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onTitleBack(View view) {
        finish();
    }

    public void setData() {
    }
}
