package com.galderio.system.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galderio.system.activitys.FormEntryActivity;

/**
 * A horizontal strip of the record table. Only the strip the user last touched reports its
 * scrolling to FormEntryActivity, which moves the other strips to the same offset.
 */
public class CHScrollView extends HorizontalScrollView {
    private static CHScrollView touchView;

    public CHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchView = this;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (touchView == this) {
            follow(l, t, oldl, oldt);
        }
    }

    /** Asks the screen to move the other strips to this offset. */
    protected void follow(int l, int t, int oldl, int oldt) {
        if (getContext() instanceof FormEntryActivity) {
            ((FormEntryActivity) getContext()).onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (touchView == this) {
            touchView = null;
        }
        super.onDetachedFromWindow();
    }
}
