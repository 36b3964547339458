/*
 * Opens the settings screen as a logged-in user and then the About screen from it, and checks the
 * version and app name shown on each.
 */
package com.galderio.system.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.AboutActivity;
import com.galderio.system.activitys.SettingActivity;

import org.junit.Test;

public class AboutTest extends SettingsTest {
    @Test
    public void aboutShowsTheAppNameAndVersion() throws Exception {
        SettingActivity settings = settings("zhangsan", "zs123456");
        // The settings row shows the bare version string.
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        click(settings, R.id.rl_about);
        AboutActivity about = start(nextStarted(settings));
        assertEquals("关于", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        // The About screen adds the "版本:" prefix to the same version.
        assertEquals("版本:1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("育种系统", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
    }
}
