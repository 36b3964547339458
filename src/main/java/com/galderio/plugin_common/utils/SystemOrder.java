/*
 * Static helpers built around the Application held in a static field: version name, px-to-dp
 * conversion and ascending sort.
 */
package com.galderio.plugin_common.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

public class SystemOrder {

    /**
     * Must be assigned before px2dip or StringUtils.getString(int) runs.
     */
    public static Application application;

    /**
     * 获取本地版本名
     */
    public static String getLocalVersionName(Context context) {
        String localVersion = "";
        try {
            localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty string when the package isn't found.
        return localVersion;
    }

    public static float px2dip(float pxValue) {
        // For example, 300 px at density 2.0 gives 150 dp.
        return pxValue / application.getResources().getDisplayMetrics().density;
    }

    public static void sortList(List<Integer> list) {
        Collections.sort(list);
    }
}
