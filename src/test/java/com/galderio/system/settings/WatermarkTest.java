/*
 * Drives the watermark rows of the settings screen through their dialogs and checks what each one
 * stores: the multi-choice item list, the colour grid and the custom text. Each row is opened
 * through open, which clicks it and runs the main looper so that the dialog exists before it is
 * read. Every change is then checked twice, once in SharedDataUtil and once by reopening the
 * dialog.
 */
package com.galderio.system.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.SettingActivity;
import com.galderio.system.data.SharedDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WatermarkTest extends SettingsTest {
    /**
     * Returns the latest alert dialog, so it relies on the click creating one; a row that shows
     * nothing would hand back an older dialog.
     */
    private AlertDialog open(SettingActivity settings, int row) {
        click(settings, row);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The swatch that carries the check mark in the colour picker. */
    private int checked(AlertDialog picker) {
        GridView grid = (GridView) shadowOf(picker).getView();
        // Scans every swatch and keeps the last one whose label is non-empty; -1 means that no
        // swatch carries the mark.
        int found = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((TextView) grid.getAdapter().getView(i, null, grid)).getText().length() > 0) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void itemsColourAndCustomTextAreSaved() throws Exception {
        SettingActivity settings = settings("zhangsan", "zs123456");
        // Flips the watermark switch before any watermark row is opened.
        click(settings, R.id.switch_image);

        AlertDialog items = open(settings, R.id.rl_water_content);
        ListView choices = items.getListView();
        for (int i : new int[]{0, 2, 8}) {
            choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
        }
        items.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each checked item i sets bit 1 << i, so items 0, 2 and 8 give 1 + 4 + 256 = 261.
        assertEquals(1 | 4 | 256, SharedDataUtil.getWaterMarkShowState());
        ListView list = open(settings, R.id.rl_water_content).getListView();
        // Every row's view is built before the checked states are read.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list);
        }
        assertTrue(list.isItemChecked(2));
        assertFalse(list.isItemChecked(1));
        assertTrue(list.isItemChecked(8));

        AlertDialog picker = open(settings, R.id.rl_water_color);
        // Swatch 1 carries the mark before any colour has been picked.
        assertEquals(1, checked(picker));
        GridView grid = (GridView) shadowOf(picker).getView();
        grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a swatch closes the picker by itself, with no confirm button.
        assertFalse(picker.isShowing());
        assertEquals(Color.RED, SharedDataUtil.getWaterMarkShowColor());
        assertEquals(6, checked(open(settings, R.id.rl_water_color)));

        AlertDialog custom = open(settings, R.id.rl_customize_content);
        ((EditText) shadowOf(custom).getView()).setText("第三试验田东区北侧第五块");
        custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Of the twelve characters typed, only the first ten are saved, and the reopened dialog
        // shows the same ten.
        assertEquals("第三试验田东区北侧第", SharedDataUtil.getCustomizeContent());
        custom = open(settings, R.id.rl_customize_content);
        assertEquals("第三试验田东区北侧第", ((EditText) shadowOf(custom).getView()).getText().toString());
    }
}
