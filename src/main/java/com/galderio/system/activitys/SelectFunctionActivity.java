/*
 * Presents the main menu and routes each entry to a screen from the stock, resource or nursery
 * modules. Most entries first ask UserUtil whether the current user holds a RolePermission and
 * show a not-yet-open message otherwise; the three stock entries open without a check. The "type"
 * extra read in onCreate decides where the first entry leads. The exit button and the back key
 * both go through a confirmation dialog that clears OperationDataManager before finishing, and
 * onResume rebuilds the layout and rebinds every listener each time the screen returns to the
 * foreground.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.data.RolePermission;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.UserUtil;
import com.galderio.plugin_nursery.activitys.SelectInfoViewActivity;
import com.galderio.plugin_resource.activitys.InfoManagerActivity;
import com.galderio.plugin_stock.activitys.InboundManagerActivity;
import com.galderio.plugin_stock.activitys.OutboundManagerActivity;
import com.galderio.plugin_stock.activitys.StockQueryActivity;
import com.galderio.system.MyApplication;
import com.galderio.system.R;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

public class SelectFunctionActivity extends Activity implements View.OnClickListener {

    LinearLayout ll_tianjiandiaocha;
    LinearLayout ll_ziyuanxinxiguanli;
    LinearLayout ll_zajiaoziyuanxinxiguanli;

    LinearLayout ll_kucunchaxun;
    LinearLayout ll_rukuguanli;
    LinearLayout ll_chukuguanli;

    LinearLayout ll_guanchapu;
    LinearLayout ll_xuanxipu;
    LinearLayout ll_kuofanpu;
    LinearLayout ll_cepeipu;
    LinearLayout ll_fupeipu;
    LinearLayout ll_DHpu;

    LinearLayout ll_plan;

    /**
     * Taken from the launching intent's "type" extra, 0 when absent; only the ll_tianjiandiaocha
     * entry reads it.
     */
    int type=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_function);

        // The shared title bar's back area is hidden, so leaving goes through the exit dialog
        // instead.
        findViewById(R.id.rl_back).setVisibility(View.GONE);
        type = getIntent().getIntExtra("type",0);
        initView();
        // Registered with MyApplication only when SharedDataUtil reports a logged-in state.
        if(SharedDataUtil.getLogState()){
            MyApplication.getInstance().addActivity(SelectFunctionActivity.this);
        }

    }

    /**
     * Looks up every menu view and points its click listener at this activity's onClick. It is
     * called from onCreate and again from onResume, so it must keep working when run repeatedly
     * against a freshly inflated layout.
     */
    public void initView() {

        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(StringUtils.getString(R.string.zhucaidan));
        ll_tianjiandiaocha = (LinearLayout) findViewById(R.id.ll_tianjiandiaocha);
        ll_tianjiandiaocha.setOnClickListener(this);
        ll_ziyuanxinxiguanli = (LinearLayout) findViewById(R.id.ll_ziyuanxinxiguanli);
        ll_ziyuanxinxiguanli.setOnClickListener(this);
        ll_zajiaoziyuanxinxiguanli = (LinearLayout) findViewById(R.id.ll_zajiaoziyuanxinxiguanli);
        ll_zajiaoziyuanxinxiguanli.setOnClickListener(this);
        ll_kucunchaxun = (LinearLayout) findViewById(R.id.ll_kucunchaxun);
        ll_kucunchaxun.setOnClickListener(this);
        ll_rukuguanli = (LinearLayout) findViewById(R.id.ll_rukuguanli);
        ll_rukuguanli.setOnClickListener(this);
        ll_chukuguanli = (LinearLayout) findViewById(R.id.ll_chukuguanli);
        ll_chukuguanli.setOnClickListener(this);

        ll_guanchapu = (LinearLayout) findViewById(R.id.ll_guanchapu);
        ll_guanchapu.setOnClickListener(this);
        ll_xuanxipu = (LinearLayout) findViewById(R.id.ll_xuanxipu);
        ll_xuanxipu.setOnClickListener(this);
        ll_DHpu = (LinearLayout) findViewById(R.id.ll_DHpu);
        ll_DHpu.setOnClickListener(this);
        ll_cepeipu = (LinearLayout) findViewById(R.id.ll_cepeipu);
        ll_cepeipu.setOnClickListener(this);
        ll_fupeipu = (LinearLayout) findViewById(R.id.ll_fupeipu);
        ll_fupeipu.setOnClickListener(this);
        ll_kuofanpu = (LinearLayout) findViewById(R.id.ll_kuofanpu);
        ll_kuofanpu.setOnClickListener(this);

        ll_plan = (LinearLayout) findViewById(R.id.ll_plan);
        ll_plan.setOnClickListener(this);

        // The exit button shares onClick and is handled by the btn_exit case.
        findViewById(R.id.btn_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each case matches a view id bound in initView; an unmatched id falls to the default
        // branch and shows the same not-yet-open message as a missing permission.
        switch (v.getId()) {
            case R.id.ll_tianjiandiaocha:
                if(UserUtil.getInstance().isHasRole(RolePermission.TestDataOperationPermission)){
                    // type 0 opens FormInfoListActivity and 1 opens MainOperationActivity; any
                    // other value opens nothing.
                    if(type==0){
                        Intent intent = new Intent(this, FormInfoListActivity.class);
                        startActivity(intent);
                    }else if(type==1){
                        Intent intent = new Intent(this, MainOperationActivity.class);
                        startActivity(intent);
                    }
                    // Set even when type matches neither branch. startActivity returns before the
                    // new screen is created, so the value is already in place by then.
                    OperationDataManager.formTypeIn="diaocha";
                } else{
                    Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_ziyuanxinxiguanli:
                if(UserUtil.getInstance().isHasRole(RolePermission.ResourceManagerPermission)){
                    Intent intent = new Intent(this, InfoManagerActivity.class);
                    // Both resource entries open InfoManagerActivity and differ only in the "type"
                    // string extra: "1" here and "2" for ll_zajiaoziyuanxinxiguanli.
                    intent.putExtra("type","1");
                    startActivity(intent);
                } else{
                    Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_zajiaoziyuanxinxiguanli:
                if(UserUtil.getInstance().isHasRole(RolePermission.HybridizeManagerPermission)){
                    Intent intent = new Intent(this, InfoManagerActivity.class);
                    intent.putExtra("type","2");
                    startActivity(intent);

                } else{
                    Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_kucunchaxun:
                // The stock query, inbound and outbound entries open without any role check.
                Intent intent = new Intent(this, StockQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_rukuguanli:
                Intent intentinbound = new Intent(this, InboundManagerActivity.class);
                startActivity(intentinbound);
                break;
            case R.id.ll_chukuguanli:
                Intent outIntent = new Intent(this, OutboundManagerActivity.class);
                startActivity(outIntent);
                break;
            case R.id.ll_guanchapu:
                if(UserUtil.getInstance().isHasRole(RolePermission.NurseryGCPPermission)){
                    // Nursery entries all open SelectInfoViewActivity with a typeId string and a
                    // display name. The ids do not follow the order of the cases: ll_guanchapu 1,
                    // ll_DHpu 2, ll_xuanxipu 3, ll_kuofanpu 4, ll_cepeipu 5, ll_fupeipu 6 and
                    // ll_plan 7.
                    Intent guancha = new Intent(this, SelectInfoViewActivity.class);
                    guancha.putExtra("typeId","1");
                    // typeName is a literal string rather than a resource, unlike the other texts
                    // on this screen.
                    guancha.putExtra("typeName","观察圃");
                    startActivity(guancha);
                } else{
                    Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_xuanxipu:
                if(UserUtil.getInstance().isHasRole(RolePermission.NurseryXXPPermission)){
                    Intent xuanxi = new Intent(this, SelectInfoViewActivity.class);
                    xuanxi.putExtra("typeId","3");
                    xuanxi.putExtra("typeName","选系圃");
                    startActivity(xuanxi);
                } else{
                    Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_DHpu:
                if(UserUtil.getInstance().isHasRole(RolePermission.NurseryDHPPermission)){
                    Intent dh = new Intent(this, SelectInfoViewActivity.class);
                    dh.putExtra("typeId","2");
                    dh.putExtra("typeName","DH圃");
                    startActivity(dh);
                } else{
                    Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_cepeipu:
                if(UserUtil.getInstance().isHasRole(RolePermission.NurseryCPPPermission)){
                    Intent cepei = new Intent(this, SelectInfoViewActivity.class);
                    cepei.putExtra("typeId","5");
                    cepei.putExtra("typeName","测配圃");
                    startActivity(cepei);
                } else{
                    Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.ll_fupeipu:
                if(UserUtil.getInstance().isHasRole(RolePermission.NurseryFPPPermission)){
                    Intent fupei = new Intent(this, SelectInfoViewActivity.class);
                    fupei.putExtra("typeId","6");
                    fupei.putExtra("typeName","复配圃");
                    startActivity(fupei);
                } else{
                    Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_kuofanpu:
                if(UserUtil.getInstance().isHasRole(RolePermission.NurseryQBKFPPermission)){
                    Intent kuofan = new Intent(this, SelectInfoViewActivity.class);
                    kuofan.putExtra("typeId","4");
                    kuofan.putExtra("typeName","亲本扩繁圃");
                    startActivity(kuofan);
                } else{
                    Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_plan:
                // ll_plan reuses the same nursery screen under typeId "7", gated by its own
                // permission.
                if(UserUtil.getInstance().isHasRole(RolePermission.NurseryOutputTestPermission)){
                    Intent plan = new Intent(this, SelectInfoViewActivity.class);
                    plan.putExtra("typeId","7");
                    plan.putExtra("typeName","产量测试计划");
                    startActivity(plan);
                } else{
                    Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_exit:
                // The exit button and the back key share the same confirmation dialog.
                dialog();
                break;
            default:
                Toast.makeText(this,StringUtils.getString(R.string.gongnengquanxianshangweikaifang),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Builds a new two-button dialog on each call; only the positive button clears data and closes
     * the screen, while the negative one just dismisses.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringUtils.getString(R.string.tuichudenglubendishujubuhuidiushishifoutuichu));
        builder.setTitle(StringUtils.getString(R.string.tishi));
        builder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 完成退出
                OperationDataManager.getInstance().clear();
                // OperationDataManager is cleared before finish, so the shared operation data is
                // already empty when the next screen shows.
                finish();
            }
        });
        builder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 limits the dialog to the first key-down event, so holding the key
        // does not stack dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            dialog();
        }
        // Returns false for every key, including back, so the event is reported as not consumed
        // here.
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        //每次回到页面时重新初始化
        setContentView(R.layout.activity_select_function);
        findViewById(R.id.rl_back).setVisibility(View.GONE);
        initView();
    }
}
