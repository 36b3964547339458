/*
 * Covers the outbound approval list after plan INV-2023-01 is approved through the server's
 * StockApprove call. One plan is listed, one of its lines is shipped from
 * OutboundApproveEditActivity, and the plan is submitted. The shipped line's stock is then
 * deducted while an unshipped line keeps its status. A second case shows that a search with no
 * match empties a list that held a row.
 */
package com.galderio.plugin_stock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.galderio.plugin_stock.activitys.OutboundApproveActivity;
import com.galderio.plugin_stock.activitys.OutboundApproveEditActivity;
import com.galderio.plugin_stock.activitys.OutboundManagerActivity;
import com.galderio.system.R;

import org.junit.Test;

public class ShippingTest extends StockAppTest {
    @Test
    public void anApprovedLineIsShippedAndItsStockDeducted() throws Exception {
        approve("inv", "INV-2023-01");
        OutboundManagerActivity manager = open(menu, R.id.ll_chukuguanli);
        OutboundApproveActivity plans = open(manager, R.id.btn_grounding);
        click(plans, R.id.btn_search);
        assertEquals(1, rows(plans, 1).getAdapter().getCount());

        row(plans, 0).findViewById(R.id.btn_edit).performClick();
        Intent editRequest = nextStarted(plans);
        OutboundApproveEditActivity edit = start(editRequest);
        // Row 2 is the third line of the plan, with its location A-01-02.
        assertEquals("出库|3|ZY23-002|昌7-2|2|3|KG|A-01-02|", text(row(edit, 2)));
        // Only row 0 is shipped, after its confirmation dialog.
        row(edit, 0).findViewById(R.id.tv_outbound).performClick();
        confirm();
        edit.finish();
        returnTo(plans, editRequest, edit);

        row(plans, 0).findViewById(R.id.btn_submit).performClick();
        // STATUS "5" on IL-0001 marks the handled submission; the stock checks are made only after
        // it.
        waitUntil(() -> "5".equals(line("inv", "IL-0001").getString("STATUS")));
        assertEquals(100, stockAt("ZY23-001", "A-01-01"), 0);
        // IL-0002 was not shipped and keeps status "2".
        assertEquals("2", line("inv", "IL-0002").getString("STATUS"));
        assertEquals(200, stockAt("ZJ23-001", "B-02-01"), 0);
        String updated = stock().getJSONArray("invplans").getJSONObject(0).getString("UPDATETIME");
        waitUntil(() -> text(row(plans, 0)).contains(updated));
    }

    @Test
    public void anApproveSearchWithNoMatchEmptiesTheList() throws Exception {
        approve("inv", "INV-2023-01");
        OutboundManagerActivity manager = open(menu, R.id.ll_chukuguanli);
        OutboundApproveActivity plans = open(manager, R.id.btn_grounding);
        click(plans, R.id.btn_search);
        ListView list = rows(plans, 1);
        type(plans, R.id.et_name, "NONE");
        click(plans, R.id.btn_search);
        // The empty result arrives asynchronously, so the count is waited on rather than asserted
        // at once.
        waitUntil(() -> list.getAdapter().getCount() == 0);
    }
}
