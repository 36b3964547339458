/*
 * Reuses CHScrollView's tracking of the last-touched strip and only redirects follow, so that
 * strip's scrolling reaches PreviewCharacterActivity.
 */
package com.galderio.system.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galderio.system.activitys.PreviewCharacterActivity;

/**
 * A horizontal strip of the preview grid, reporting to PreviewCharacterActivity.
 */
public class CHScrollViewPre extends CHScrollView {

    public CHScrollViewPre(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void follow(int l, int t, int oldl, int oldt) {
        // Under any other host context the offset is dropped, and the other strips stay where they
        // are.
        if (getContext() instanceof PreviewCharacterActivity) {
            ((PreviewCharacterActivity) getContext()).onScrollChanged(l, t, oldl, oldt);
        }
    }
}
