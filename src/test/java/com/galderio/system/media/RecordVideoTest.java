/*
 * Drives a survey record's video column through a camera recording, a single gallery pick and then
 * playback and deletion in the record's video grid. The shared MediaTest helpers start the form
 * entry screen and perform the recording. The later steps depend on the counts the earlier ones
 * left: one video after recording, two after the pick. Deleting a video is expected to remove its
 * grid item, its file, its thumbnail and the database row keyed by that thumbnail name.
 */
package com.galderio.system.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.LocalVideoActivity;
import com.galderio.system.activitys.VideoGridActivity;
import com.galderio.system.data.VideoDatabaseManager;
import com.galderio.system.utils.BitmapUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordVideoTest extends MediaTest {
    @Test
    public void recordsPicksPlaysAndDeletesTheRecordsVideos() throws Exception {
        FormEntryActivity entry = start(chooseTable(menu(), R.id.ll_research));
        ListView rows = (ListView) entry.findViewById(R.id.lv_table_data);
        // Camera: records into EXTRA_OUTPUT and returns RESULT_OK.
        recordVideo(entry, rows);
        assertEquals("1条", cell(rows, 0, "条").getText().toString());

        // Gallery: one video picked.
        cell(rows, 0, "条").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(entry).getNextStartedActivityForResult();
        // The pick intent is filtered by MIME type so that the gallery offers videos only.
        assertEquals("video/*", gallery.intent.getType());
        Uri picked = Uri.parse("content://media/external/video/media/31");
        // 4096 zero bytes are registered as the content behind the picked URI.
        shadowOf(entry.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[4096]));
        // The frame is registered for the path under the video folder named VIDEO_FILE_NAME before
        // the result is delivered, so it is already set up when the activity processes the pick.
        frameOf(new File(BitmapUtil.getVideoFolder(), BitmapUtil.VIDEO_FILE_NAME).getPath());
        shadowOf(entry).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("2条", cell(rows, 0, "条").getText().toString());

        // The record's videos: play one, delete it.
        cell(rows, 0, "条").performClick();
        // Earlier started intents are dropped here, so getNextStartedActivity below returns the
        // intent that the look button starts.
        forgetStarted(entry);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_look).performClick();
        VideoGridActivity grid = start(shadowOf(entry).getNextStartedActivity());
        GridView gridView = (GridView) grid.findViewById(R.id.gv_video);
        // The grid holds the recorded video and the picked one, 1 + 1 = 2.
        assertEquals(2, gridView.getAdapter().getCount());
        View first = gridView.getAdapter().getView(0, null, gridView);
        // The first item shows its image set in parentheses, and here that is the default set.
        assertEquals("(田间照片)", ((TextView) first.findViewById(R.id.tv_title_iset)).getText().toString());
        first.findViewById(R.id.play).performClick();
        Intent play = shadowOf(grid).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), play.getComponent().getClassName());
        String video = play.getStringExtra("url");
        // The thumbnail name is derived from the played file: for example "video_5.mp4" becomes
        // "thumb_video_5.jpg".
        String thumb = "thumb_" + new File(video).getName().replace(".mp4", ".jpg");

        first.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation first, and only the positive button goes ahead with it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted to the main looper runs here before the adapter count and the files are
        // checked.
        idle();
        assertEquals(1, gridView.getAdapter().getCount());
        assertFalse(new File(BitmapUtil.getVideoFolder(), thumb).exists());
        assertFalse(new File(BitmapUtil.getVideoFolder(), new File(video).getName()).exists());
        // The video database is looked up by the thumbnail name, so no row is left for the deleted
        // video.
        assertEquals(0, new VideoDatabaseManager(entry).queryFromId(thumb).size());
    }
}
