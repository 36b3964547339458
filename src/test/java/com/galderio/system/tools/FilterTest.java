/*
 * Filters the record entry screen by character conditions set on the filter screen and checks
 * which plots remain. Each slot is set through condition and pick, which find the character by its
 * title and the comparison by its tag. The filter's result goes back to the record screen through
 * returnTo. The second pass checks that changing a slot's character clears its comparison, after
 * which filtering is refused.
 */
package com.galderio.system.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FilterCharacterActivity;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.bean.Comparison;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class FilterTest extends ToolsTest {
    @Test
    public void showsOnlyTheRecordsOfTheConditions() throws Exception {
        FormEntryActivity entry = entry("zhangsan", "zs123456");
        // All six plots show before any filter is applied.
        assertEquals(6, quarters(entry).size());

        // Custom links: plant height above 265 in the first slot, OR (the second link) a note in the
        // third slot; the second slot stays unused.
        ShadowActivity.IntentForResult started = menu(entry, R.id.menu_filter);
        FilterCharacterActivity filter = start(started.intent);
        click(filter, R.id.rb_custom);
        condition(filter, R.id.tv_character_01, R.id.tv_operation_01, "株高", 3);
        click(filter, R.id.tv_content_01);
        // The digit keys 2, 6 and 5, then OK, enter 265 as the first slot's value.
        for (int key : new int[]{R.id.tv_02, R.id.tv_06, R.id.tv_05, R.id.tv_ok}) {
            click(filter, key);
        }
        condition(filter, R.id.tv_character_03, R.id.tv_operation_03, "备注", 14);
        click(filter, R.id.tv_andor_02);
        click(filter, R.id.tv_filter);
        assertTrue(filter.isFinishing());
        returnTo(entry, started, filter);
        // Only plots 1001 and 1005 meet either of the two conditions.
        assertEquals(Arrays.asList("1001", "1005"), quarters(entry));

        // A new character in a slot starts without the comparison and value of the one before.
        started = menu(entry, R.id.menu_filter);
        filter = start(started.intent);
        condition(filter, R.id.tv_character_01, R.id.tv_operation_01, "株高", 9);
        click(filter, R.id.tv_content_01);
        click(filter, R.id.tv_05);
        click(filter, R.id.tv_ok);
        pick((ListView) filter.findViewById(R.id.lv_character), filter, R.id.tv_character_01, "备注");
        // Once the character changes, the operation label falls back to its prompt text.
        assertEquals("选择操作", ((TextView) filter.findViewById(R.id.tv_operation_01)).getText().toString());
        click(filter, R.id.tv_filter);
        // The slot's comparison was cleared, so the conditions are incomplete and filtering stops
        // with a toast.
        assertEquals("请补齐筛选条件", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the character named and the comparison with this id for a slot. */
    private void condition(FilterCharacterActivity filter, int character, int operation, String name, int comparison) {
        pick((ListView) filter.findViewById(R.id.lv_character), filter, character, name);
        click(filter, operation);
        // Comparisons are matched by the id of each row's Comparison tag, not by position; when
        // none matches, the test fails.
        ListView list = (ListView) filter.findViewById(R.id.lv_operation);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((Comparison) row.getTag()).getId() == comparison) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no comparison " + comparison);
    }

    private void pick(ListView list, FilterCharacterActivity filter, int slot, String name) {
        click(filter, slot);
        // Characters are matched by CharacterItem title and the first match is clicked; an unknown
        // name fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CharacterItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, (ViewGroup) list), i, i);
                return;
            }
        }
        throw new AssertionError("no character " + name);
    }
}
