/*
 * Drives a survey record's photo column end to end on the form entry screen: a camera capture, a
 * two-item gallery pick reached from the photo viewer, then deletion from the viewer. After each
 * step it checks the row's photo count, which it reads from the count cell, along with the image
 * database row keyed by the file name and the file on disk. The watermark and scale settings are
 * stored before the first capture so that the saved image comes out already processed. Each step
 * builds on the photos the one before it left, so the counts run 1, 3 and then 2.
 */
package com.galderio.system.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.data.ImgDatabaseManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.utils.BitmapUtil;
import com.galderio.system.widget.ImageViewShowDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Native graphics makes BitmapFactory decode real pixels, so the 40×30 size check measures the
 * file that was actually written.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordPhotoTest extends MediaTest {
    @Test
    public void takesPicksShowsAndDeletesTheRecordsPhotos() throws Exception {
        FormEntryActivity entry = start(chooseTable(menu(), R.id.ll_research));
        ListView rows = (ListView) entry.findViewById(R.id.lv_table_data);

        // Settings: watermark with the plot number and the date, photos scaled to half.
        SharedDataUtil.setWaterMarkState(true);
        // The mask evaluates to 1 | 16 = 17, which sets bits 0 and 4.
        SharedDataUtil.setWaterMarkShowState(1 | 1 << 4);
        SharedDataUtil.setScaleLevelImg(1);

        // Camera: it writes the photo where EXTRA_OUTPUT points and returns RESULT_OK.
        takePhoto(entry, rows);
        // After one capture the row's count cell reads one photo.
        assertEquals("1张", cell(rows, 0, "张").getText().toString());
        final String photo = BitmapUtil.getImgPaths().get(0);
        // The image database is looked up by the bare file name, and the capture was filed under
        // the default image set, the same set the settings screen shows before any choice is made.
        assertEquals("田间照片", new ImgDatabaseManager(entry).queryFromId(new File(photo).getName()).get(0).getSetName());
        // The check is retried until it passes, so it tolerates the scaled file appearing on disk
        // after the camera result has been handled.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Bitmap saved = BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(new File(photo).toPath())));
                return saved != null && saved.getWidth() == 40 && saved.getHeight() == 30;
            }
        });

        // Gallery, reached through the photo viewer's "add": two pictures picked at once.
        cell(rows, 0, "张").performClick();
        // The viewer's add action opens a chooser dialog, and its pick button below is what starts
        // the gallery intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri first = Uri.parse("content://media/external/images/media/21");
        Uri second = Uri.parse("content://media/external/images/media/22");
        shadowOf(entry.getContentResolver()).registerInputStream(first, new ByteArrayInputStream(jpeg()));
        shadowOf(entry.getContentResolver()).registerInputStream(second, new ByteArrayInputStream(jpeg()));
        // Both URIs go into one ClipData, which is how a multi-selection result is delivered, so a
        // single result adds two photos and the count goes from 1 to 3.
        ClipData picked = ClipData.newRawUri("", first);
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(entry).receiveResult(gallery.intent, Activity.RESULT_OK, result);
        assertEquals("3张", cell(rows, 0, "张").getText().toString());

        // The viewer shows the record's photos with their set and deletes the one shown.
        cell(rows, 0, "张").performClick();
        ImageViewShowDialog viewer = (ImageViewShowDialog) ShadowDialog.getLatestDialog();
        assertEquals("田间照片", ((TextView) viewer.findViewById(R.id.tv_set_name)).getText().toString());
        // Index 0 of the shared path list is taken as the photo the viewer opened on, and that is
        // the one delete removes.
        String shown = BitmapUtil.getImgPaths().get(0);
        viewer.findViewById(R.id.tv_delete).performClick();
        // Deleting removes the file and its database row, and the count drops from 3 to 2.
        assertFalse(new File(shown).exists());
        assertEquals(0, new ImgDatabaseManager(entry).queryFromId(new File(shown).getName()).size());
        assertEquals("2张", cell(rows, 0, "张").getText().toString());
    }
}
