/*
 * Drives the column-order screen from the record screen and checks the order it saves. Moving one
 * column up must change the record screen's column titles when the result is handed back, and also
 * in a new session that starts with nothing in memory. The second test checks that saving still
 * finishes the order screen after the per-user file, named the user id plus "_pro", has been
 * deleted.
 */
package com.galderio.system.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.OrderCharacterActivity;
import com.galderio.system.data.SharedDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class OrderTest extends ToolsTest {
    @Test
    public void movedCharacterKeepsItsPlaceAlsoAfterTheNextStart() throws Exception {
        FormEntryActivity entry = entry("zhangsan", "zs123456");
        assertEquals(Arrays.asList("小区号", "小区名称", "排", "行", "记录号", "系谱", "株高", "穗位高", "抽雄期", "倒伏", "备注", "图片", "视频"), columns(entry));

        ShadowActivity.IntentForResult started = menu(entry, R.id.menu_order);
        OrderCharacterActivity order = start(started.intent);
        ListView list = (ListView) order.findViewById(R.id.lv_character_list);
        // Selects list position 4. The expected order below shows this is 备注, so the list starts
        // after the six leading columns 小区号 to 系谱.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        // Each pass taps the up button of the row where the selected item now sits (4, 3, 2, then
        // 1), so four taps bring it to position 0, ahead of 株高.
        for (int position = 4; position > 0; position--) {
            list.getAdapter().getView(position, null, list).findViewById(R.id.ib_up).performClick();
        }
        click(order, R.id.btn_order_save);
        waitUntil(order::isFinishing);
        returnTo(entry, started, order);
        assertTrue(entry.isFinishing());

        // The task map opens the record screen again on the result.
        List<String> moved = Arrays.asList("小区号", "小区名称", "排", "行", "记录号", "系谱", "备注", "株高", "穗位高", "抽雄期", "倒伏", "图片", "视频");
        shadowOf(task).receiveResult(entry.getIntent(), shadowOf(entry).getResultCode(), null);
        assertEquals(moved, columns(start(nextStarted(task))));

        // Next start: nothing in memory, the table list reads the saved file.
        newSession();
        assertEquals(moved, columns(enter(tables("zhangsan", "zs123456"))));
    }

    @Test
    public void savingWithoutTheCachedFileStillCloses() throws Exception {
        FormEntryActivity entry = entry("zhangsan", "zs123456");
        OrderCharacterActivity order = start(menu(entry, R.id.menu_order).intent);
        new File(order.getFilesDir(), SharedDataUtil.getUserId() + "_pro").delete();
        click(order, R.id.btn_order_save);
        waitUntil(order::isFinishing);
    }
}
