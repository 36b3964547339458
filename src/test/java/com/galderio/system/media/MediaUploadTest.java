/*
 * Tests the upload entry of the function menu from start to end. A photo and a video are first
 * made for the first record; the upload then offers photos and videos in turn, each in its own
 * dialog. The server's stored files and lists are checked afterwards, followed by the managers'
 * counts. waitForDialog polls because each dialog appears only once asynchronous work from the
 * step before has finished.
 */
package com.galderio.system.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.standin.Media;
import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.FormImageManagerActivity;
import com.galderio.system.activitys.FormVideoManagerActivity;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.utils.BitmapUtil;
import com.galderio.system.widget.ShowUploadImgDialog;
import com.galderio.system.widget.ShowUploadVideoDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Robolectric's native graphics mode makes bitmaps encode and decode real pixels, which the photo
 * and video steps rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaUploadTest extends MediaTest {
    @Test
    public void uploadsTheRecordsPhotosAndVideosForTheManagers() throws Exception {
        final MainOperationActivity menu = menu();
        FormEntryActivity entry = start(chooseTable(menu, R.id.ll_research));
        ListView rows = (ListView) entry.findViewById(R.id.lv_table_data);
        takePhoto(entry, rows);
        recordVideo(entry, rows);
        // The one photo taken is looked up before the upload, so its bytes can later be compared
        // with what the server stored.
        final File photo = new File(BitmapUtil.getImgPaths().get(0));

        // The upload entry sends the records, then offers the photos, then the videos.
        click(menu, R.id.ll_upload);
        final Dialog photos = waitForDialog(ShowUploadImgDialog.class);
        // One photo is waiting to be uploaded and none has been sent yet. Confirming starts the
        // upload, and the video dialog appears only after it completes.
        assertEquals("共需要上传1张，已成功上传0张", ((TextView) photos.findViewById(R.id.tv_upload_info)).getText().toString());
        photos.findViewById(R.id.rl_sure).performClick();
        Dialog videos = waitForDialog(ShowUploadVideoDialog.class);
        assertEquals(menu.getString(R.string.zhaopianshangchuanwancheng), ShadowToast.getTextOfLatestToast());
        assertEquals("共需要上传1条，已成功上传0条", ((TextView) videos.findViewById(R.id.tv_upload_info)).getText().toString());
        videos.findViewById(R.id.rl_sure).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return menu.getString(R.string.shipinshangchuanwancheng).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // The stand-in keeps the files under the record and lists them with their set; the app keeps a backup.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.media.get(TABLE + "/1001/" + photo.getName()));
        // Records are listed under their number prefixed with E. The newest entry, the last one in
        // the list, carries the set name 田间照片.
        JSONArray listed = Media.imageDetail(server, TABLE).getJSONArray("E1001");
        assertEquals("田间照片", listed.getJSONObject(listed.length() - 1).getString("isetname"));
        assertEquals(2, Media.videoDetail(server, TABLE).getJSONArray("E1001").length());
        // The backup lies at the same path with the img folder replaced by imgcopy.
        assertTrue(new File(photo.getPath().replace("/img/", "/imgcopy/")).exists());

        // The managers now count them.
        FormImageManagerActivity images = start(chooseTable(menu, R.id.ll_imgmgr));
        assertEquals("3张", cell((ListView) images.findViewById(R.id.lv_table_data), 0, "张").getText().toString());
        FormVideoManagerActivity videoManager = start(chooseTable(menu, R.id.ll_videomgr));
        assertEquals("2条", cell((ListView) videoManager.findViewById(R.id.lv_table_data), 0, "条").getText().toString());
    }

    @Test
    public void aPlainFileNextToTheRecordFoldersIsSkipped() throws Exception {
        MainOperationActivity menu = menu();
        FormEntryActivity entry = start(chooseTable(menu, R.id.ll_research));
        takePhoto(entry, (ListView) entry.findViewById(R.id.lv_table_data));
        // A plain file is placed in the parent of the photo folder, next to the record folders.
        // The count that follows still reads one photo, so the file is neither counted nor sent.
        assertTrue(new File(new File(BitmapUtil.getImgFolder()).getParentFile(), "notes.txt").createNewFile());

        click(menu, R.id.ll_upload);
        Dialog photos = waitForDialog(ShowUploadImgDialog.class);
        assertEquals("共需要上传1张，已成功上传0张", ((TextView) photos.findViewById(R.id.tv_upload_info)).getText().toString());
    }

    /**
     * Waits until the latest dialog is of the given type and is showing, then returns it.
     */
    private Dialog waitForDialog(final Class<? extends Dialog> type) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }
}
