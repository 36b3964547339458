package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galderio.plugin_stock.R;

/**
 * Adds outbound lines to the plan passed in as "plan", started from OutboundApplyEditActivity.
 */
public class OutboundEditAddActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_edit_add);
    }

    public void onTitleBack(View view) {
        finish();
    }
}
