package com.galderio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galderio.system.activitys.AccLoginActivity;
import com.galderio.system.activitys.WelcomeActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {
    @Test
    public void splashLeadsToLoginWithItsFields() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AccLoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also finish itself after handing over to login.
        assertTrue(welcome.isFinishing());

        AccLoginActivity login = start(next);
        for (int id : new int[]{R.id.et_account, R.id.et_psd, R.id.btn_login, R.id.btn_login_outline, R.id.tv_regist}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
