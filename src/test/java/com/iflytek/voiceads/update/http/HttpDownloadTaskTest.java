/*
 * Runs HttpDownloadTask against the test server's transfer paths and records each listener
 * callback. The cases are a full download, a download resumed at 15000, a resume with a
 * mismatching ETag that gets 412, an upload the server stores and reports the size of, and a
 * missing file that gets 404. Each Recorder's latch counts down on finish, error or cancel, so
 * await blocks until that task ends.
 */
package com.iflytek.voiceads.update.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galderio.system.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// HttpDownloadTask is package-private, so its callers (and this test) sit in its package.
public class HttpDownloadTaskTest extends AppTest {
    static class Recorder implements HttpTransListener {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final CountDownLatch done = new CountDownLatch(1);

        public int onStart(long contentLength, String contentType, String url, String etag, String disposition, String location) {
            calls.add("start " + contentLength + " " + contentType);
            return 0;
        }

        public int onData(byte[] buffer, int length) {
            // Runs of onData calls collapse into one "data" entry, so the expected lists do not
            // depend on how many chunks arrive. This needs onStart to have added an entry first,
            // since an empty list makes get(-1) throw.
            if (!calls.get(calls.size() - 1).equals("data")) {
                calls.add("data");
            }
            data.write(buffer, 0, length);
            return 0;
        }

        public String getErrorMessage() {
            return null;
        }

        public void onFinish() {
            calls.add("finish");
            done.countDown();
        }

        public void onError(int status, String message) {
            calls.add("error " + status);
            done.countDown();
        }

        public void onCancel() {
            calls.add("cancel");
            done.countDown();
        }

        Recorder await() throws InterruptedException {
            // Gives the task 30 seconds to reach finish, error or cancel; a timeout fails the
            // test.
            assertTrue(done.await(30, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void downloadsResumesUploadsAndReportsErrors() throws Exception {
        byte[] file = new byte[20000];
        for (int i = 0; i < file.length; i++) {
            // Byte i holds i mod 256, so a resume from the wrong offset shows up in the compared
            // bytes.
            file[i] = (byte) i;
        }
        server.media.put("update/app.zip", file);
        String url = server.root() + "transfer/update/app.zip";

        Recorder whole = new Recorder();
        new HttpDownloadTask(RuntimeEnvironment.getApplication(), whole).download(url, 0, null, 4096);
        assertEquals(Arrays.asList("start 20000 application/octet-stream", "data", "finish"), whole.await().calls);
        assertArrayEquals(file, whole.data.toByteArray());

        Recorder rest = new Recorder();
        new HttpDownloadTask(null, rest).download(url, 15000, null, 4096);
        // The transfer resumed at 15000 still reports the full length of 20000 in onStart, but
        // delivers only the last 5000 bytes.
        assertEquals(Arrays.asList("start 20000 application/octet-stream", "data", "finish"), rest.await().calls);
        assertArrayEquals(Arrays.copyOfRange(file, 15000, 20000), rest.data.toByteArray());

        Recorder changed = new Recorder();
        new HttpDownloadTask(null, changed).download(url, 15000, "\"old\"", 4096);
        // A quoted ETag that does not match, sent with the resume offset, ends in error 412 with
        // no start or data call.
        assertEquals(Arrays.asList("error 412"), changed.await().calls);

        byte[] sheet = "QUARTER,PEDIGREE\nQ01,郑58\n".getBytes(StandardCharsets.UTF_8);
        Recorder up = new Recorder();
        new HttpDownloadTask(null, up).upload(server.root() + "transfer/upload/field.csv", sheet, 1024);
        // Entry 2 comes after start and data. The data recorded for an upload is the server's JSON
        // reply, whose size must equal the sheet's byte length.
        assertEquals("finish", up.await().calls.get(2));
        assertArrayEquals(sheet, server.media.get("upload/field.csv"));
        assertEquals(sheet.length, new JSONObject(up.data.toString("UTF-8")).getInt("size"));

        Recorder missing = new Recorder();
        new HttpDownloadTask(null, missing).download(server.root() + "transfer/none.zip", 0, null, 4096);
        assertEquals(Arrays.asList("error 404"), missing.await().calls);
    }
}
