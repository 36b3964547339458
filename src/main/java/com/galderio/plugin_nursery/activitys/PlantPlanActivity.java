package com.galderio.plugin_nursery.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galderio.plugin_nursery.R;

/**
 * Planting plan of the selected group, started from ShowInfoActivity with "typeId" and "list".
 */
public class PlantPlanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_plan);
    }

    public void onTitleBack(View view) {
        finish();
    }
}
