/*
 * Shows a localized title and a version line made of the localized label, a colon and the name
 * from SystemOrder.getLocalVersionName; onTitleBack closes the screen.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.system.R;

/**
 * 关于
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_title)).setText(StringUtils.getString(this, R.string.guanyu));
        ((TextView) findViewById(R.id.tv_version)).setText(StringUtils.getString(this, R.string.banben)
                + ":" + SystemOrder.getLocalVersionName(this));
    }

    /**
     * The public method taking a single View is the form an android:onClick layout attribute
     * requires; nothing in this class calls it.
     */
    public void onTitleBack(View v) {
        finish();
    }
}
