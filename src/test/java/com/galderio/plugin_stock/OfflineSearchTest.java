/*
 * Checks that searching again while offline does not list a plan twice. Three plan lists are first
 * searched online until each holds its expected rows. The active network is then cleared through
 * Robolectric's ConnectivityManager shadow, and each list is searched twice and must keep exactly
 * its earlier count.
 */
package com.galderio.plugin_stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.galderio.plugin_stock.activitys.InboundManagerActivity;
import com.galderio.system.R;

import org.junit.Test;

public class OfflineSearchTest extends StockAppTest {
    @Test
    public void anOfflineSearchAfterAnOnlineOneListsEachPlanOnce() throws Exception {
        // The approval gives the outbound list opened by btn_grounding its one row.
        approve("inv", "INV-2023-01");
        InboundManagerActivity inbound = open(menu, R.id.ll_rukuguanli);
        Activity[] screens = {open(inbound, R.id.btn_apply), open(inbound, R.id.btn_grounding),
                open(open(menu, R.id.ll_chukuguanli), R.id.btn_grounding)};
        // The expected counts line up by index with screens.
        int[] plans = {2, 1, 1};
        for (int i = 0; i < screens.length; i++) {
            click(screens[i], R.id.btn_search);
            // rows only waits for at least this many rows, so the exact count is checked after the
            // offline searches.
            rows(screens[i], plans[i]);
        }
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int i = 0; i < screens.length; i++) {
            click(screens[i], R.id.btn_search);
            // Two offline searches in a row: a list that grew with each search would fail the
            // exact count below.
            click(screens[i], R.id.btn_search);
            assertEquals(plans[i], ((ListView) screens[i].findViewById(R.id.lv_list)).getAdapter().getCount());
        }
    }
}
