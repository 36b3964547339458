/*
 * Marks two characters as read-only on the read-only screen, then checks that their record cells
 * are disabled while the others stay editable. The choice is saved per map through SharedDataUtil.
 * The back key finishes the screen with RESULT_OK, and returnTo delivers that result to the record
 * screen.
 */
package com.galderio.system.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.OnlyReadActivity;
import com.galderio.system.data.SharedDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class OnlyReadTest extends ToolsTest {
    @Test
    public void checkedCharactersCannotBeEdited() throws Exception {
        FormEntryActivity entry = entry("zhangsan", "zs123456");
        assertTrue(cell(entry, 0, "株高").isEnabled());

        ShadowActivity.IntentForResult started = menu(entry, R.id.menu_only_read);
        OnlyReadActivity only = start(started.intent);
        ListView list = (ListView) only.findViewById(R.id.lv_character_list);
        // Five characters are listed, and rows are found by their shown titles rather than by
        // position.
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            if (title.equals("株高") || title.equals("备注")) {
                ((CheckBox) row.findViewById(R.id.cb_sel)).performClick();
            }
        }
        only.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(only.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(only).getResultCode());
        // The choice is saved as the character codes, joined by commas.
        assertEquals("PH,NOTE", SharedDataUtil.getCharacterOnlyReadArray(MAP));
        returnTo(entry, started, only);

        TextView height = cell(entry, 0, "株高");
        assertFalse(height.isEnabled());
        assertFalse(cell(entry, 0, "备注").isEnabled());
        assertTrue(cell(entry, 0, "穗位高").isEnabled());
        height.performClick();
        // Clicking a disabled cell does not open the input panel.
        assertEquals(View.GONE, entry.findViewById(R.id.fl_input).getVisibility());
    }
}
