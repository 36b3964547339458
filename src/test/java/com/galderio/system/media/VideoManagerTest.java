/*
 * Checks the video manager screen against the test server's data. Each table row shows a video
 * count in its last cell, and clicking a row opens a grid of that record's server video URLs. Each
 * grid item loads a thumbnail in the background and plays its video in LocalVideoActivity. The two
 * private helpers locate the count cell and read its text.
 */
package com.galderio.system.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormVideoManagerActivity;
import com.galderio.system.activitys.LocalVideoActivity;
import com.galderio.system.activitys.VideoGridFromServerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class VideoManagerTest extends MediaTest {
    @Test
    public void showsTheRecordsVideosAndPlaysOne() throws Exception {
        FormVideoManagerActivity videos = start(chooseTable(menu(), R.id.ll_videomgr));
        ListView rows = (ListView) videos.findViewById(R.id.lv_table_data);
        // The four rows hold 1, 0, 0 and 2 videos, and only the fourth row is opened below.
        assertEquals(Arrays.asList("1条", "0条", "0条", "2条"), Arrays.asList(count(rows, 0), count(rows, 1), count(rows, 2), count(rows, 3)));

        cell(rows, 3).performClick();
        Intent gridIntent = nextStarted(videos);
        // A URL carries its image set after a "#", and the first video has none; the grid shows
        // that suffix as "(室内考种)" on the second item.
        assertEquals(Arrays.asList(server.mediaUrl() + TABLE + "/1004/video_1004-1.mp4",
                server.mediaUrl() + TABLE + "/1004/video_1004-2.mp4#室内考种"), gridIntent.getStringArrayListExtra("list"));
        final VideoGridFromServerActivity grid = start(gridIntent);
        final GridView gridView = (GridView) grid.findViewById(R.id.gv_video);
        final View second = gridView.getAdapter().getView(1, null, gridView);
        assertEquals("(室内考种)", ((TextView) second.findViewById(R.id.tv_title_iset)).getText().toString());
        // The thumbnail loads asynchronously, so each attempt first drains the main looper and
        // then checks whether the view holds a decoded bitmap.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                idle();
                return ((ImageView) second.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
            }
        });

        View first = gridView.getAdapter().getView(0, null, gridView);
        first.findViewById(R.id.play).performClick();
        LocalVideoActivity player = start(nextStarted(grid));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The player receives the first video's URL unchanged and starts it at once, so its state
        // is START.
        assertEquals(server.mediaUrl() + TABLE + "/1004/video_1004-1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /**
     * The count cell is the last child of the row's ll_table_data container, whatever the number
     * of columns before it.
     */
    private TextView cell(ListView rows, int row) {
        ViewGroup cells = (ViewGroup) rows.getAdapter().getView(row, null, rows).findViewById(R.id.ll_table_data);
        return (TextView) cells.getChildAt(cells.getChildCount() - 1).findViewById(R.id.tv_table_title);
    }

    private String count(ListView rows, int row) {
        return cell(rows, row).getText().toString();
    }
}
