/*
 * Tests the selection screen that comes before a nursery view. For each of the seven nursery tiles
 * it checks the type id passed, the group spinner's entries and whether the season row shows.
 * Confirming a chosen group must start ShowInfoActivity with that group's area and set its group
 * id. A second test checks that a nursery type whose groups have no users is refused with a toast,
 * even after another type's group was opened.
 */
package com.galderio.plugin_nursery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.galderio.plugin_nursery.activitys.SelectInfoViewActivity;
import com.galderio.plugin_nursery.activitys.ShowInfoActivity;
import com.galderio.plugin_nursery.data.OperationDataManager;
import com.galderio.system.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SelectInfoViewTest extends NurseryAppTest {
    @Test
    public void everyNurseryTileOpensItsTaskCascade() throws Exception {
        // The tiles are ordered so that tiles[type - 1] is the tile expected to send typeId type,
        // for types 1 to 7.
        int[] tiles = {R.id.ll_guanchapu, R.id.ll_DHpu, R.id.ll_xuanxipu, R.id.ll_kuofanpu, R.id.ll_cepeipu, R.id.ll_fupeipu, R.id.ll_plan};
        for (int type = 1; type <= 7; type++) {
            SelectInfoViewActivity select = open(menu, tiles[type - 1]);
            assertEquals(String.valueOf(type), select.getIntent().getStringExtra("typeId"));
            // Type 2 is the only type with two groups.
            offers((Spinner) select.findViewById(R.id.spinner_group), type == 2 ? 2 : 1);
            // Types 1 and 7 hide the season row, and every other type shows it.
            assertEquals(type == 1 || type == 7 ? View.GONE : View.VISIBLE, select.findViewById(R.id.ll_season).getVisibility());
        }

        SelectInfoViewActivity select = open(menu, R.id.ll_DHpu);
        Spinner group = select.findViewById(R.id.spinner_group);
        offers(group, 2);
        assertEquals("海南南繁基地", ((Spinner) select.findViewById(R.id.spinner_address)).getSelectedItem());
        // Choosing the second group and idling the main looper lets the selection listener run
        // before confirming, so the area and group id come from that group.
        group.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(select, R.id.btn_sure);
        Intent show = shadowOf(select).getNextStartedActivity();
        assertEquals(ShowInfoActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("A-HN", show.getStringExtra("areaguid"));
        // OperationDataManager.groupId is static, so the id set by confirming can be read here
        // without the started screen.
        assertEquals("G2-02", OperationDataManager.groupId);
    }

    @Test
    public void aNurseryWithoutATaskIsRefusedAfterAnotherNurserysGroup() throws Exception {
        // Emptying USERS on every type-1 group leaves the ll_guanchapu tile, type 1 in the array
        // above, with no group for the login user.
        JSONArray groups = server.data.getJSONObject("nursery").getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("TYPE").equals("1")) {
                groups.getJSONObject(i).put("USERS", new JSONArray());
            }
        }
        // Another type's group is selected and shown first, so the refusal below cannot come from
        // no group having been selected yet.
        SelectInfoViewActivity select = open(menu, R.id.ll_xuanxipu);
        offers((Spinner) select.findViewById(R.id.spinner_group), 1);
        open(select, R.id.btn_sure).finish();
        select.finish();

        select = open(menu, R.id.ll_guanchapu);
        click(select, R.id.btn_sure);
        assertEquals("未选择有效组别", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
