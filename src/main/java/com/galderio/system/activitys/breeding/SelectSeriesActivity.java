package com.galderio.system.activitys.breeding;

import android.app.Activity;

/***
 * 带调查序列选择激活
 */
public class SelectSeriesActivity extends Activity {
}
