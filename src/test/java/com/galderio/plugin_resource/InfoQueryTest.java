/*
 * Tests the resource query form for plain and hybrid resources after an online login. Each search
 * test fills the first character condition and searches. It then checks either the intent sent to
 * the result screen or, after starting that screen, its rows. The hybrid test also expects a
 * no-data toast for a value no record reaches. The last test empties the character lists and
 * checks that the text conditions are still sent.
 */
package com.galderio.plugin_resource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_resource.activitys.InfoDataShowActivity;
import com.galderio.plugin_resource.activitys.InfoManagerActivity;
import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.SelectFunctionActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class InfoQueryTest extends AppTest {
    private SelectFunctionActivity menu;

    @Before
    public void toMenu() throws Exception {
        // Each test starts from the main menu of a fresh login.
        menu = start(loginOnline("zhangsan", "zs123456"));
    }

    @Test
    public void resourceQueryShowsTheMatchingRecords() throws Exception {
        InfoManagerActivity form = form(R.id.ll_ziyuanxinxiguanli);
        assertEquals("北京市", ((Spinner) form.findViewById(R.id.spinner_ssq)).getSelectedItem());
        // The intent is read before the result screen starts, so its extras can be checked:
        // seedType 1 for the plain resource tile, and ssq as the code of the region selected by
        // default.
        Intent search = search(form, "株高", ">", "200");
        assertEquals("1", search.getStringExtra("seedType"));
        assertEquals("110000", search.getStringExtra("ssq"));
        // searchInfo is a JSON array of conditions, and the chosen character arrives under its
        // code.
        assertEquals("PH", new JSONArray(search.getStringExtra("searchInfo")).getJSONObject(0).getString("CODE"));

        final InfoDataShowActivity result = start(search);
        final ListView list = result.findViewById(R.id.lv_list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        LinearLayout header = result.findViewById(R.id.ll_table);
        assertEquals("编号", title(header, 0));
        // The header begins with the id column and ends with the queried character's column.
        assertEquals("株高", title(header, header.getChildCount() - 1));
        // The list is laid out first so its row views exist for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 4000);
        assertEquals("Mo17", title((LinearLayout) list.getChildAt(1).findViewById(R.id.ll_table_data), 1));
    }

    @Test
    public void hybridQueryUsesHybridCharactersAndSaysWhenNothingMatches() throws Exception {
        InfoManagerActivity form = form(R.id.ll_zajiaoziyuanxinxiguanli);
        InfoDataShowActivity result = start(search(form, "产量", ">=", "700"));
        final ListView list = result.findViewById(R.id.lv_list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 1;
            }
        });

        // The second result screen is not kept; only the toast shows that no record reaches 900.
        start(search(form, "产量", ">=", "900"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "没有相关数据".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void breedWithoutCharactersStillSendsTheOtherConditions() throws Exception {
        // With both character lists empty, the search has to be built from the text fields alone.
        SharedDataUtil.setDtResCharList("{\"M001\":[],\"M002\":[]}");
        InfoManagerActivity form = form(R.id.ll_ziyuanxinxiguanli);
        type(form, R.id.et_prorcon_1, "北京");
        click(form, R.id.btn_search);
        JSONArray info = new JSONArray(nextStarted(form).getStringExtra("searchInfo"));
        // Three entries are sent although only the origin field was typed; ORIGIN comes first and
        // carries the typed text under VAUE.
        assertEquals(3, info.length());
        assertEquals("ORIGIN", info.getJSONObject(0).getString("CODE"));
        assertEquals("北京", info.getJSONObject(0).getString("VAUE"));
    }

    private InfoManagerActivity form(int tile) throws Exception {
        click(menu, tile);
        InfoManagerActivity form = start(nextStarted(menu));
        // Idling the main looper lets the form finish filling its spinners before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Sets the first character condition and searches; returns the result screen's intent. */
    private Intent search(InfoManagerActivity form, String character, String con, String value) throws Exception {
        select((Spinner) form.findViewById(R.id.spinner_char_1), character);
        select((Spinner) form.findViewById(R.id.spinner_charcon_1), con);
        type(form, R.id.et_charcon_1, value);
        click(form, R.id.btn_search);
        return nextStarted(form);
    }

    /**
     * Selects by matching the item's value and idles so the spinner's listener runs; an item the
     * spinner does not offer fails the test.
     */
    private void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /**
     * Header cells and data cells both hold their text in a tv_table_title view, so this reads
     * either kind of row.
     */
    private static String title(LinearLayout row, int index) {
        return ((TextView) row.getChildAt(index).findViewById(R.id.tv_table_title)).getText().toString();
    }
}
