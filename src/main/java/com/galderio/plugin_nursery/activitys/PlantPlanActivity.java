/*
 * Read-only list screen that takes a type id and rows from the intent, hides four header columns
 * for some types, and hands both to PlantPlanAdapter.
 */
package com.galderio.plugin_nursery.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.plugin_nursery.R;
import com.galderio.plugin_nursery.adapters.PlantPlanAdapter;
import com.galderio.plugin_nursery.bean.ZzInfo;

import java.util.List;

/**
 * Planting plan of the selected group, started from ShowInfoActivity with "typeId" and "list".
 */
public class PlantPlanActivity extends Activity {
    private ListView listview;
    private PlantPlanAdapter plantPlanAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_plan);
        // typeId must be present; without it the equals checks below throw.
        String typeId = getIntent().getStringExtra("typeId");
        // Unchecked cast: the extra must be a serializable List of ZzInfo.
        List<ZzInfo> list = (List<ZzInfo>) getIntent().getSerializableExtra("list");

        ((TextView) findViewById(R.id.tv_title)).setText("种植计划");
        // The rows hide their hybrid and value cells for these types, so the headers follow.
        if (typeId.equals("1") || typeId.equals("3") || typeId.equals("4") || typeId.equals("7")) {
            findViewById(R.id.tv_08).setVisibility(View.GONE);
            findViewById(R.id.tv_09).setVisibility(View.GONE);
            findViewById(R.id.tv_10).setVisibility(View.GONE);
            findViewById(R.id.tv_11).setVisibility(View.GONE);
        }
        listview = (ListView) findViewById(R.id.listview);
        // The adapter also gets typeId so its rows can follow the same type rule as the headers.
        plantPlanAdapter = new PlantPlanAdapter(this, typeId);
        listview.setAdapter(plantPlanAdapter);
        // The list is set after setAdapter, so notifyDataSetChanged is needed to draw the rows.
        plantPlanAdapter.setList(list);
        plantPlanAdapter.notifyDataSetChanged();
    }

    public void onTitleBack(View view) {
        finish();
    }
}
