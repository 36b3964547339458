/*
 * Drives the entry screen through each kind of input for plot 1002 (row 1), checking both the cell
 * shown and the value written to the record table. Text takes a common word from a dialog, a
 * number goes through a keypad with a range check, a date comes from a quick button or a wheel
 * dialog, and a list character offers its values. The test then returns to the task map and checks
 * that its count for 株高 grows by one.
 */
package com.galderio.system.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.SelectTaskActivity;
import com.galderio.system.data.SharedDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EnterValueTest extends EntryTest {
    @Test
    public void entersTextNumberDateAndListValuesAndTheMapCountsThem() throws Exception {
        SelectTaskActivity task = taskMap();
        choose(task, R.id.spinner_character, "株高");
        assertEquals("3/6", ((TextView) task.findViewById(R.id.tv_num)).getText().toString());
        SharedDataUtil.setAutoJumpState(false);
        // Both settings are stored before entry() opens the screen; the words dialog's first tile
        // later gives 缺苗, the first entry of this list.
        SharedDataUtil.setFrequentManagerLocalArray(MAP, "缺苗,倒伏");
        FormEntryActivity entry = entry(task);

        // Text: the common words dialog appends the tapped word.
        cell(entry, 1, "备注").performClick();
        click(entry, R.id.tv_frequent);
        Dialog words = ShadowDialog.getLatestDialog();
        ((ViewGroup) words.findViewById(R.id.fgv_add_student)).getChildAt(0).performClick();
        words.findViewById(R.id.rl_sure).performClick();
        assertEquals("缺苗", value("NOTE", "1002"));
        assertEquals("缺苗", cell(entry, 1, "备注").getText().toString());
        assertEquals(View.GONE, entry.findViewById(R.id.fl_input).getVisibility());

        // Number: outside MINVALUE..MAXVALUE is refused, a decimal inside is kept.
        cell(entry, 1, "株高").performClick();
        for (int key : new int[]{R.id.tv_04, R.id.tv_09, R.id.tv_0}) {
            click(entry, key);
        }
        click(entry, R.id.tv_ok);
        // The keys typed a value outside 50-400, so a toast shows the range and the PH column of
        // plot 1002 stays empty.
        assertEquals(entry.getString(R.string.luruqujianwei) + "50-400", ShadowToast.getTextOfLatestToast());
        assertEquals("", value("PH", "1002"));
        cell(entry, 1, "株高").performClick();
        for (int key : new int[]{R.id.tv_02, R.id.tv_05, R.id.tv_0, R.id.tv_point_str, R.id.tv_05}) {
            click(entry, key);
        }
        click(entry, R.id.tv_ok);
        assertEquals("250.5", value("PH", "1002"));
        assertEquals("250.5", cell(entry, 1, "株高").getText().toString());
        cell(entry, 1, "穗位高").performClick();
        // Opening 穗位高 hides the decimal point key that 株高 used above.
        assertEquals(View.INVISIBLE, entry.findViewById(R.id.tv_point_str).getVisibility());

        // Date: a quick date, or the wheel.
        cell(entry, 1, "抽雄期").performClick();
        click(entry, R.id.tv_current_data);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), value("TD", "1002"));
        cell(entry, 3, "抽雄期").performClick();
        click(entry, R.id.tv_select_date);
        // Pressing OK without turning the wheel keeps today's date, here for plot 1004 (row 3).
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), value("TD", "1004"));

        // A character with VALUELIST offers its values.
        cell(entry, 1, "倒伏").performClick();
        ListView values = (ListView) entry.findViewById(R.id.lv_list);
        assertEquals(4, values.getAdapter().getCount());
        // Position 2 of the four list entries is 中.
        values.performItemClick(null, 2, 2);
        assertEquals("中", value("LODGE", "1002"));

        // Back on the task map the new height is counted.
        entry.finish();
        // Robolectric does not deliver the result on finish(), so it is handed to the task map by
        // hand; the map then recounts to 4 of 6.
        shadowOf(task).receiveResult(entryIntent, shadowOf(entry).getResultCode(), null);
        assertEquals("4/6", ((TextView) task.findViewById(R.id.tv_num)).getText().toString());
        assertTrue(entry.isFinishing());
    }
}
