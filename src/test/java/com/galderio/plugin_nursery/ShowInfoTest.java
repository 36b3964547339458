/*
 * Tests the nursery view screen. For the test-cross tile it checks the header fields and walks
 * through the three tabs, reading cells from whichever tab fragment is visible. A second test
 * makes the nursery data call fail and checks that the loading dialog closes and that the tabs
 * still switch, showing empty lists.
 */
package com.galderio.plugin_nursery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galderio.plugin_nursery.activitys.SelectInfoViewActivity;
import com.galderio.plugin_nursery.activitys.ShowInfoActivity;
import com.galderio.system.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShowInfoTest extends NurseryAppTest {
    @Test
    public void testCrossNurseryShowsItsHeaderAndThreeTabs() throws Exception {
        ShowInfoActivity show = showNursery(R.id.ll_cepeipu, 1);
        assertEquals("2024年春季测配", ((TextView) show.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals("北京试验站", ((TextView) show.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("YZ01", ((TextView) show.findViewById(R.id.tv_company_code)).getText().toString());

        assertEquals("ZY24-005", cell(shown(show), R.id.tv_id));
        // Clicking a tab label swaps the visible fragment, so shown is called again after each
        // click.
        click(show, R.id.tv_hy);
        assertEquals("测验种 昌7-2×丹340", cell(shown(show), R.id.tv_name));
        click(show, R.id.tv_plan);
        ListView plan = shown(show);
        assertEquals(2, plan.getCount());
        assertEquals("测验种 昌7-2×丹340", cell(plan, R.id.tv_hy_name));
        // The column header lies outside the list, so it is looked up from the list's root view.
        assertEquals("测验种名称", ((TextView) plan.getRootView().findViewById(R.id.tv_05)).getText().toString());
    }

    @Test
    public void failedLoadClosesTheLoadingDialogAndKeepsTheTabs() throws Exception {
        // Registering a throwing handler makes the server fail GetNurseryDataNew for this test
        // only.
        server.register("GetNurseryDataNew", p -> { throw new Exception("down"); });
        SelectInfoViewActivity select = open(menu, R.id.ll_cepeipu);
        offers((Spinner) select.findViewById(R.id.spinner_group), 1);
        ShowInfoActivity show = open(select, R.id.btn_sure);
        // The dialog is captured right after the screen starts, before the failed load can dismiss
        // it.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        click(show, R.id.tv_hy);
        assertEquals(0, shown(show).getCount());
    }

    /** The list of the tab now shown, laid out. */
    private ListView shown(ShowInfoActivity show) {
        // Idling runs pending fragment transactions, so isVisible reflects the last tab click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : show.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                ListView list = fragment.getView().findViewById(R.id.listview);
                // Measuring and laying out at a fixed 2000 by 4000 size makes the list create its
                // row views, which getChildAt needs.
                list.measure(0, 0);
                list.layout(0, 0, 2000, 4000);
                return list;
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static String cell(ListView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
