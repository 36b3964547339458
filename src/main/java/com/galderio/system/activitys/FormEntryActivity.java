package com.galderio.system.activitys;

import android.app.Activity;

/**
 * Record data entry for the selected group's table.
 */
public class FormEntryActivity extends Activity {

    /**
     * Called by the touched CHScrollView row so that the other rows follow its offset.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }
}
