package com.galderio.system.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.FormInfoListActivity;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.activitys.SelectTaskActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The way to the field tools: log in, download the maize table, enter the task map, open the
 * record screen and pick an item of its menu.
 */
abstract class ToolsTest extends AppTest {
    static final String MAP = "T2024MAIZE01";

    SelectTaskActivity task;

    /** Logs in, downloads the maize table and opens the record screen on it. */
    FormEntryActivity entry(String account, String password) throws Exception {
        FormInfoListActivity list = tableList(account, password);
        download(list, MAP);
        return enter(list);
    }

    /** Logs in and opens the survey table list once it shows the tables. */
    FormInfoListActivity tables(String account, String password) throws Exception {
        FormInfoListActivity list = tableList(account, password);
        final ListView view = (ListView) list.findViewById(R.id.lv_character_info_list);
        waitUntil(() -> view.getAdapter().getCount() > 0);
        return list;
    }

    /** From the table list through the function menu and the 2024 task map to the record screen. */
    FormEntryActivity enter(FormInfoListActivity list) throws Exception {
        MainOperationActivity functions = functionMenu(list);
        click(functions, R.id.ll_research);
        task = start(nextStarted(functions));
        final Spinner year = (Spinner) task.findViewById(R.id.spinner_year);
        waitUntil(() -> year.getAdapter() != null && year.getAdapter().getCount() > 0);
        for (int i = 0; i < year.getAdapter().getCount(); i++) {
            if ("2024".equals(year.getAdapter().getItem(i))) {
                year.setSelection(i);
            }
        }
        waitUntil(() -> "2024".equals(year.getSelectedItem()));
        click(task, R.id.btn_sure);
        return start(nextStarted(task));
    }

    /** Picks the item of the record screen's menu and returns what it started. */
    ShadowActivity.IntentForResult menu(FormEntryActivity entry, int item) throws Exception {
        pick(entry, R.id.iv_menu, item);
        ShadowActivity.IntentForResult started = shadowOf(entry).getNextStartedActivityForResult();
        shadowOf(entry).getNextStartedActivity();
        return started;
    }

    /** Opens the popup menu of the button and picks the item. */
    void pick(Activity activity, int button, int item) {
        click(activity, button);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Hands the finished tool screen's result back to the record screen. */
    void returnTo(FormEntryActivity entry, ShadowActivity.IntentForResult started, Activity tool) {
        ShadowActivity shadow = shadowOf(tool);
        shadowOf(entry).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The column titles of the record screen, the fixed pane first. */
    List<String> columns(FormEntryActivity entry) {
        List<String> titles = new ArrayList<>();
        for (int pane : new int[]{R.id.ll_table_first, R.id.ll_table}) {
            ViewGroup header = (ViewGroup) entry.findViewById(pane);
            for (int i = 0; i < header.getChildCount(); i++) {
                titles.add(((TextView) header.getChildAt(i).findViewById(R.id.tv_table_title)).getText().toString());
            }
        }
        return titles;
    }

    /** The cell of the record at this position in the column titled so, as the list builds it. */
    TextView cell(FormEntryActivity entry, int position, String title) {
        ListView table = (ListView) entry.findViewById(R.id.lv_table_data);
        View row = table.getAdapter().getView(position, null, table);
        int index = columns(entry).indexOf(title);
        ViewGroup first = (ViewGroup) row.findViewById(R.id.ll_table_data_first);
        int fixed = first.getVisibility() == View.VISIBLE ? first.getChildCount() : 0;
        View cell = index < fixed ? first.getChildAt(index) : ((ViewGroup) row.findViewById(R.id.ll_table_data)).getChildAt(index - fixed);
        return (TextView) cell.findViewById(R.id.tv_table_title);
    }

    /** The QUARTER of every record the record screen shows, in order. */
    List<String> quarters(FormEntryActivity entry) {
        ListView table = (ListView) entry.findViewById(R.id.lv_table_data);
        List<String> quarters = new ArrayList<>();
        for (int i = 0; i < table.getAdapter().getCount(); i++) {
            quarters.add(((List<?>) table.getAdapter().getItem(i)).get(0).toString());
        }
        return quarters;
    }
}
