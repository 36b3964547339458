/*
 * Exercises the outbound application screens on the first plan. A line is added through
 * OutboundEditAddActivity, and a planned quantity is changed through OutboundEditModifyActivity.
 * The plan is submitted, then saved as a draft, and the added line is deleted and submitted again.
 * Child screens are closed and their results returned in the reverse of the order they were
 * opened. Server effects are read from the invlines and invplans arrays. Two shorter cases check
 * that cancelling edit mode restores a deleted row and that a saved draft keeps RESOURCE_ID.
 */
package com.galderio.plugin_stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_stock.activitys.OutboundApplyEditActivity;
import com.galderio.plugin_stock.activitys.OutboundEditAddActivity;
import com.galderio.plugin_stock.activitys.OutboundEditModifyActivity;
import com.galderio.plugin_stock.activitys.OutboundManagerActivity;
import com.galderio.plugin_stock.activitys.OutboundPlanApplyActivity;
import com.galderio.system.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class OutboundApplyTest extends StockAppTest {
    @Test
    public void linesAreAddedModifiedSubmittedThenDeletedFromASavedDraft() throws Exception {
        OutboundManagerActivity manager = open(menu, R.id.ll_chukuguanli);
        OutboundPlanApplyActivity plans = open(manager, R.id.btn_apply);
        click(plans, R.id.btn_search);
        assertEquals(2, rows(plans, 2).getAdapter().getCount());

        row(plans, 0).findViewById(R.id.btn_edit).performClick();
        Intent editRequest = nextStarted(plans);
        OutboundApplyEditActivity edit = start(editRequest);
        ((Spinner) edit.findViewById(R.id.spinner_unit)).setSelection(2);
        Intent addRequest = nextStartedAfterClick(edit, R.id.btn_add);
        OutboundEditAddActivity add = start(addRequest);
        type(add, R.id.et_id, "ZY23-003");
        type(add, R.id.et_name, "京724");
        type(add, R.id.et_num, "5");
        click(add, R.id.btn_add);
        // The add screen is left through its title-back handler before its result is handed to the
        // edit screen.
        add.onTitleBack(null);
        returnTo(edit, addRequest, add);
        // The new line is row 3, numbered 4, with the typed code, name and quantity.
        assertEquals("4|ZY23-003|京724|待审核|5|KG||", text(row(edit, 3)));

        // Edit mode is entered before the row controls v_edit and v_delete are used, here and
        // further down.
        click(edit, R.id.btn_edit);
        row(edit, 2).findViewById(R.id.v_edit).performClick();
        Intent modifyRequest = nextStarted(edit);
        OutboundEditModifyActivity modify = start(modifyRequest);
        type(modify, R.id.et_num_plan, "2");
        click(modify, R.id.btn_sure);
        returnTo(edit, modifyRequest, modify);
        edit.finish();
        returnTo(plans, editRequest, edit);

        row(plans, 0).findViewById(R.id.btn_submit).performClick();
        // The quantity typed on the modify screen, 2, must reach line IL-0003 on the server.
        waitUntil(() -> "2".equals(line("inv", "IL-0003").getString("QTY")));
        assertEquals("A-01-02", line("inv", "IL-0003").getString("WHITEM_NAME"));
        JSONArray lines = stock().getJSONArray("invlines");
        // The added line is expected last in invlines; it is kept so that its ID can be looked up
        // after the later deletion.
        final JSONObject added = lines.getJSONObject(lines.length() - 1);
        assertEquals("ZY23-003", added.getString("RESOURCE_CODE"));
        assertEquals("5", added.getString("QTY"));
        // The plan's new UPDATETIME is read after the submission, and the list row must come to
        // show it.
        String updated = stock().getJSONArray("invplans").getJSONObject(0).getString("UPDATETIME");
        waitUntil(() -> text(row(plans, 0)).contains(updated));

        // The plan is reopened and saved unchanged to leave a draft, then reopened again to delete
        // the added row.
        row(plans, 0).findViewById(R.id.btn_edit).performClick();
        editRequest = nextStarted(plans);
        edit = start(editRequest);
        click(edit, R.id.btn_save);
        edit.finish();
        returnTo(plans, editRequest, edit);
        row(plans, 0).findViewById(R.id.btn_edit).performClick();
        editRequest = nextStarted(plans);
        edit = start(editRequest);
        click(edit, R.id.btn_edit);
        row(edit, 3).findViewById(R.id.v_delete).performClick();
        confirm();
        click(edit, R.id.btn_save);
        edit.finish();
        returnTo(plans, editRequest, edit);
        // After the delete and save, the plan can be submitted again.
        assertEquals(View.VISIBLE, row(plans, 0).findViewById(R.id.btn_submit).getVisibility());
        row(plans, 0).findViewById(R.id.btn_submit).performClick();
        // The deleted line must disappear from the server, and then the submit button is hidden.
        waitUntil(() -> line("inv", added.getString("ID")) == null);
        waitUntil(() -> row(plans, 0).findViewById(R.id.btn_submit).getVisibility() == View.GONE);
    }

    @Test
    public void cancelAfterDeletingARowRestoresIt() throws Exception {
        // Deleting row 2, leaving edit mode and confirming the cancel dialog must bring back the
        // row's exact text.
        OutboundApplyEditActivity edit = editPlan(R.id.ll_chukuguanli, 0);
        String before = text(row(edit, 2));
        click(edit, R.id.btn_edit);
        row(edit, 2).findViewById(R.id.v_delete).performClick();
        confirm();
        click(edit, R.id.btn_edit);
        click(edit, R.id.btn_cancle);
        confirm();
        assertEquals(before, text(row(edit, 2)));
    }

    @Test
    public void savingKeepsTheResourceId() throws Exception {
        // RESOURCE_ID is set on the server's first inv line before the plan is opened, so the
        // draft can only carry it through the edit screen.
        stock().getJSONArray("invlines").getJSONObject(0).put("RESOURCE_ID", "R-0001");
        OutboundApplyEditActivity edit = editPlan(R.id.ll_chukuguanli, 0);
        click(edit, R.id.btn_save);
        // The draft file sits under the user folder U001 in data3 and is named after the plan ID.
        String draft = FileReadDataUtil.txt2String(FileReadDataUtil.folder_name + "/U001/data3/INV-2023-01.txt");
        assertTrue(draft, draft.contains("\"RESOURCE_ID\":\"R-0001\""));
    }

    /**
     * Clicks the view and returns the intent of the activity that click started.
     */
    private Intent nextStartedAfterClick(android.app.Activity activity, int id) throws Exception {
        click(activity, id);
        return nextStarted(activity);
    }
}
