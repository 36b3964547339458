/*
 * Keeps CHScrollView's rule that only the strip last touched reports its scrolling, but sends the
 * offset to SelectTaskActivity.
 */
package com.galderio.system.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galderio.system.activitys.SelectTaskActivity;

/**
 * A horizontal strip of the task progress grid, reporting to SelectTaskActivity.
 */
public class CHScrollViewTask extends CHScrollView {

    public CHScrollViewTask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void follow(int l, int t, int oldl, int oldt) {
        // Any other host context gets nothing, so the strip then scrolls on its own.
        if (getContext() instanceof SelectTaskActivity) {
            ((SelectTaskActivity) getContext()).onScrollChanged(l, t, oldl, oldt);
        }
    }
}
