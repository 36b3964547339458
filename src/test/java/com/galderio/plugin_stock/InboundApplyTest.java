/*
 * Tests the inbound apply flow against the fake server's stock data. The main test searches plans
 * and edits the first one: it adds a line, changes the line's planned count and rate, saves, and
 * reopens to check the values. It then deletes another line, submits, and reads the server's
 * lines. The other tests check that a row still opens after a submit the server rejects, and that
 * a line can be added when no resource type matches.
 */
package com.galderio.plugin_stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_stock.activitys.InboundApplyEditActivity;
import com.galderio.plugin_stock.activitys.InboundEditAddActivity;
import com.galderio.plugin_stock.activitys.InboundEditModifyActivity;
import com.galderio.plugin_stock.activitys.InboundManagerActivity;
import com.galderio.plugin_stock.activitys.InboundPlanApplyActivity;
import com.galderio.system.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class InboundApplyTest extends StockAppTest {
    @Test
    public void linesAreAddedModifiedDeletedSavedAndSubmitted() throws Exception {
        InboundManagerActivity manager = open(menu, R.id.ll_rukuguanli);
        InboundPlanApplyActivity plans = open(manager, R.id.btn_apply);
        click(plans, R.id.btn_search);
        assertEquals(2, rows(plans, 2).getAdapter().getCount());

        row(plans, 0).findViewById(R.id.btn_edit).performClick();
        // Each request intent is kept so that returnTo can hand the child screen's result back to
        // the screen that opened it.
        Intent editRequest = nextStarted(plans);
        InboundApplyEditActivity edit = start(editRequest);
        ((Spinner) edit.findViewById(R.id.spinner_unit)).setSelection(2);
        click(edit, R.id.btn_add);
        Intent addRequest = nextStarted(edit);
        InboundEditAddActivity add = start(addRequest);
        type(add, R.id.et_id, "ZY23-010");
        type(add, R.id.et_name, "新系1");
        type(add, R.id.et_num, "6");
        click(add, R.id.btn_add);
        add.onTitleBack(null);
        returnTo(edit, addRequest, add);
        // After the add screen is backed out, the edit list holds four lines, the added one last
        // at index 3.
        assertEquals(4, rows(edit, 4).getAdapter().getCount());

        // Edit mode reveals the per-row edit and delete controls.
        click(edit, R.id.btn_edit);
        row(edit, 3).findViewById(R.id.v_edit).performClick();
        Intent modifyRequest = nextStarted(edit);
        InboundEditModifyActivity modify = start(modifyRequest);
        // The reopened line is expected to show quantity 8.0, matching planned count 4 times rate
        // 2.
        type(modify, R.id.et_num_plan, "4");
        type(modify, R.id.et_trans, "2");
        click(modify, R.id.btn_sure);
        returnTo(edit, modifyRequest, modify);
        click(edit, R.id.btn_save);
        edit.finish();
        returnTo(plans, editRequest, edit);

        // The plan is opened again from the list, so the values checked come from the saved plan
        // and not from the earlier screen.
        row(plans, 0).findViewById(R.id.btn_edit).performClick();
        edit = start(nextStarted(plans));
        click(edit, R.id.btn_edit);
        row(edit, 3).findViewById(R.id.v_edit).performClick();
        modify = start(nextStarted(edit));
        assertEquals("8.0", ((EditText) modify.findViewById(R.id.et_num)).getText().toString());
        assertEquals("4", ((EditText) modify.findViewById(R.id.et_num_plan)).getText().toString());
        // Row 2 is deleted through a confirm dialog, and the plan is saved again before it is
        // submitted.
        row(edit, 2).findViewById(R.id.v_delete).performClick();
        confirm();
        click(edit, R.id.btn_save);

        row(plans, 0).findViewById(R.id.btn_submit).performClick();
        // The wait ends once the server no longer has line GL-0003; the plan row must then show
        // the server's new UPDATETIME.
        waitUntil(() -> line("grn", "GL-0003") == null);
        String updated = stock().getJSONArray("grnplans").getJSONObject(0).getString("UPDATETIME");
        waitUntil(() -> text(row(plans, 0)).contains(updated));
        JSONArray lines = stock().getJSONArray("grnlines");
        // The added line is the server's last line, with STATUS 1, quantity 8.0, original quantity
        // 4, rate 2 and the KG unit from spinner position 2.
        JSONObject added = lines.getJSONObject(lines.length() - 1);
        assertEquals("ZY23-010", added.getString("RESOURCE_CODE"));
        assertEquals("1", added.getString("STATUS"));
        assertEquals("8.0", added.getString("QTY"));
        assertEquals("4", added.getString("ORIQTY"));
        assertEquals("2", added.getString("RATE"));
        assertEquals("KG", added.getString("UNIT_ID"));
        assertTrue(line("grn", "GL-0001") != null);
    }

    @Test
    public void aRowCanBeOpenedAfterAFailedSubmit() throws Exception {
        // The server answers the single-row update with status 1, which this test treats as a
        // failed submit.
        server.register("UpdateSingleGrnInfoNew", p -> "({\"status\":\"1\"})");
        InboundManagerActivity manager = open(menu, R.id.ll_rukuguanli);
        InboundPlanApplyActivity plans = open(manager, R.id.btn_apply);
        click(plans, R.id.btn_search);
        rows(plans, 2);
        row(plans, 0).findViewById(R.id.btn_edit).performClick();
        Intent editRequest = nextStarted(plans);
        InboundApplyEditActivity edit = start(editRequest);
        click(edit, R.id.btn_save);
        edit.finish();
        returnTo(plans, editRequest, edit);
        row(plans, 0).findViewById(R.id.btn_submit).performClick();
        // The loading dialog is read from the screen's field; once it closes after the failure,
        // tapping edit must still start the edit screen.
        Dialog loading = ReflectionHelpers.getField(plans, "loadingDialog");
        waitUntil(() -> !loading.isShowing());
        row(plans, 0).findViewById(R.id.btn_edit).performClick();
        nextStarted(plans);
    }

    @Test
    public void aRowIsAddedWhenNoResourceTypeMatches() throws Exception {
        InboundApplyEditActivity edit = editPlan(R.id.ll_rukuguanli, 0);
        ((Spinner) edit.findViewById(R.id.spinner_unit)).setSelection(2);
        // An empty resource-info list means no resource type matches the typed code.
        SharedDataUtil.setRetResourceInfo("[]");
        click(edit, R.id.btn_add);
        InboundEditAddActivity add = start(nextStarted(edit));
        type(add, R.id.et_id, "ZY23-010");
        type(add, R.id.et_num, "6");
        click(add, R.id.btn_add);
        // The line still reaches the plan's draft file even without a matching resource type.
        String draft = FileReadDataUtil.txt2String(FileReadDataUtil.folder_name + "/U001/data/GRN-2023-01.txt");
        assertTrue(draft, draft.contains("\"RESOURCE_CODE\":\"ZY23-010\""));
    }
}
