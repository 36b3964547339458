/*
 * Switches the app language to English on the settings screen, checks that the change shows at
 * once and is stored, and then simulates the next app start on a device set to Chinese to check
 * that the stored choice wins. Choosing Chinese again restores the Chinese strings.
 */
package com.galderio.system.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.activitys.AccLoginActivity;
import com.galderio.system.activitys.SettingActivity;
import com.galderio.system.activitys.WelcomeActivity;
import com.galderio.system.data.SharedDataUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class LanguageTest extends SettingsTest {
    /**
     * Item 0 of the language dialog is Chinese and item 1 is English.
     */
    private void choose(SettingActivity settings, int item) {
        click(settings, R.id.rl_language);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void englishIsStoredShownAtOnceAndAppliedAtTheNextStart() throws Exception {
        SettingActivity settings = settings("zhangsan", "zs123456");
        assertEquals("功能设置", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());

        choose(settings, 1);
        assertEquals("English", SharedDataUtil.getLanguage());
        // The open screen relabels itself at once, and StringUtils resolves strings in the chosen
        // language as well.
        assertEquals("English", ((TextView) settings.findViewById(R.id.tv_language)).getText().toString());
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Write a log", ((Switch) settings.findViewById(R.id.switch_log)).getText().toString());
        assertEquals("Login failed", StringUtils.getString(R.string.denglushibai));

        // The next start on a device set to Chinese: the stored choice wins.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        // Setting the device qualifiers resets resources to Chinese until the app applies its
        // stored language again.
        assertEquals("登录失败", StringUtils.getString(R.string.denglushibai));
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Three seconds of looper time lets the splash screen move on to its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        AccLoginActivity login = start(next);
        assertEquals("Log in", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
        // After the start sequence the stored English choice applies again, whatever the device
        // locale.
        assertEquals("Login failed", StringUtils.getString(R.string.denglushibai));

        SettingActivity again = start(SettingActivity.class);
        choose(again, 0);
        assertEquals("中文", SharedDataUtil.getLanguage());
        assertEquals("输出日志", ((Switch) again.findViewById(R.id.switch_log)).getText().toString());
        assertEquals("登录失败", StringUtils.getString(R.string.denglushibai));
    }
}
