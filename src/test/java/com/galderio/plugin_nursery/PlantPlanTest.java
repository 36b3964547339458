/*
 * Checks the planting-plan screen, reached from the plan tile's nursery through its menu button.
 * It checks the screen's title, that the eighth header column is hidden, and the second of two
 * planting rows, whose hybrid-name cell is hidden.
 */
package com.galderio.plugin_nursery;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.plugin_nursery.activitys.PlantPlanActivity;
import com.galderio.system.R;

import org.junit.Test;

public class PlantPlanTest extends NurseryAppTest {
    @Test
    public void yieldTestPlanListsItsPlantingRows() throws Exception {
        // The plan tile offers a single group, so showNursery waits for one spinner entry before
        // confirming.
        PlantPlanActivity plan = menuItem(showNursery(R.id.ll_plan, 1), R.id.plan);
        assertEquals("种植计划", ((TextView) plan.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, plan.findViewById(R.id.tv_08).getVisibility());

        ListView list = rows((ListView) plan.findViewById(R.id.listview), 2);
        // Child 1 is the second row; rows has already measured and laid out the list, so its row
        // views exist.
        View row = list.getChildAt(1);
        assertEquals("ZJ24-002", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("B73×Mo17", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("单交种", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("120", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_hy_name).getVisibility());
    }
}
