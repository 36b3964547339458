/*
 * Takes one inbound plan through shelving and checks the stock it produces on the test server. The
 * path runs from the plan list behind btn_grounding to the edit screen, where two rows are ticked,
 * and on to InboundGroudingDetailsActivity to set their location. It then saves, returns and
 * submits. Each child's result is handed back with returnTo before the parent is read.
 */
package com.galderio.plugin_stock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.galderio.plugin_stock.activitys.InboundGroudingDetailsActivity;
import com.galderio.plugin_stock.activitys.InboundGroudingEditActivity;
import com.galderio.plugin_stock.activitys.InboundManagerActivity;
import com.galderio.plugin_stock.activitys.InboundPlanGroundingActivity;
import com.galderio.system.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InboundShelvingTest extends StockAppTest {
    @Test
    public void approvedLinesGetALocationAndTheirStockIsAdded() throws Exception {
        InboundManagerActivity manager = open(menu, R.id.ll_rukuguanli);
        InboundPlanGroundingActivity plans = open(manager, R.id.btn_grounding);
        click(plans, R.id.btn_search);
        assertEquals(1, rows(plans, 1).getAdapter().getCount());

        row(plans, 0).findViewById(R.id.btn_grounding).performClick();
        Intent editRequest = nextStarted(plans);
        InboundGroudingEditActivity edit = start(editRequest);
        ((Spinner) edit.findViewById(R.id.spinner_unit)).setSelection(2);
        click(edit, R.id.btn_group);
        ((CheckBox) row(edit, 0).findViewById(R.id.v_check)).setChecked(true);
        ((CheckBox) row(edit, 1).findViewById(R.id.v_check)).setChecked(true);
        click(edit, R.id.btn_single);
        Intent detailsRequest = nextStarted(edit);
        InboundGroudingDetailsActivity details = start(detailsRequest);
        type(details, R.id.et_locator, "Z-99");
        click(details, R.id.btn_sure);
        // An unknown location must be refused with a toast, which leaves the same details screen
        // open for the valid one typed next.
        assertEquals("库位不存在", ShadowToast.getTextOfLatestToast());
        type(details, R.id.et_locator, "A-01-02");
        click(details, R.id.btn_sure);
        returnTo(edit, detailsRequest, details);
        // Row text joins every TextView with a trailing "|", so the leading "|" means the row's
        // first TextView is empty.
        assertEquals("|1|ZY23-001|郑58|3|30|KG|A-01-02|", text(row(edit, 0)));
        click(edit, R.id.btn_save);
        edit.finish();
        returnTo(plans, editRequest, edit);

        row(plans, 0).findViewById(R.id.btn_submit).performClick();
        // The server handles the submission asynchronously, and STATUS reaching "4" is the point
        // from which the line is checked.
        waitUntil(() -> "4".equals(line("grn", "GL-0002").getString("STATUS")));
        // A missing entry counts as 0 in stockAt, so 150 in total with 30 at A-01-02 leaves 120 at
        // A-01-01.
        assertEquals(150, stockAt("ZY23-001", "A-01-02") + stockAt("ZY23-001", "A-01-01"), 0);
        assertEquals(30, stockAt("ZY23-001", "A-01-02"), 0);
        assertEquals(12.5, stockAt("ZY23-004", "A-01-02"), 0);
        assertEquals("KG", line("grn", "GL-0002").getString("UNIT_ID"));
        waitUntil(() -> text(row(plans, 0)).contains("已上架"));
    }
}
