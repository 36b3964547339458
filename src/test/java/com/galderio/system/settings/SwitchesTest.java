/*
 * Flips each of the six settings switches on a signed-in settings screen and leaves by the back
 * button. It then builds a fresh settings screen and checks that every switch now reads the
 * opposite of its first state. The watermark section's visibility and a showing alert dialog are
 * checked along the way.
 */
package com.galderio.system.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import com.galderio.system.R;
import com.galderio.system.activitys.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SwitchesTest extends SettingsTest {
    private static final int[] SWITCHES = {R.id.switch_image, R.id.switch_auto_jump, R.id.switch_auto_image,
            R.id.switch_auto_into, R.id.switch_log, R.id.switch_scale};

    @Test
    public void everySwitchSurvivesLeavingAndReopening() throws Exception {
        SettingActivity settings = settings("zhangsan", "zs123456");
        // Kept per index of SWITCHES, so the reopened screen can be compared with the state each
        // switch had before its click.
        boolean[] before = new boolean[SWITCHES.length];
        for (int i = 0; i < SWITCHES.length; i++) {
            Switch s = (Switch) settings.findViewById(SWITCHES[i]);
            before[i] = s.isChecked();
            s.performClick();
        }
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_water_set_content).getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(settings, R.id.iv_back);
        assertTrue(settings.isFinishing());

        // A new activity instance carries no view state from the first one, so these values can
        // only come from stored settings.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(!before[i], ((Switch) again.findViewById(SWITCHES[i])).isChecked());
        }
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_water_set_content).getVisibility());
    }
}
