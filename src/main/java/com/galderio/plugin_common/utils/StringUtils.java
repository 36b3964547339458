/*
 * Resource lookup through the stored Application or a given Context, two pattern checks, and
 * yyyy-MM-dd conversion in the default time zone.
 */
package com.galderio.plugin_common.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Needs SystemOrder.application to be assigned first.
     */
    public static String getString(int resId) {
        return SystemOrder.application.getResources().getString(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static boolean isContainsChinese(String str) {
        // find() is true if any single character lies in the range, for example "abc中" is true.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    public static boolean isMobileNum(String mobiles) {
        // Requires eleven digits: 1, then 3 to 9, then nine more; "13812345678" matches,
        // "12812345678" does not.
        return Pattern.compile("^1[3-9]\\d{9}$").matcher(mobiles).matches();
    }

    public static String getFormatTime(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static long getTimeStampByDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable date yields 0 instead of an exception.
            return 0;
        }
    }
}
