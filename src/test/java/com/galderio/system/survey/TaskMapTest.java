/*
 * Follows a survey from the function menu into the task selection screen. There, cascading year,
 * company, address and group spinners lead to a character spinner that drives the plot grid, and a
 * button opens record entry. A second test stores a last-used map with auto entry switched on and
 * checks that the screen restores it. It then runs the image manager path, which downloads media
 * lists into memory and into a per-user file. The spinners react through posted callbacks, so each
 * selection is followed by idle.
 */
package com.galderio.system.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.FormImageManagerActivity;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.activitys.SelectTaskActivity;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class TaskMapTest extends SurveyTest {
    @Test
    public void gridOfPlotsOpensTheRecordEntry() throws Exception {
        MainOperationActivity menu = functionMenu("zhangsan", "zs123456");
        click(menu, R.id.ll_research);
        SelectTaskActivity task = start(nextStarted(menu));
        Spinner years = (Spinner) task.findViewById(R.id.spinner_year);
        assertEquals("2023", years.getItemAtPosition(0));
        years.setSelection(1);
        // Choosing the second year fills the lower spinners with their first entries and sets the
        // current map id.
        idle();
        assertEquals("示例种业", ((Spinner) task.findViewById(R.id.spinner_company)).getSelectedItem());
        assertEquals("一号试验田", ((Spinner) task.findViewById(R.id.spinner_address)).getSelectedItem());
        assertEquals("2024玉米品比试验", ((Spinner) task.findViewById(R.id.spinner_group)).getSelectedItem());
        assertEquals("T2024MAIZE01", OperationDataManager.currentMapId);

        Spinner characters = (Spinner) task.findViewById(R.id.spinner_character);
        // Position 7 of the character list is plant height, code PH, and it becomes the character
        // shown on the grid.
        characters.setSelection(7);
        idle();
        assertEquals("株高", characters.getSelectedItem());
        // The two counters agree: three of the six plots have a value, which is 50%.
        assertEquals("3/6", ((TextView) task.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("50%", ((TextView) task.findViewById(R.id.tv_num2)).getText().toString());
        ListView grid = (ListView) task.findViewById(R.id.lv_table_data);
        assertEquals(2, grid.getAdapter().getCount());
        // The first line is RANGE 2: plots 1004 (empty), 1005 (filled), 1006.
        ViewGroup range2 = (ViewGroup) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_table_data);
        assertEquals(3, range2.getChildCount());
        View empty = range2.getChildAt(0).findViewById(R.id.iv_table_title);
        View filled = range2.getChildAt(1).findViewById(R.id.iv_table_title);
        // A plot tile is red while empty and green once filled.
        assertEquals(task.getResources().getColor(R.color.red), ((ColorDrawable) empty.getBackground()).getColor());
        assertEquals(task.getResources().getColor(R.color.bg_green), ((ColorDrawable) filled.getBackground()).getColor());

        // Clicking an empty plot opens record entry for a result, passing that plot's quarter, the
        // chosen character's code and fromstate 0.
        empty.performClick();
        ShadowActivity.IntentForResult plot = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(FormEntryActivity.class.getName(), plot.intent.getComponent().getClassName());
        assertEquals(187, plot.requestCode);
        assertEquals("1004", plot.intent.getStringExtra("quarter"));
        assertEquals("PH", plot.intent.getStringExtra("code"));
        assertEquals(0, plot.intent.getIntExtra("fromstate", -1));
        // When the map was picked by hand, the confirm button uses the same request code and
        // fromstate 0.
        click(task, R.id.btn_sure);
        ShadowActivity.IntentForResult sure = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(187, sure.requestCode);
        assertEquals(0, sure.intent.getIntExtra("fromstate", -1));
    }

    @Test
    public void lastMapIsRestoredAndImageManagerDownloadsMediaLists() throws Exception {
        MainOperationActivity menu = functionMenu("zhangsan", "zs123456");
        // Auto entry together with a saved JSON of names and ids lets the task screen select the
        // wheat map without any spinner clicks.
        SharedDataUtil.setAutoIntoMapState(true);
        SharedDataUtil.setAutoIntoMapString(new JSONObject().put("currentYear", "2023").put("currentCompony", "北方育种站")
                .put("currentAddress", "北区").put("currentGroup", "2023小麦区域试验").put("currentMapId", "T2023WHEAT01")
                .put("yearId", "Y2023").put("companyId", "C002").put("addressId", "AD02").put("groupId", "T2023WHEAT01").toString());

        click(menu, R.id.ll_research);
        SelectTaskActivity task = start(nextStarted(menu));
        idle();
        assertEquals("2023", ((Spinner) task.findViewById(R.id.spinner_year)).getSelectedItem());
        assertEquals("2023小麦区域试验", ((Spinner) task.findViewById(R.id.spinner_group)).getSelectedItem());
        click(task, R.id.btn_sure);
        // A map restored this way opens record entry with fromstate 2 instead of 0.
        assertEquals(2, shadowOf(task).getNextStartedActivityForResult().intent.getIntExtra("fromstate", -1));
        shadowOf(task).clearNextStartedActivities();

        click(menu, R.id.ll_imgmgr);
        SelectTaskActivity images = start(nextStarted(menu));
        idle();
        assertEquals("T2023WHEAT01", OperationDataManager.currentMapId);
        // The map is emptied first, so the key found below can only come from the download that
        // the confirm button starts.
        OperationDataManager.getInstance().getDataImageDetailMap().clear();
        click(images, R.id.btn_sure);
        assertEquals(FormImageManagerActivity.class.getName(), nextStarted(images).getComponent().getClassName());
        assertTrue(OperationDataManager.getInstance().getDataImageDetailMap().containsKey("T2023WHEAT01_2001"));
        // The media list is also written to a file named after the user id in the app's files
        // directory, keyed by map id under dataPlantFile.
        String saved = FileReadDataUtil.txt2String(images.getFilesDir() + "/U001_pro");
        assertTrue(new JSONObject(saved).getJSONObject("InitializeResult").getJSONObject("dataPlantFile").has("T2023WHEAT01"));
    }

    private void idle() {
        // Advances the main looper by 1500 milliseconds, so that posted and delayed spinner
        // callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }
}
