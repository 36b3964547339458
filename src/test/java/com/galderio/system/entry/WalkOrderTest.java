/*
 * Checks the walk-order panel of the entry screen. Choosing an order sorts the rows and also
 * decides which plot saving a value jumps to next. assertOrder reads the rows' 小区号 cells, and
 * OperationDataManager.currentQuarter tells which plot the screen is on.
 */
package com.galderio.system.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.data.OperationDataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class WalkOrderTest extends EntryTest {
    @Test
    public void walksTheChosenOrderAndJumpsOnAfterSaving() throws Exception {
        FormEntryActivity entry = entry(taskMap());
        click(entry, R.id.iv_menu);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_direction));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.ldv_direction).getVisibility());
        // Serpentine from the left: range 1 up its rows, range 2 back down.
        click(entry, R.id.ll_type_01);
        assertEquals(View.GONE, entry.findViewById(R.id.ldv_direction).getVisibility());
        assertOrder(entry, "1001", "1002", "1003", "1006", "1005", "1004");

        // In this order row 3 holds 1006. Saving its note jumps to 1005, the next plot of the
        // walk, rather than to the next number, 1007.
        cell(entry, 3, "备注").performClick();
        type(entry, R.id.et_content, "倒伏严重");
        click(entry, R.id.tv_ok);
        assertEquals("倒伏严重", value("NOTE", "1006"));
        assertEquals("1005", OperationDataManager.currentQuarter);
        assertTrue(((TextView) entry.findViewById(R.id.fl_input).findViewById(R.id.tv_title)).getText().toString().contains("1005"));

        // The last sort order: range and row both descending, still on the same plot.
        click(entry, R.id.iv_menu);
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_direction));
        // ll_type_14 sorts both range and row in descending order. The current plot stays 1005
        // even though its row moves.
        click(entry, R.id.ll_type_14);
        assertOrder(entry, "1006", "1005", "1004", "1003", "1002", "1001");
        assertEquals("1005", OperationDataManager.currentQuarter);
    }

    /**
     * Checks only as many leading rows as plots are given, by the text of their 小区号 cells.
     */
    private void assertOrder(FormEntryActivity entry, String... quarters) {
        for (int i = 0; i < quarters.length; i++) {
            assertEquals(quarters[i], cell(entry, i, "小区号").getText().toString());
        }
    }
}
