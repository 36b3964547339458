/*
 * Walks the function menu as a user with limited rights, checking which entries start which
 * screens and which refuse with a toast. It then confirms the exit dialog. The intent each click
 * starts is read right after that click, so every step is checked before the next one.
 */
package com.galderio.system.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galderio.system.R;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.activitys.SelectTaskActivity;
import com.galderio.system.activitys.SettingActivity;
import com.galderio.system.data.OperationDataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FunctionMenuTest extends SurveyTest {
    @Test
    public void entriesCheckRoleAndTablesThenSettingsAndExit() throws Exception {
        // lisi may enter data and manage photos, but not videos.
        MainOperationActivity menu = functionMenu("lisi", "ls123456");

        click(menu, R.id.ll_research);
        Intent research = nextStarted(menu);
        assertEquals(SelectTaskActivity.class.getName(), research.getComponent().getClassName());
        // Data entry starts the task screen with no showType, while the image manager passes
        // showType 1.
        assertFalse(research.hasExtra("showType"));
        click(menu, R.id.ll_imgmgr);
        assertEquals(1, nextStarted(menu).getIntExtra("showType", 0));
        click(menu, R.id.ll_videomgr);
        assertEquals(menu.getString(R.string.meiyoushipinguanliquanxian), ShadowToast.getTextOfLatestToast());
        // The refused video entry must start no activity at all.
        assertNull(shadowOf(menu).getNextStartedActivity());
        click(menu, R.id.ll_task);
        assertEquals(SettingActivity.class.getName(), nextStarted(menu).getComponent().getClassName());

        click(menu, R.id.btn_exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        // Confirming exit finishes the menu and empties the shared group character map. A later
        // research click then finds nothing to survey and answers with a toast.
        assertTrue(OperationDataManager.getInstance().getDataGroupCharMap().isEmpty());
        click(menu, R.id.ll_research);
        assertEquals(menu.getString(R.string.meiyoukediaochaneirong), ShadowToast.getTextOfLatestToast());
    }
}
