/*
 * Changes four settings through their dialogs, checks the stored values, and then opens a fresh
 * settings screen to check that the labels are read back from storage. Three helpers open a row's
 * dialog and pick an item, with or without confirming. In both scale traces the stored level is
 * the picked index plus one: item 4 is stored as 5 and shown as 300%, item 3 as 4 and shown as
 * 125%. Picking the third image set stores "0" and shows the default label.
 */
package com.galderio.system.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.SettingActivity;
import com.galderio.system.data.SharedDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChoicesTest extends SettingsTest {
    /**
     * The click posts the dialog's display to the main looper, so the looper is drained before the
     * latest dialog is read.
     */
    private AlertDialog open(SettingActivity settings, int row) {
        click(settings, row);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Used for dialogs where tapping an item applies it directly, with no positive button.
     */
    private void pick(SettingActivity settings, int row, int item) {
        shadowOf(open(settings, row)).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Used for dialogs where a tapped item only takes effect after the positive button.
     */
    private void pickAndConfirm(SettingActivity settings, int row, int item) {
        AlertDialog dialog = open(settings, row);
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void imageSetDisplayModeAndScaleLevelsAreChosenAndKept() throws Exception {
        SettingActivity settings = settings("zhangsan", "zs123456");
        assertEquals("田间照片", text(settings, R.id.tv_image_set));
        assertEquals("100%", text(settings, R.id.tv_scale_level));

        AlertDialog sets = open(settings, R.id.rl_image_set);
        // The image set dialog lists three choices, and item 1 maps to set ID "IS02", shown as
        // "室内考种".
        assertEquals(3, sets.getListView().getCount());
        shadowOf(sets).clickOnItem(1);
        pick(settings, R.id.rl_number_type_set, 1);
        pickAndConfirm(settings, R.id.rl_scale_level, 4);
        pickAndConfirm(settings, R.id.rl_scale_level_img, 3);

        assertEquals("IS02", SharedDataUtil.getImageSetIDState());
        assertEquals(5, SharedDataUtil.getScaleLevel());
        assertEquals(4, SharedDataUtil.getScaleLevelImg());
        click(settings, R.id.iv_back);

        // A new activity has only storage to go by, so these labels show that the choices were
        // persisted.
        SettingActivity again = start(SettingActivity.class);
        assertEquals("室内考种", text(again, R.id.tv_image_set));
        assertEquals("保留多值", text(again, R.id.tv_number_type_set));
        assertEquals("300%", text(again, R.id.tv_scale_level));
        assertEquals("125%", text(again, R.id.tv_scale_level_img));

        pick(again, R.id.rl_image_set, 2);
        assertEquals("0", SharedDataUtil.getImageSetIDState());
        assertEquals("默认", text(again, R.id.tv_image_set));
    }
}
