/*
 * Sets up the process when the app starts. onCreate publishes the application through a static
 * instance and SystemOrder.application, then applies the saved interface language. When logging is
 * switched on, it also starts a logcat process that writes to a file. Activities registered with
 * addActivity are collected so that exit can finish each of them before it ends the process.
 */
package com.galderio.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.system.data.SharedDataUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {

    private static MyApplication instance;
    /**
     * Grows for the life of the process; entries leave it only in exit, which clears the whole
     * list.
     */
    private List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance already returns this object for anything running during the
        // rest of onCreate.
        instance = this;
        SystemOrder.application = this;
        // 只有保存的"中文"使用简体中文，其余为英文
        changeAppLanguage(SharedDataUtil.getLanguage().equals("中文") ?
                Locale.SIMPLIFIED_CHINESE :
                Locale.ENGLISH);
        if (SharedDataUtil.getLogState()) {
            startLogCapture();
        }
    }

    /**
     * 日志开启时，本次运行的日志写入 folder_name/log/时间.txt
     */
    private void startLogCapture() {
        File dir = new File(FileReadDataUtil.folder_name + "/log");
        dir.mkdirs();
        // The yyyyMMddHHmmss pattern gives a fourteen-digit name, so launches in different seconds
        // get separate files and the names sort by time.
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".txt";
        try {
            // The logcat process keeps running on its own and no handle to it is kept; an
            // IOException from starting it is only printed, and the app starts normally.
            Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", new File(dir, name).getPath()});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有Activity并结束进程
     */
    public void exit() {
        // Finishes every registered activity and empties the list before System.exit(0), which
        // ends the process and does not return.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
        System.exit(0);
    }

    public void changeAppLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        // Configuration.setLocale exists only from API 17; older systems take the public locale
        // field instead, and updateConfiguration then applies either one to this app's resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
