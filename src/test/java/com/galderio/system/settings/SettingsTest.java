package com.galderio.system.settings;

import android.app.Activity;

import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.SettingActivity;

/** The way from the login to the settings screen: menu, survey tile, table list, function menu, settings. */
abstract class SettingsTest extends AppTest {
    SettingActivity settings(String account, String password) throws Exception {
        Activity functions = functionMenu(account, password);
        click(functions, R.id.ll_task);
        return start(nextStarted(functions));
    }
}
