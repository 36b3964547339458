package com.galderio.plugin_nursery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.galderio.plugin_nursery.activitys.SelectInfoViewActivity;
import com.galderio.plugin_nursery.activitys.ShowInfoActivity;
import com.galderio.plugin_nursery.data.OperationDataManager;
import com.galderio.system.R;

import org.junit.Test;

public class SelectInfoViewTest extends NurseryAppTest {
    @Test
    public void dhTileCascadesToTheChosenGroup() throws Exception {
        SelectInfoViewActivity select = open(menu, R.id.ll_DHpu);
        Spinner group = select.findViewById(R.id.spinner_group);
        offers(group, 2);
        assertEquals("2024", ((Spinner) select.findViewById(R.id.spinner_year)).getSelectedItem());
        assertEquals("海南南繁基地", ((Spinner) select.findViewById(R.id.spinner_address)).getSelectedItem());
        group.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        click(select, R.id.btn_sure);
        Intent show = shadowOf(select).getNextStartedActivity();
        assertEquals(ShowInfoActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("2", show.getStringExtra("typeId"));
        assertEquals("A-HN", show.getStringExtra("areaguid"));
        assertEquals("G2-02", OperationDataManager.groupId);
    }
}
