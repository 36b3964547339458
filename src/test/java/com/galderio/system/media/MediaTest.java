package com.galderio.system.media;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.FormInfoListActivity;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.activitys.SelectTaskActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Shared steps of the photo and video tests: from the login to the 2024 maize table. */
public abstract class MediaTest extends AppTest {
    protected static final String TABLE = "T2024MAIZE01";

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void stopImageLoader() {
        // The image loader is a process-wide singleton bound to the first test's application.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Logs in as zhangsan and opens the function menu. */
    protected MainOperationActivity menu() throws Exception {
        Intent login = loginOnline("zhangsan", "zs123456");
        System.out.println("LOGIN " + login + " " + login.getExtras());
        Activity functions = start(login);
        click(functions, R.id.ll_tianjiandiaocha);
        Activity next = start(nextStarted(functions));
        if (next instanceof FormInfoListActivity) {
            click(next, R.id.tv_in);
            next = start(nextStarted(next));
        }
        return (MainOperationActivity) next;
    }

    /** Opens the task selection through a menu entry, chooses the 2024 maize table and confirms. */
    protected Intent chooseTable(MainOperationActivity menu, int entry) throws Exception {
        click(menu, entry);
        SelectTaskActivity task = start(nextStarted(menu));
        Spinner years = (Spinner) task.findViewById(R.id.spinner_year);
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).toString().startsWith("2024")) {
                years.setSelection(i);
            }
        }
        idle();
        click(task, R.id.btn_sure);
        return nextStarted(task);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
