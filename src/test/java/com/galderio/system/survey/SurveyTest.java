package com.galderio.system.survey;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.FormInfoListActivity;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.data.OperationDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The way from the app's start to the survey screens. */
abstract class SurveyTest extends AppTest {
    /** The session data is static: a new test starts without the last test's data and database. */
    @Before
    public void newSession() throws Exception {
        java.lang.reflect.Field instance = OperationDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        OperationDataManager.getInstance().clear();
    }

    /** Logs in online and taps the main menu's survey tile. */
    FormInfoListActivity tableList(String account, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Activity menu = start(loginOnline(account, password));
        click(menu, R.id.ll_tianjiandiaocha);
        return start(nextStarted(menu));
    }

    /** The table list's "enter" leads to the function menu. */
    MainOperationActivity functionMenu(String account, String password) throws Exception {
        FormInfoListActivity list = tableList(account, password);
        click(list, R.id.tv_in);
        return start(nextStarted(list));
    }

    /** The stand-in's stored survey table. */
    JSONObject table(String guid) throws JSONException {
        JSONArray tables = server.data.getJSONObject("survey").getJSONArray("tables");
        for (int i = 0; i < tables.length(); i++) {
            if (tables.getJSONObject(i).getString("GUID").equals(guid)) {
                return tables.getJSONObject(i);
            }
        }
        return null;
    }
}
