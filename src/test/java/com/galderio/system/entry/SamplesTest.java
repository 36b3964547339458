/*
 * Drives the multi-sample dialog opened from the 株高 cell of the second row and checks what ends up
 * in the record and in the more-value store. The dialog stays open across both halves of the test
 * and carries on to the next plot, so the second half types into plot 1003's table.
 * SharedDataUtil's mode, switched halfway, decides whether the record gets the samples' mean or
 * the samples themselves.
 */
package com.galderio.system.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.data.OperationMoreDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.widget.LinkInputDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SamplesTest extends EntryTest {
    @Test
    public void keepsFiveSamplesAndPutsTheirMeanOrAllInTheRecord() throws Exception {
        FormEntryActivity entry = entry(taskMap());
        cell(entry, 1, "株高").performClick();
        click(entry, R.id.tv_more_sample);
        LinkInputDialog dialog = (LinkInputDialog) ShadowDialog.getLatestDialog();
        String[] samples = {"240", "250", "", "260", "270"};
        for (int row = 0; row < 5; row++) {
            next(sample(dialog, row), samples[row]);
        }
        // The last sample saves, and with auto-jump the dialog moves on to the next plot.
        assertEquals("240,250,,260,270", OperationMoreDataManager.getInstance().searchMoreValueById(MAP, "1002_PH"));
        // The blank sample is left out of the mean: (240+250+260+270)/4 = 1020/4 = 255, written
        // with two decimals. Dividing by all five slots would give 204.00.
        assertEquals("255.00", value("PH", "1002"));
        assertEquals("255.00", cell(entry, 1, "株高").getText().toString());
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title_show)).getText().toString().contains("1003"));
        // The next plot's table starts again with a single empty row.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.ll_table)).getChildCount());
        assertEquals("", sample(dialog, 0).getText().toString());

        // Keeping all values puts the samples themselves in the record.
        SharedDataUtil.setMoreNumTypeSetState(entry.getString(R.string.baoliuduozhi));
        // Only two samples are typed before confirming. The store still keeps five comma-separated
        // slots, with the untyped ones blank, while the record gets just the typed values.
        next(sample(dialog, 0), "230");
        next(sample(dialog, 1), "235");
        // The sure button saves what is typed and closes the dialog; the next key alone would keep
        // it open.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("230,235", value("PH", "1003"));
        assertEquals("230,235,,,", OperationMoreDataManager.getInstance().searchMoreValueById(MAP, "1003_PH"));
    }

    /**
     * A ListView creates its row views only during layout, so the list is measured and laid out at
     * 600x2000 before a row is read. Without that, getChildAt returns null.
     */
    private EditText sample(LinkInputDialog dialog, int row) {
        ListView list = (ListView) dialog.findViewById(R.id.lv_table_data);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return (EditText) list.getChildAt(row).findViewById(R.id.et_table_title);
    }

    /**
     * Fires IME_ACTION_NEXT, as a keyboard's next key would. The dialog's reaction to this action
     * is what stores the sample and moves focus on.
     */
    private void next(EditText cell, String text) {
        cell.setText(text);
        cell.onEditorAction(EditorInfo.IME_ACTION_NEXT);
    }
}
