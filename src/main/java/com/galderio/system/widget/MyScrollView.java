/*
 * A ScrollView that can take every touch away from its children and that reports each change of
 * scroll offset to a ScrollViewListener.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可禁止子视图滑动并回调滚动变化的 ScrollView
 */
public class MyScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    private boolean allowChildViewScroll=true;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setAllowChildViewScroll(boolean status){
        this.allowChildViewScroll=status;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts the whole gesture, so child views get no further touch events
        // and only this view scrolls.
        if(!allowChildViewScroll)
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Forwarded after the base class has updated, with the new and old offsets; with no
        // listener set there is no callback.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

}
