/*
 * Edits the induction count of the first pollination row and saves it, then reads the fake
 * server's stored nursery data. It then reopens the screen by the same path to see the value come
 * back.
 */
package com.galderio.plugin_nursery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.plugin_nursery.activitys.PollDataActivity;
import com.galderio.system.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class PollDataTest extends NurseryAppTest {
    @Test
    public void editedInductionIsSavedAndComesBack() throws Exception {
        // The ll_DHpu tile offers two groups, and the rows checked below sit under the second
        // entry of the server's groups array.
        PollDataActivity poll = menuItem(showNursery(R.id.ll_DHpu, 2), R.id.pollinate);
        ListView list = rows((ListView) poll.findViewById(R.id.listview), 2);
        // The second row's count field starts disabled, which is why the edit goes to row 0.
        assertFalse(list.getChildAt(1).findViewById(R.id.tv_plantcnt).isEnabled());
        ((EditText) list.getChildAt(0).findViewById(R.id.tv_plantcnt)).setText("64");

        click(poll, R.id.tv_save);
        // The save finishes later, so the success toast is awaited before the server data is read.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONObject row = server.data.getJSONObject("nursery").getJSONArray("groups").getJSONObject(1)
                .getJSONObject("POLL").getJSONArray("ROWS").getJSONObject(0);
        assertEquals("64", row.getString("INDUCE"));

        final PollDataActivity again = menuItem(showNursery(R.id.ll_DHpu, 2), R.id.pollinate);
        list = rows((ListView) again.findViewById(R.id.listview), 2);
        assertEquals("64", ((TextView) list.getChildAt(0).findViewById(R.id.tv_plantcnt)).getText().toString());
    }
}
