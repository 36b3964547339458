/*
 * Tests the harvest screen reached through the two-group nursery's menu. The first test confirms a
 * row whose panicle count is zero through its question dialog, then saves the other row. It then
 * confirms the whole sheet and checks that the confirm and save buttons end up disabled. The
 * second test checks that a whole confirm after a single-row confirm stores the count typed last.
 * Both tests read the fake server's stored HARVEST rows of the second group directly.
 */
package com.galderio.plugin_nursery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.galderio.plugin_nursery.activitys.UpgradeDataActivity;
import com.galderio.system.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class UpgradeDataTest extends NurseryAppTest {
    @Test
    public void zeroCountAsksThenRowsAreSavedAndConfirmed() throws Exception {
        // The harvest rows checked belong to the second group in the server data, the one this
        // nursery's second spinner entry shows.
        final UpgradeDataActivity harvest = menuItem(showNursery(R.id.ll_DHpu, 2), R.id.harvest);
        ListView list = rows((ListView) harvest.findViewById(R.id.listview), 2);
        // Holding the stored array lets each wait poll the server-side rows as the screen's calls
        // land.
        final JSONArray stored = server.data.getJSONObject("nursery").getJSONArray("groups").getJSONObject(1)
                .getJSONObject("HARVEST").getJSONArray("ROWS");

        // Row 1's count is zero, so its confirm button raises a question dialog before anything is
        // sent.
        list.getChildAt(1).findViewById(R.id.tv_operate).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("收获穗数为0，是否确认？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return stored.getJSONObject(1).getString("STATUS").equals("1");
            }
        });
        // The list is laid out again after the row confirm, and the wait then expects that row's
        // count field to turn disabled.
        list = rows((ListView) harvest.findViewById(R.id.listview), 2);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !((ListView) harvest.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.tv_sprike).isEnabled();
            }
        });

        list = rows((ListView) harvest.findViewById(R.id.listview), 2);
        ((EditText) list.getChildAt(0).findViewById(R.id.tv_sprike)).setText("21");
        click(harvest, R.id.tv_save);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return stored.getJSONObject(0).getString("PANICLE").equals("21");
            }
        });
        // Saving stores the count but leaves the row unconfirmed, with STATUS still 0.
        assertEquals("0", stored.getJSONObject(0).getString("STATUS"));

        // The whole-sheet confirm is clicked only once it is enabled, after the save has gone
        // through.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return harvest.findViewById(R.id.tv_upgrade).isEnabled();
            }
        });
        click(harvest, R.id.tv_upgrade);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "确认成功".equals(ShadowToast.getTextOfLatestToast()) && !harvest.findViewById(R.id.tv_upgrade).isEnabled();
            }
        });
        assertEquals("1", stored.getJSONObject(0).getString("STATUS"));
        assertEquals("21", stored.getJSONObject(0).getString("PANICLE"));
        assertFalse(harvest.findViewById(R.id.tv_save).isEnabled());
    }

    @Test
    public void wholeConfirmAfterARowConfirmKeepsTheNewCount() throws Exception {
        final UpgradeDataActivity harvest = menuItem(showNursery(R.id.ll_DHpu, 2), R.id.harvest);
        ListView list = rows((ListView) harvest.findViewById(R.id.listview), 2);
        JSONArray stored = server.data.getJSONObject("nursery").getJSONArray("groups").getJSONObject(1)
                .getJSONObject("HARVEST").getJSONArray("ROWS");
        ((EditText) list.getChildAt(0).findViewById(R.id.tv_sprike)).setText("33");
        ((EditText) list.getChildAt(1).findViewById(R.id.tv_sprike)).setText("7");
        // Confirming row 1 with count 7 disables its field, while row 0 keeps its typed 33.
        list.getChildAt(1).findViewById(R.id.tv_operate).performClick();
        waitUntil(() -> !((ListView) harvest.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.tv_sprike).isEnabled());

        list = rows((ListView) harvest.findViewById(R.id.listview), 2);
        ((EditText) list.getChildAt(0).findViewById(R.id.tv_sprike)).setText("44");
        click(harvest, R.id.tv_upgrade);
        waitUntil(() -> !harvest.findViewById(R.id.tv_upgrade).isEnabled());
        assertEquals("44", stored.getJSONObject(0).getString("PANICLE"));
        list = rows((ListView) harvest.findViewById(R.id.listview), 2);
        assertEquals("44", ((EditText) list.getChildAt(0).findViewById(R.id.tv_sprike)).getText().toString());
    }
}
