package com.galderio.plugin_stock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.SelectFunctionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

/** Stock tests: log in as zhangsan (every stock role) and work from the main menu. */
public abstract class StockAppTest extends AppTest {
    protected SelectFunctionActivity menu;

    @Before
    public void toMenu() throws Exception {
        delete(new File(FileReadDataUtil.folder_name));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        menu = start(loginOnline("zhangsan", "zs123456"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Clicks the view and returns the activity it starts. */
    protected <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        return start(nextStarted(from));
    }

    /** Waits until the list shows at least count rows, lays it out and returns it. */
    protected ListView rows(Activity activity, final int count) throws Exception {
        final ListView list = activity.findViewById(R.id.lv_list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 2000, 4000);
        return list;
    }

    /** Lays the list out again and returns the view of its row. */
    protected android.view.View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_list);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 4000);
        return list.getChildAt(position);
    }

    /** Hands the finished child's result back to the activity that started it with request. */
    protected void returnTo(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Confirms the dialog shown last. */
    protected void confirm() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The text of every TextView in the view, joined by "|". */
    protected static String text(android.view.View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(text(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    protected JSONObject stock() throws Exception {
        return server.data.getJSONObject("stock");
    }

    protected JSONObject line(String kind, String id) throws Exception {
        JSONArray lines = stock().getJSONArray(kind + "lines");
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).getString("ID").equals(id)) {
                return lines.getJSONObject(i);
            }
        }
        return null;
    }

    /** Approves the applied lines of a plan through the stand-in's admin call StockApprove. */
    protected void approve(String kind, String planId) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "StockApprove").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("kind=" + kind + "&planid=" + planId).getBytes("UTF-8"));
        http.getInputStream().close();
    }

    /** Quantity of a material at a location in the stand-in's stock, 0 when there is none. */
    protected double stockAt(String code, String location) throws Exception {
        JSONArray entries = stock().getJSONArray("stock");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (entry.getString("CODE").equals(code) && entry.getString("LOCATION").equals(location)) {
                return Double.parseDouble(entry.getString("QTY"));
            }
        }
        return 0;
    }
}
