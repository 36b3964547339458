/*
 * Checks that clearing local copies deletes only the current user's folders and leaves everything
 * else in place. Empty files are created under FileReadDataUtil's folder for this user's photo and
 * video copies, for another user's copy and for an original photo. Each clear clicks a settings
 * row, confirms its dialog and checks the toast.
 */
package com.galderio.system.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.system.R;
import com.galderio.system.activitys.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ClearCopiesTest extends SettingsTest {
    /**
     * Missing parent folders are created first, because createNewFile does not create them.
     */
    private File file(String path) throws Exception {
        File file = new File(FileReadDataUtil.folder_name + "/" + path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * The looper is drained twice: first so the confirmation dialog appears, then so the work
     * started by the positive button runs before the asserts.
     */
    private void clear(SettingActivity settings, int row) {
        click(settings, row);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearsOnlyThisUsersBackupCopies() throws Exception {
        SettingActivity settings = settings("zhangsan", "zs123456");
        File photo = file("imgcopy/zhangsan/1001_1.jpg");
        File video = file("videocopy/zhangsan/1001_1.mp4");
        File other = file("imgcopy/lisi/2001_1.jpg");
        File original = file("img/zhangsan/1001_1.jpg");

        clear(settings, R.id.rl_clear_image);
        // The whole user folder is removed, not just its files, and the video copy survives until
        // its own clear runs.
        assertFalse(photo.getParentFile().exists());
        assertTrue(video.exists());
        assertEquals("清除本地图片成功", ShadowToast.getTextOfLatestToast());

        clear(settings, R.id.rl_clear_video);
        assertFalse(video.getParentFile().exists());
        assertEquals("清除本地视频成功", ShadowToast.getTextOfLatestToast());
        // The other user's copy and the original under img are untouched by either clear.
        assertTrue(other.exists());
        assertTrue(original.exists());
    }
}
