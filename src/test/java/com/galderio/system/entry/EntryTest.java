package com.galderio.system.entry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.FormInfoListActivity;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.activitys.SelectTaskActivity;
import com.galderio.system.adapters.TableInfoListAdapter;
import com.galderio.system.data.OperationDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The way from the app's start to the record entry screen: log in, download the maize table,
 * enter the task map and pick the maize group.
 */
abstract class EntryTest extends AppTest {
    static final String MAP = "T2024MAIZE01";
    /** The intent the task map last started the entry screen with. */
    Intent entryIntent;

    /** Logs in as zhangsan, downloads the maize table and opens the task map on it. */
    SelectTaskActivity taskMap() throws Exception {
        final FormInfoListActivity list = tableList("zhangsan", "zs123456");
        final TableInfoListAdapter adapter = (TableInfoListAdapter) ((ListView) list.findViewById(R.id.lv_character_info_list)).getAdapter();
        waitUntil(() -> adapter.getCount() == 2);
        download(list, MAP);
        MainOperationActivity functions = functionMenu(list);
        click(functions, R.id.ll_research);
        final SelectTaskActivity task = start(nextStarted(functions));
        choose(task, R.id.spinner_year, "2024");
        return task;
    }

    /** Selects the spinner entry with this text and lets the cascade run. */
    void choose(Activity activity, int id, final String text) throws Exception {
        final Spinner spinner = (Spinner) activity.findViewById(id);
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
            }
        }
        waitUntil(() -> text.equals(spinner.getSelectedItem()));
    }

    /** The task map's "enter" button opens the screen on the saved or first record. */
    FormEntryActivity entry(SelectTaskActivity task) throws Exception {
        click(task, R.id.btn_sure);
        entryIntent = nextStarted(task);
        return start(entryIntent);
    }

    /** Taps the task map's cell of this plot in the grid of the character named. */
    FormEntryActivity entryAt(SelectTaskActivity task, String character, String quarter) throws Exception {
        choose(task, R.id.spinner_character, character);
        ListView grid = (ListView) task.findViewById(R.id.lv_table_data);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ViewGroup cells = (ViewGroup) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ll_table_data);
            for (int j = 0; j < cells.getChildCount(); j++) {
                ImageView cell = (ImageView) cells.getChildAt(j).findViewById(R.id.iv_table_title);
                if (quarter.equals(cell.getTag())) {
                    cell.performClick();
                    entryIntent = nextStarted(task);
                    return start(entryIntent);
                }
            }
        }
        throw new AssertionError("no cell " + quarter);
    }

    /** Lays the record list out and returns it. */
    ListView table(FormEntryActivity entry) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) entry.findViewById(R.id.lv_table_data);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list;
    }

    /** Column of the header title: the fixed pane first, then the scrolling strip. */
    int column(FormEntryActivity entry, String title) {
        int index = 0;
        for (int pane : new int[]{R.id.ll_table_first, R.id.ll_table}) {
            ViewGroup header = (ViewGroup) entry.findViewById(pane);
            for (int i = 0; i < header.getChildCount(); i++, index++) {
                if (title.equals(((TextView) header.getChildAt(i).findViewById(R.id.tv_table_title)).getText().toString())) {
                    return index;
                }
            }
        }
        throw new AssertionError("no column " + title);
    }

    /** The cell of the row at this position and the column titled so, as the list shows it. */
    TextView cell(FormEntryActivity entry, int position, String title) {
        ListView list = table(entry);
        list.setSelection(position);
        list.layout(0, 0, 600, 1200);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int index = column(entry, title);
        LinearLayout first = (LinearLayout) row.findViewById(R.id.ll_table_data_first);
        int fixed = first.getVisibility() == View.VISIBLE ? first.getChildCount() : 0;
        View cell = index < fixed ? first.getChildAt(index) : ((LinearLayout) row.findViewById(R.id.ll_table_data)).getChildAt(index - fixed);
        return (TextView) cell.findViewById(R.id.tv_table_title);
    }

    /** The stand-in's stored maize table. */
    JSONObject maize() throws JSONException {
        JSONArray tables = server.data.getJSONObject("survey").getJSONArray("tables");
        for (int i = 0; i < tables.length(); i++) {
            if (tables.getJSONObject(i).getString("GUID").equals(MAP)) {
                return tables.getJSONObject(i);
            }
        }
        return null;
    }

    String value(String code, String quarter) {
        android.database.Cursor c = OperationDataManager.getInstance().getDB()
                .rawQuery("select [" + code + "] from 'U001_" + MAP + "' where QUARTER = ?", new String[]{quarter});
        c.moveToFirst();
        return c.getString(0);
    }
}
