package com.galderio.system.survey;

import com.galderio.system.AppTest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The way from the app's start to the survey screens. */
abstract class SurveyTest extends AppTest {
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
