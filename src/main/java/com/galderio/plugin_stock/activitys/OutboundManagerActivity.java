/*
 * Outbound management menu with two buttons, one opening the outbound apply screen and one the
 * outbound approve screen. Each button first checks whether the current user has the matching role
 * through UserUtil. Without that role it shows a toast instead of starting the screen. setData is
 * called after initView but has no body.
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

public class OutboundManagerActivity extends Activity {
    Button btn_apply; //出库申请
    Button btn_grounding; //出库审批

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_manager);
        initView();
        setData();
    }

    public void initView(){
        ((TextView)findViewById(R.id.tv_title)).setText("出库管理");
        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is checked on every click rather than once at creation, so each tap
                // uses the roles UserUtil holds at that moment.
                if (UserUtil.getInstance().isHasRole(RolePermission.OutboundApplyPermission)) {
                    Intent intent = new Intent(OutboundManagerActivity.this, OutboundPlanApplyActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(OutboundManagerActivity.this, StringUtils.getString(R.string.gongnengquanxianshangweikaifang), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_grounding = (Button) findViewById(R.id.btn_grounding);
        btn_grounding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval uses its own permission, separate from the one for applying, so a user
                // may have access to one screen without the other.
                if (UserUtil.getInstance().isHasRole(RolePermission.OutboundApprovePermission)) {
                    Intent intent = new Intent(OutboundManagerActivity.this, OutboundApproveActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(OutboundManagerActivity.this, StringUtils.getString(R.string.gongnengquanxianshangweikaifang), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Closes this menu and returns to the previous screen.
     */
    public void onTitleBack(View view){
        finish();
    }

    public void setData(){

    }
}
