/*
 * Drives two Bluetooth screens through Robolectric's shadows. A device is broadcast as found and
 * tapped in the screen's list, and bytes written to its socket's input feeder are what the screen
 * reads. The outbound add screen must put a weight frame and two scanned codes into its fields,
 * save a draft line and report the lost connection when the stream closes. The bench screen must
 * return the raw frame as dataW.
 */
package com.galderio.plugin_stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galderio.plugin_stock.activitys.MainBlothActivity;
import com.galderio.plugin_stock.activitys.OutboundApplyEditActivity;
import com.galderio.plugin_stock.activitys.OutboundEditAddActivity;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.system.R;

import org.junit.Test;

import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The scale and the SPP barcode scanner are Robolectric's Bluetooth shadows fed with frames. */
public class BluetoothTest extends StockAppTest {
    /**
     * A weight frame from which the weight field is expected to show 12.5.
     */
    static final String SCALE_FRAME = "WTGS,0012.50kg  \r\n";

    @Test
    public void scaleAndScannerFillTheOutboundAddScreen() throws Exception {
        OutboundApplyEditActivity edit = editPlan(R.id.ll_chukuguanli, 1);
        click(edit, R.id.btn_connection);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_connection).getVisibility());
        // Pressing connect shows the device panel and starts discovery before any device is found.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothSocket socket = pair(edit, "ScaleAndScanner", false);

        ((Spinner) edit.findViewById(R.id.spinner_unit)).setSelection(2);
        final OutboundEditAddActivity add = open(edit, R.id.btn_add);
        feed(socket, SCALE_FRAME);
        waitUntil(() -> "12.5".equals(textOf(add, R.id.et_weight)));
        // Scanner frames end in a carriage return; the first frame fills the id field and the next
        // fills the name field.
        feed(socket, "ZY23-020\r");
        waitUntil(() -> "ZY23-020".equals(textOf(add, R.id.et_id)));
        feed(socket, "LINE-A\r");
        waitUntil(() -> "LINE-A".equals(textOf(add, R.id.et_name)));
        click(add, R.id.btn_add);
        // The added line is written to a draft file, which is read back to find the scanned code
        // and the weighed quantity.
        String draft = FileReadDataUtil.txt2String(FileReadDataUtil.folder_name + "/U001/data3/INV-2023-02.txt");
        assertTrue(draft, draft.contains("\"RESOURCE_CODE\":\"ZY23-020\"") && draft.contains("\"QTY\":\"12.5\""));
        // The scanner is switched off: its stream ends and the screen shows it lost.
        shadowOf(socket).getInputStreamFeeder().close();
        waitUntil(() -> "失去连接ScaleAndScanner".equals(ShadowToast.getTextOfLatestToast()));
        socket.close();
    }

    @Test
    public void mainBlothReturnsTheWeightAsDataW() throws Exception {
        MainBlothActivity bench = start(MainBlothActivity.class);
        // Here the socket is already connected before the tap, and the expected toast differs from
        // the unconnected case.
        BluetoothSocket socket = pair(bench, "Scale", true);
        feed(socket, "=  12.50kg     \r");
        click(bench, R.id.btn_key);
        waitUntil(() -> bench.isFinishing());
        // The frame comes back unparsed, trailing spaces and carriage return included.
        assertEquals("=  12.50kg     \r", shadowOf(bench).getResultIntent().getStringExtra("dataW"));
    }

    /**
     * A device is found, listed and tapped; returns its SPP socket (the shadow's one socket, given
     * the device as its remote end) once the screen holds it connected.
     */
    private BluetoothSocket pair(final Activity activity, String name, boolean connected) throws Exception {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        // The standard Serial Port Profile UUID; the shadow hands back its one socket for it, so
        // the screen's own connect reaches the same socket.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // mDevice is set by reflection so that the socket reports this device as its remote end.
        ReflectionHelpers.setField(socket, "mDevice", device);
        if (connected) {
            socket.connect();
        }
        // Broadcasting ACTION_FOUND through the application reaches the screen's discovery
        // receiver, which lists the device in blothList.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        final ListView list = activity.findViewById(R.id.blothList);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        String toast = connected ? "蓝牙已链接！" : "连接成功" + name;
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The screen's bSocket must be the very socket the test feeds, or the frames would never
        // reach it.
        assertEquals(socket, ReflectionHelpers.getField(activity, "bSocket"));
        return socket;
    }

    private static void feed(BluetoothSocket socket, String frame) {
        try {
            // ISO-8859-1 maps each char below 256 to one byte, so the frame arrives byte for byte;
            // flush pushes it through to the reader.
            shadowOf(socket).getInputStreamFeeder().write(frame.getBytes("ISO-8859-1"));
            shadowOf(socket).getInputStreamFeeder().flush();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
