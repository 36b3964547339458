/*
 * Drives the planting-map tool from the record screen. Its table lists the maize map's plots, and
 * tapping tv_in asks the system download manager for the map spreadsheet. The test plays the
 * download itself: it fetches the requested URL and writes the destination file. It then checks
 * the view intent for that file, whose URI goes through the app's content provider, and that a
 * second tap opens the same file without a new request. The Downloads shadow and the @Before step
 * fix how sizes are read from the download list and where the app's folder lies.
 */
package com.galderio.system.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Environment;
import android.widget.ListView;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.standin.StandInServer;
import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.PlantingMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

@Config(shadows = PlantingMapTest.Downloads.class)
public class PlantingMapTest extends ToolsTest {
    /** The system's download list also reads its sizes as int, as a real cursor does. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    // Reads the column's long value and narrows it, so a size stored as long reads
                    // back unchanged while it is below 2^31.
                    return (int) getLong(column);
                }
            };
        }
    }

    /** The app's folder is fixed once a process; each test here has its own external storage. */
    @Before
    public void appFolder() {
        // Set again before each test, because the paths checked at the end are built from this
        // field and must fall under the current test's external storage.
        FileReadDataUtil.folder_name = Environment.getExternalStorageDirectory().getPath() + "/yuzhongxitong";
    }

    @Test
    public void showsThePlotsAndOpensTheDownloadedFile() throws Exception {
        FormEntryActivity entry = entry("zhangsan", "zs123456");
        pick(entry, R.id.iv_menu, R.id.menu_plant);
        PlantingMapActivity plant = start(nextStarted(entry));
        ListView table = (ListView) plant.findViewById(R.id.lv_table_data);
        // Seven items: the column names, then six plots, the last being range 2, row 3, quarter
        // 1006.
        assertEquals(7, table.getAdapter().getCount());
        assertEquals(Arrays.asList("RANGE", "ROWNO", "QUARTER", "QUARTERNAME", "PEDIGREE"), table.getAdapter().getItem(0));
        assertEquals(Arrays.asList("2", "3", "1006", "B3", "浚单20"), table.getAdapter().getItem(6));

        click(plant, R.id.tv_in);
        // The system's download service is played here: it fetches the requested URL into the destination.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) plant.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // Request ids are searched upward from 0. With exactly one request recorded, the first id
        // that has a request is the app's.
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(server.mediaUrl() + "plant/" + MAP + ".xls", request.getUri().toString());
        byte[] bytes;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            bytes = StandInServer.readAll(in);
        }
        // Writes the fetched bytes where the request asked, creating the folders first, as the
        // download service would.
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // A total size equal to the bytes so far, together with STATUS_SUCCESSFUL, makes a query
        // of this download read as finished and complete.
        request.setTotalSize(bytes.length);
        request.setBytesSoFar(bytes.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        Intent open = nextStarted(plant);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.ms-excel", open.getType());
        assertEquals("com.galderio.system.provider", open.getData().getAuthority());
        // The saved file is named after the map's display name, not MAP, and the provider path
        // puts it under /external followed by the app's folder name.
        assertEquals("/external/yuzhongxitong/plant/2024玉米品比试验种植图.xls", open.getData().getPath());
        try (InputStream in = new FileInputStream(FileReadDataUtil.folder_name + "/plant/2024玉米品比试验种植图.xls")) {
            assertArrayEquals(server.media.get("plant/" + MAP + ".xls"), StandInServer.readAll(in));
        }

        // Once there, the file opens without another download.
        click(plant, R.id.tv_in);
        assertEquals(open.getData(), nextStarted(plant).getData());
        assertEquals(1, downloads.getRequestCount());
    }
}
