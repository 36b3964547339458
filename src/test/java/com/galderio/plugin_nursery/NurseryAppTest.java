package com.galderio.plugin_nursery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.galderio.plugin_nursery.activitys.SelectInfoViewActivity;
import com.galderio.plugin_nursery.activitys.ShowInfoActivity;
import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.SelectFunctionActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.Callable;

/** Nursery tests: log in as zhangsan (every nursery role) and work from the main menu. */
public abstract class NurseryAppTest extends AppTest {
    protected SelectFunctionActivity menu;

    @Before
    public void toMenu() throws Exception {
        menu = start(loginOnline("zhangsan", "zs123456"));
    }

    /** Clicks the view and returns the activity it starts. */
    protected <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        return start(nextStarted(from));
    }

    /** Waits until the spinner offers count entries. */
    protected void offers(final Spinner spinner, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return spinner.getAdapter() != null && spinner.getAdapter().getCount() == count;
            }
        });
    }

    /** Waits until the list shows count rows, lays it out and returns it. */
    protected ListView rows(final ListView list, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 2000, 4000);
        return list;
    }

    /** Opens the nursery tile, keeps the first choices of the cascade and shows the nursery once loaded. */
    protected ShowInfoActivity showNursery(int tile, int groups) throws Exception {
        SelectInfoViewActivity select = open(menu, tile);
        offers((Spinner) select.findViewById(R.id.spinner_group), groups);
        final ShowInfoActivity show = open(select, R.id.btn_sure);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) show.findViewById(R.id.tv_task_name)).getText().length() > 0;
            }
        });
        return show;
    }

    /** Picks the item of the nursery's menu button and returns the activity it starts. */
    protected <T extends Activity> T menuItem(ShowInfoActivity show, int item) throws Exception {
        click(show, R.id.btn_select);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return start(nextStarted(show));
    }
}
