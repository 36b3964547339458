package com.galderio.system.settings;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.SettingActivity;

import org.robolectric.RuntimeEnvironment;

/** The way from the login to the settings screen: menu, survey tile, table list, function menu, settings. */
abstract class SettingsTest extends AppTest {
    SettingActivity settings(String account, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Activity menu = start(loginOnline(account, password));
        click(menu, R.id.ll_tianjiandiaocha);
        Activity list = start(nextStarted(menu));
        click(list, R.id.tv_in);
        Activity functions = start(nextStarted(list));
        click(functions, R.id.ll_task);
        return start(nextStarted(functions));
    }
}
