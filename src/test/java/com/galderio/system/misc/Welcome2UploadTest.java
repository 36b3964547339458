/*
 * Checks that the splash screen uploads a media file from the app's data folder to the test
 * server. A survey table is added whose GUID and quarter are both "1", so the service accepts
 * files for that record. The test then starts the activity and polls the server's stored media
 * until the file arrives, and compares the stored bytes with the bytes written.
 */
package com.galderio.system.misc;

import static org.junit.Assert.assertArrayEquals;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.system.AppTest;
import com.galderio.system.activitys.Welcome2Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class Welcome2UploadTest extends AppTest {
    @Test
    public void uploadsItsMediaFileToWcfUploadMedia() throws Exception {
        // URL is static, so it has to be set before the activity starts for the upload to reach
        // the test server.
        Welcome2Activity.URL = server.baseUrl();
        // The splash uploads for experiment "1", quarter "1": the service stores files of known records only.
        server.data.getJSONObject("survey").getJSONArray("tables").put(new JSONObject().put("GUID", "1").put("NAME", "1")
                .put("USERS", new JSONArray()).put("ROWS", new JSONArray().put(new JSONObject().put("QUARTER", "1").put("EQ_ID", "1"))));
        File video = new File(FileReadDataUtil.folder_name, "video_174527.mp4");
        video.getParentFile().mkdirs();
        byte[] bytes = new byte[3000];
        // Each byte is i * 7 truncated to a byte, so the content changes along the file and a
        // shifted or shortened upload would not match.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(video.toPath(), bytes);

        start(Welcome2Activity.class);

        // The key the server stores under is experiment, quarter and file name joined by "/", here
        // "1/1/video_174527.mp4".
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.media.containsKey("1/1/video_174527.mp4");
            }
        });
        assertArrayEquals(bytes, server.media.get("1/1/video_174527.mp4"));
    }
}
