package com.galderio.system.survey;

import android.app.Activity;

import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.FormInfoListActivity;
import com.galderio.system.activitys.MainOperationActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The way from the app's start to the survey screens. */
abstract class SurveyTest extends AppTest {
    /** Logs in online and taps the main menu's survey tile. */
    FormInfoListActivity tableList(String account, String password) throws Exception {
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
