/*
 * Finds a record from the entry screen's search dialog in two ways. Searching for a pedigree that
 * no row has shows a toast and keeps the dialog open, while a record ID closes it and makes plot
 * 1005 current. Scanning starts the capture screen for a result, and its camera is fed a generated
 * QR frame of 1003. The capture result is passed back to the entry screen by hand, and the entry
 * screen then moves to that plot.
 */
package com.galderio.system.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.galderio.plugin_common.MipcaActivityCapture;
import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.data.OperationDataManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class FindRecordTest extends EntryTest {
    @Test
    public void findsARecordByItsFieldsOrByScanningItsCode() throws Exception {
        FormEntryActivity entry = entry(taskMap());
        click(entry, R.id.tv_search);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_pedigree)).setText("不存在");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(entry.getString(R.string.weinengzhaodaopipeixiang), ShadowToast.getTextOfLatestToast());
        assertTrue(search.isShowing());
        ((EditText) search.findViewById(R.id.et_pedigree)).setText("");
        ((EditText) search.findViewById(R.id.et_recid)).setText("R005");
        search.findViewById(R.id.btn_search).performClick();
        assertFalse(search.isShowing());
        assertEquals("1005", OperationDataManager.currentQuarter);
        // Row 4 holds plot 1005; its 株高 cell must have exactly this ARGB background.
        assertEquals(0x99be7b7b, ((android.graphics.drawable.ColorDrawable) cell(entry, 4, "株高").getBackground()).getColor());

        // The scan button opens the capture screen; the stand-in camera shows it a QR code of plot 1003.
        click(entry, R.id.tv_search);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(187, scan.requestCode);
        MipcaActivityCapture capture = start(scan.intent);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Robolectric's fake holder does not create a surface by itself, so the capture screen's
        // callbacks are told of one by hand before its camera is read.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized to the preview size the capture screen configured on its camera.
        shadowOf(camera).invokePreviewCallback(frame("1003", size.width, size.height));
        waitUntil(capture::isFinishing);
        // The capture result does not reach the entry screen by itself, so it is passed back with
        // the intent that started the scan.
        shadowOf(entry).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("1003", OperationDataManager.currentQuarter);
    }

    /** A camera preview frame (NV21) showing the QR code of the text on white. */
    private byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds width*height luma bytes, then width*height/2 interleaved chroma bytes:
        // 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        // Luma 255 with chroma 128 is plain white, with no colour.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // The code is centred: a 240-wide code in a 640x480 preview starts at left 200, top 120.
        // The preview must be at least the code's size, or the offsets go negative.
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
