/*
 * Runs the survey table list of a signed-in user against the server's stored tables. It covers
 * keyword search and cancel, a refresh after the server changes, downloads into the local
 * database, and a download that fails. Server changes are made by editing the stored JSON through
 * table before the app asks again. Background loads are covered by waitUntil, so each step's
 * assertions come after its wait.
 */
package com.galderio.system.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormInfoListActivity;
import com.galderio.system.adapters.TableInfoListAdapter;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TableListTest extends SurveyTest {
    @Test
    public void listsSearchesRefreshesAndDownloadsTables() throws Exception {
        final FormInfoListActivity list = tableList("zhangsan", "zs123456");
        ListView view = (ListView) list.findViewById(R.id.lv_character_info_list);
        final TableInfoListAdapter adapter = (TableInfoListAdapter) view.getAdapter();
        // The list is filled in the background, so the test waits for both tables to appear before
        // searching.
        waitUntil(() -> adapter.getCount() == 2);

        type(list, R.id.et_key_search, "小麦");
        click(list, R.id.btn_key_search);
        // Only one table name contains the key, and cancel brings the full list of two back.
        assertEquals(1, adapter.getCount());
        assertEquals("2023小麦区域试验", adapter.getItem(0).getNAME());
        click(list, R.id.btn_cancle);
        assertEquals(2, adapter.getCount());

        // The server drops the user from the wheat table, adds a plot and a character to the maize table.
        table("T2023WHEAT01").put("USERS", new org.json.JSONArray().put("U002"));
        JSONObject maize = table("T2024MAIZE01");
        maize.getJSONArray("CHARACTERS").put(new JSONObject("{\"ID\":\"12\",\"NAME\":\"叶绿素\",\"CODE\":\"SPAD\",\"TYPE\":2,\"DISPLAY\":\"1\",\"ISDECIMAL\":\"1\"}"));
        maize.getJSONArray("ROWS").put(new JSONObject("{\"ID\":\"7\",\"EQ_ID\":\"E1007\",\"QUARTER\":\"1007\",\"QUARTERNAME\":\"C1\",\"RANGE\":\"3\",\"ROWNO\":\"1\",\"RECID\":\"R007\",\"PEDIGREE\":\"登海605\"}"));
        click(list, R.id.btn_flush_list);
        // Only the maize table is left after the refresh, because the user is no longer among the
        // wheat table's USERS.
        waitUntil(() -> adapter.getCount() == 1);
        assertEquals("2024玉米品比试验", adapter.getItem(0).getNAME());

        adapter.getView(0, null, view).findViewById(R.id.cb_sel).performClick();
        click(list, R.id.btn_update);
        // A progress dialog shows while the download runs; an alert then reports success.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowMessage().equals(list.getString(R.string.diaochabiaogengxinchenggong)));
        // Rows are stored in a table named after the user and the map id. Selecting SPAD checks
        // that the character added on the server became a column.
        Cursor rows = OperationDataManager.getInstance().getDB().rawQuery("select [PEDIGREE],[SPAD] from 'U001_T2024MAIZE01' where ID = ?", new String[]{"7"});
        assertTrue(rows.moveToFirst());
        assertEquals("登海605", rows.getString(0));
        rows.close();
        TextView date = (TextView) adapter.getView(0, null, view).findViewById(R.id.tv_update_date);
        // The shown update date ends with a yyyy-MM-dd HH:mm:ss timestamp.
        assertTrue(date.getText().toString().matches(".*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // A table downloaded before asks first; cancelling leaves nothing queued.
        adapter.getView(0, null, view).findViewById(R.id.cb_sel).performClick();
        click(list, R.id.btn_update);
        // The confirmation names the table that was already downloaded.
        assertTrue(shadowMessage().contains("2024玉米品比试验"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        adapter.getView(0, null, view).findViewById(R.id.cb_sel).performClick();
        click(list, R.id.btn_update);
        // After the cancel, ticking the row again and updating ends in a toast, not a new
        // download.
        assertEquals(list.getString(R.string.weixuanzerenhediaochabiao), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWithoutAFieldFailsTheUpdate() throws Exception {
        FormInfoListActivity list = tableList("zhangsan", "zs123456");
        // Removing PEDIGREE from the first maize row makes the download fail.
        table("T2024MAIZE01").getJSONArray("ROWS").getJSONObject(0).remove("PEDIGREE");
        download(list, "T2024MAIZE01");
        // The progress dialog's end clears the selection.
        final TableInfoListAdapter adapter = (TableInfoListAdapter) ((ListView) list.findViewById(R.id.lv_character_info_list)).getAdapter();
        waitUntil(() -> !adapter.getItem(0).isSelect && !adapter.getItem(1).isSelect);
        assertEquals(list.getString(R.string.diaochabiaogengxinshibai), shadowMessage());
        // A failed download leaves no database transaction open and stores no update info for the
        // table.
        assertFalse(OperationDataManager.getInstance().getDB().inTransaction());
        assertTrue(TextUtils.isEmpty(SharedDataUtil.getTableUpdateInfo("T2024MAIZE01")));
    }

    /**
     * Reads the message of the latest alert dialog; the waits above check that an alert exists
     * before they call this.
     */
    private String shadowMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
