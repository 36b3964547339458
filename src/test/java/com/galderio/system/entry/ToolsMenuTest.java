/*
 * Walks the entry screen's popup menu and its media cells in one sequence on the same
 * FormEntryActivity, so each step starts from the state the step before left behind. The filter
 * narrows the table, read-only disables a column, preview changes the current plot, and the order
 * step closes the screen. Screens started for a result are not run; their answer is faked with
 * receiveResult. The read-only screen is the exception: it is started for real and its own result
 * code is handed back. The menu helper opens the popup, fires one item and returns the request
 * that item started.
 */
package com.galderio.system.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.galderio.system.R;
import com.galderio.system.activitys.FilterCharacterActivity;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.OnlyReadActivity;
import com.galderio.system.activitys.OrderCharacterActivity;
import com.galderio.system.activitys.PlantingMapActivity;
import com.galderio.system.activitys.PreviewCharacterActivity;
import com.galderio.system.activitys.SelectTaskActivity;
import com.galderio.system.activitys.VideoGridActivity;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.bean.Comparison;
import com.galderio.system.bean.FilterItem;
import com.galderio.system.data.ConstData;
import com.galderio.system.data.OperationDataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ToolsMenuTest extends EntryTest {
    @Test
    public void menuOpensTheFieldToolsAndCellsTheMediaDialogs() throws Exception {
        SelectTaskActivity task = taskMap();
        FormEntryActivity entry = entry(task);

        // Filter: the filter screen leaves its conditions in ConstData and returns RESULT_OK.
        ShadowActivity.IntentForResult filter = menu(entry, R.id.menu_filter);
        assertEquals(FilterCharacterActivity.class.getName(), filter.intent.getComponent().getClassName());
        CharacterItem lodge = new CharacterItem();
        lodge.setCode("LODGE");
        lodge.setType(1);
        lodge.setValueList("无,轻,中,重");
        Comparison equal = new Comparison();
        equal.setId(1);
        equal.setType(1);
        FilterItem item = new FilterItem();
        item.setCharacterItem(lodge);
        item.setComparison(equal);
        item.setValue("无");
        // The filter screen hands its conditions over through static fields: filterItems holds one
        // condition, LODGE equal to 无, and sqllite_link holds the joining word for each slot, the
        // first one empty. On RESULT_OK the entry table reloads, and only two plots match, with
        // 1005 in the second row.
        ConstData.filterItems = new ArrayList<>(Arrays.asList(item));
        ConstData.sqllite_link = new ArrayList<>(Arrays.asList("", "AND", "AND", "AND", "AND"));
        shadowOf(entry).receiveResult(filter.intent, Activity.RESULT_OK, null);
        assertEquals(2, table(entry).getAdapter().getCount());
        assertEquals("1005", cell(entry, 1, "小区号").getText().toString());

        // Read-only: the real screen, one box ticked, back.
        ShadowActivity.IntentForResult onlyRead = menu(entry, R.id.menu_only_read);
        OnlyReadActivity only = start(onlyRead.intent);
        ListView characters = (ListView) only.findViewById(R.id.lv_character_list);
        // The NOTE character is found by its code rather than by its position. Ticking its box in
        // a row view built just for this is enough for the screen to return it, as the disabled 备注
        // cell later shows.
        for (int i = 0; i < characters.getAdapter().getCount(); i++) {
            if (((CharacterItem) characters.getAdapter().getItem(i)).getCode().equals("NOTE")) {
                ((CheckBox) characters.getAdapter().getView(i, null, characters).findViewById(R.id.cb_sel)).setChecked(true);
            }
        }
        // The back key ends the read-only screen, and the result code it set is then passed on to
        // the entry screen.
        only.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(entry).receiveResult(onlyRead.intent, shadowOf(only).getResultCode(), null);
        assertFalse(cell(entry, 0, "备注").isEnabled());

        // Preview: pick a character, the heat map returns a plot and character to jump to.
        click(entry, R.id.iv_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_preview));
        ListView pick = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_fragment_list);
        // Position 6 of the picker list is the 株高 character, as the item extra checked below
        // confirms.
        pick.performItemClick(null, 6, 6);
        ShadowActivity.IntentForResult preview = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(PreviewCharacterActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals("株高", ((CharacterItem) preview.intent.getSerializableExtra("item")).getTitle());
        assertEquals(6, preview.intent.getIntExtra("countNums", 0));
        // The faked heat-map answer names plot 1005 and code PH. The entry screen makes 1005
        // current and colours its 株高 cell, in row 1 after filtering, with 0xff87ceeb.
        shadowOf(entry).receiveResult(preview.intent, Activity.RESULT_OK, new Intent().putExtra("quarter", "1005").putExtra("code", "PH").putExtra("type", 2));
        assertEquals("1005", OperationDataManager.currentQuarter);
        assertEquals(0xff87ceeb, ((android.graphics.drawable.ColorDrawable) cell(entry, 1, "株高").getBackground()).getColor());

        // Planting map opens plainly.
        click(entry, R.id.iv_menu);
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_plant));
        assertEquals(PlantingMapActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // Photos: the image cell offers taking or picking; a picked photo lands in the plot's folder.
        cell(entry, 0, "图片").performClick();
        // Clicking a media cell makes its row's plot current, here 1001 from row 0, so that media
        // is stored under that plot.
        assertEquals("1001", OperationDataManager.currentQuarter);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult photo = shadowOf(entry).getNextStartedActivityForResult();
        // Request code 1007 is the one the entry screen uses to start the gallery pick.
        assertEquals(1007, photo.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A real 40x30 JPEG is registered as the content behind the picked URI, so that the
        // activity can read and decode it through its ContentResolver.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(entry.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(entry).receiveResult(photo.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The photo is stored asynchronously, so the test polls until the cell counts one photo.
        waitUntil(() -> cell(entry, 0, "图片").getText().toString().equals("1张"));

        // Videos: the video cell's "look" opens the plot's video folder.
        cell(entry, 0, "视频").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_look).performClick();
        Intent videos = shadowOf(entry).getNextStartedActivity();
        assertEquals(VideoGridActivity.class.getName(), videos.getComponent().getClassName());
        // The video grid gets the current plot's folder, whose path ends in the plot number.
        assertTrue(videos.getStringExtra("path").endsWith("/1001"));

        // Order: a new column order makes the screen ask to be opened again.
        ShadowActivity.IntentForResult order = menu(entry, R.id.menu_order);
        assertEquals(OrderCharacterActivity.class.getName(), order.intent.getComponent().getClassName());
        // RESULT_OK from the order screen makes the entry screen finish with code 170. Handing 170
        // back to the task screen makes it start FormEntryActivity again, so the new column order
        // is applied to a fresh screen.
        shadowOf(entry).receiveResult(order.intent, Activity.RESULT_OK, null);
        assertTrue(entry.isFinishing());
        assertEquals(170, shadowOf(entry).getResultCode());
        shadowOf(task).receiveResult(entryIntent, 170, null);
        assertEquals(FormEntryActivity.class.getName(), nextStarted(task).getComponent().getClassName());
    }

    /**
     * Opens the popup, fires one item through its click listener and returns the next activity
     * started for a result, or null if the item started none.
     */
    private ShadowActivity.IntentForResult menu(FormEntryActivity entry, int item) {
        click(entry, R.id.iv_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return shadowOf(entry).getNextStartedActivityForResult();
    }
}
