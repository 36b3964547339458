package com.galderio.system.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.SelectTaskActivity;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.widget.view.CHScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class OpenRecordTest extends EntryTest {
    @Test
    public void opensTheTappedPlotOnItsPageWithFrozenColumns() throws Exception {
        JSONArray rows = maize().getJSONArray("ROWS");
        // Ids 7..526 add 520 plots after the 6 stored ones; id 10 gives QUARTER 1010, RANGE 4,
        // ROWNO 1, as every three ids fill one range.
        for (int id = 7; id <= 526; id++) {
            rows.put(new JSONObject().put("ID", "" + id).put("EQ_ID", "E" + (1000 + id)).put("QUARTER", "" + (1000 + id))
                    .put("QUARTERNAME", "P" + id).put("RANGE", "" + (3 + (id - 7) / 3)).put("ROWNO", "" + (1 + (id - 7) % 3))
                    .put("RECID", "R" + id).put("PEDIGREE", "郑单958"));
        }
        SelectTaskActivity task = taskMap();
        // Set after taskMap() and before the entry screen opens; the test expects 穗位高 to come out
        // read-only.
        SharedDataUtil.setCharacterOnlyReadArray(MAP, "EH");
        FormEntryActivity entry = entryAt(task, "株高", "1510");

        assertEquals("2/2", ((TextView) entry.findViewById(R.id.tv_pages_index)).getText().toString());
        // Plot 1510 is id 510, the 510th record: with 500 per page it falls on page 2 at position
        // 9, and that page holds the last 26.
        assertEquals(26, table(entry).getAdapter().getCount());
        assertEquals("1510", cell(entry, 9, "小区号").getText().toString());
        assertEquals("1510", com.galderio.system.data.OperationDataManager.currentQuarter);
        // The QUARTER column stays in the frozen pane; the others scroll together with the header.
        assertEquals(1, ((LinearLayout) entry.findViewById(R.id.ll_table_first)).getChildCount());
        View row = table(entry).getChildAt(0);
        CHScrollView strip = (CHScrollView) row.findViewById(R.id.item_scroll);
        // The strip gets a touch down before it scrolls; the header and row 1 are then expected at
        // the same offset.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        strip.scrollTo(120, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, ((HorizontalScrollView) entry.findViewById(R.id.item_scroll_title)).getScrollX());
        assertEquals(120, ((CHScrollView) table(entry).getChildAt(1).findViewById(R.id.item_scroll)).getScrollX());

        // Locating fields and read-only characters cannot be edited; others open their input.
        assertFalse(cell(entry, 9, "系谱").isEnabled());
        assertFalse(cell(entry, 9, "穗位高").isEnabled());
        assertTrue(cell(entry, 9, "株高").isEnabled());
        cell(entry, 9, "株高").performClick();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.fl_input).getVisibility());

        click(entry, R.id.btn_prove);
        assertEquals("1/2", ((TextView) entry.findViewById(R.id.tv_pages_index)).getText().toString());
        assertEquals(500, table(entry).getAdapter().getCount());
        assertEquals("1001", cell(entry, 0, "小区号").getText().toString());
    }
}
