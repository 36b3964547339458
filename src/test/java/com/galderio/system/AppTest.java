package com.galderio.system;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galderio.plugin_common.data.HttpBaseUrl;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.standin.StandInServer;
import com.galderio.system.activitys.AccLoginActivity;
import com.galderio.system.activitys.FormInfoListActivity;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.adapters.TableInfoListAdapter;
import com.galderio.system.data.OperationDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * Base of the app's Robolectric tests: starts the stand-in service in-process on 127.0.0.1 and
 * points HttpBaseUrl.URL at it. The permissions that the login screen asks for are granted, as the
 * user would grant them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    /** The session data is static: a new test starts without the last test's data and database. */
    @Before
    public void newSession() throws Exception {
        java.lang.reflect.Field instance = OperationDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        OperationDataManager.getInstance().clear();
    }

    /** The app's folder is fixed for the process (as are the file provider's roots): a test starts with it empty. */
    @Before
    public void emptyFolder() {
        FileReadDataUtil.deleteDirectory(FileReadDataUtil.folder_name);
    }

    @Before
    public void startStandIn() throws Exception {
        server = new StandInServer(0).start();
        HttpBaseUrl.URL = server.baseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Runs the main looper, letting background work go on, until the condition holds (60 s at most). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Creates, starts and resumes the activity. */
    protected <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the activity named by the intent as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity has started another one, and returns that intent. */
    protected Intent nextStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Logs in online through the login screen and returns the main menu's intent. */
    protected Intent loginOnline(String account, String password) throws Exception {
        AccLoginActivity login = start(AccLoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_psd, password);
        click(login, R.id.btn_login);
        return nextStarted(login);
    }

    /** Logs in online and taps the main menu's survey tile. */
    protected FormInfoListActivity tableList(String account, String password) throws Exception {
        Activity menu = start(loginOnline(account, password));
        click(menu, R.id.ll_tianjiandiaocha);
        return start(nextStarted(menu));
    }

    /** The table list's "enter" leads to the function menu. */
    protected MainOperationActivity functionMenu(FormInfoListActivity list) throws Exception {
        click(list, R.id.tv_in);
        return start(nextStarted(list));
    }

    protected MainOperationActivity functionMenu(String account, String password) throws Exception {
        return functionMenu(tableList(account, password));
    }

    /** Ticks the table of this GUID in the list and downloads it. */
    protected void download(FormInfoListActivity list, String guid) throws Exception {
        ListView view = (ListView) list.findViewById(R.id.lv_character_info_list);
        final TableInfoListAdapter adapter = (TableInfoListAdapter) view.getAdapter();
        waitUntil(() -> adapter.getCount() > 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getGUID().equals(guid)) {
                adapter.getView(i, null, view).findViewById(R.id.cb_sel).performClick();
            }
        }
        click(list, R.id.btn_update);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }
}
