package com.galderio.plugin_stock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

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

    /** Opens the menu tile's plan list, searches, and opens the plan in the given row for editing. */
    protected <T extends Activity> T editPlan(int entry, int position) throws Exception {
        Activity plans = open(open(menu, entry), R.id.btn_apply);
        click(plans, R.id.btn_search);
        rows(plans, 2);
        row(plans, position).findViewById(R.id.btn_edit).performClick();
        return start(nextStarted(plans));
    }

    /** Waits until the list holds at least count rows, and returns it. */
    protected ListView rows(Activity activity, final int count) throws Exception {
        final ListView list = activity.findViewById(R.id.lv_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        return list;
    }

    /** Lays the list out again and returns the view of its row. */
    protected View row(Activity activity, int position) {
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
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every TextView in the view, each followed by "|". */
    protected static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    protected JSONObject stock() throws Exception {
        return server.data.getJSONObject("stock");
    }

    /** A plan line in the stand-in (kind "grn" or "inv"), null when there is none. */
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
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "StockApprove").openConnection();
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
