/*
 * An inbound stock menu screen with two buttons, each of which checks the current user's role in
 * the UserUtil singleton before opening the plan-apply or plan-grounding screen. A user without
 * the role gets a short toast instead. onCreate sets the layout, wires the title and the buttons,
 * then calls setData.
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
 * @description: 入库管理
 */
public class InboundManagerActivity extends Activity {

    Button btn_apply;
    Button btn_grounding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only searches the current
        // content view and would return null otherwise.
        setContentView(R.layout.activity_inbound_manager);
        initView();
        setData();
    }

    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("入库管理");

        btn_apply = (Button)findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is checked on every tap rather than once at creation, so a change to
                // the user's roles applies on the next click.
                if (UserUtil.getInstance().isHasRole(RolePermission.InboundApplyPermission)) {
                    Intent intent = new Intent(InboundManagerActivity.this,InboundPlanApplyActivity.class);
                    startActivity(intent);
                } else {
                    // A denied user stays on this screen.
                    Toast.makeText(InboundManagerActivity.this, StringUtils.getString(R.string.gongnengquanxianshangweikaifang), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_grounding = (Button)findViewById(R.id.btn_grounding);
        btn_grounding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grounding is guarded by its own permission, separate from the apply permission.
                if (UserUtil.getInstance().isHasRole(RolePermission.InboundGroudPermission)) {
                    Intent intent = new Intent(InboundManagerActivity.this,InboundPlanGroundingActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(InboundManagerActivity.this, StringUtils.getString(R.string.gongnengquanxianshangweikaifang), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The public method takes a View parameter, which is the signature that an XML onClick handler
     * needs. finish closes this screen and returns to the previous one.
     */
    public void onTitleBack(View view) {
        finish();
    }

    public void setData() {

    }

}
