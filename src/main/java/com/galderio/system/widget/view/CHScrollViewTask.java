package com.galderio.system.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galderio.system.activitys.SelectTaskActivity;

/**
 * A horizontal strip of the task progress grid. Only the strip the user last touched reports its
 * scrolling to SelectTaskActivity, which moves the other strips to the same offset.
 */
public class CHScrollViewTask extends HorizontalScrollView {
    private static CHScrollViewTask touchView;

    public CHScrollViewTask(Context context, AttributeSet attrs) {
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
        if (touchView == this && getContext() instanceof SelectTaskActivity) {
            ((SelectTaskActivity) getContext()).onScrollChanged(l, t, oldl, oldt);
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
