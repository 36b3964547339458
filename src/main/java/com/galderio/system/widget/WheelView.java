/*
 * Draws up to seven items around the current index, fading with distance from the centre, between
 * two lines that frame the middle slot. Drags reported by the GestureDetector call doScroll
 * directly. Flings start the Scroller, and computeScroll feeds its per-frame deltas into the same
 * doScroll. doScroll turns the pixel movement into a new currentItem plus a leftover
 * scrollingOffset. Once the finger is up and the scroller is idle, justify animates that leftover
 * to zero and finishScrolling clears the flags. Every selection change goes through
 * setCurrentItem, which notifies the changing listeners.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.galderio.system.adapters.WheelAdapter;
import com.galderio.system.callback.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing the adapter's items with the current one in the middle. Dragging and
 * flinging move the selection; after a scroll the wheel settles on the nearest item.
 */
public class WheelView extends View {
    private static final int JUSTIFY_DURATION = 300;
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;

    private Paint itemPaint;
    private Paint linePaint;
    private int itemHeight;

    /**
     * This is the pixel shift of the items from rest, positive meaning down. doScroll keeps it
     * within half an item height of zero, so the drawn centre item is always currentItem.
     */
    private int scrollingOffset;
    /**
     * A drag or fling is in progress and the wheel still has to settle; isJustifying marks the
     * settle animation itself, and isTouching holds the settle off while a finger is down.
     */
    private boolean isScrollingPerformed;
    private boolean isJustifying;
    private boolean isTouching;
    /**
     * This is the last Scroller y seen, so computeScroll passes on only the change since the
     * previous frame; it is reset to 0 because each fling or settle starts at 0.
     */
    private int lastScrollY;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(0xFF88AADD);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        // Each item slot is twice the text size: 20 sp at density 2 gives 40 px text and 80 px
        // slots.
        itemHeight = (int) (textSize * 2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The fling starts at 0 with practically unlimited y bounds. The wheel's own ends
                // are enforced in doScroll, whose false result makes computeScroll stop a fling at
                // the end of a non-cyclic wheel.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
        // With long press enabled, holding the finger still before dragging would end scroll
        // callbacks for that gesture.
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Replaces the items; a current item beyond the new count moves to the last item.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // An empty adapter leaves currentItem as it is. With 3 items and currentItem 7 it becomes
        // 2, and no listener is told.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index (wrapped when cyclic, ignored when out of range otherwise) and
     * notifies the changing listeners when it differs from the current one.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // The double modulo maps any index into range: with count 5, -1 becomes 4 and 7
            // becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Resetting the offset centres the new item. When doScroll is the caller, it
            // overwrites this with its own leftover right after the call.
            scrollingOffset = 0;
            // Listeners run synchronously once per change, and a fast scroll can skip several
            // items in a single change.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void startScrolling() {
        isJustifying = false;
        isScrollingPerformed = true;
    }

    private void finishScrolling() {
        isJustifying = false;
        isScrollingPerformed = false;
        invalidate();
    }

    /**
     * Moves the items by delta pixels (positive moves them down, towards earlier items); the item
     * nearest the centre becomes current. Returns false when a non-cyclic wheel hits its end.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return false;
        }
        // position is the wheel's absolute scroll in pixels. With item height 80, currentItem 2,
        // offset 10 and a delta of -30 (finger moving up), it is 160 - 10 + 30 = 180.
        int position = currentItem * itemHeight - scrollingOffset - delta;
        boolean moved = true;
        if (!isCyclic) {
            int max = (count - 1) * itemHeight;
            // Only a non-cyclic wheel is bounded; it is clamped to the first and last item, and
            // moved = false lets computeScroll stop a fling there.
            if (position < 0 || position > max) {
                position = Math.max(0, Math.min(position, max));
                moved = false;
            }
        }
        // steps rounds to the nearest item: 180 / 80 = 2.25 gives 2, and a cyclic wheel then wraps
        // steps into range.
        int steps = Math.round(position / (float) itemHeight);
        int pos = isCyclic ? ((steps % count) + count) % count : steps;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        // Using unwrapped steps rather than pos keeps the offset small across a cyclic wrap. In
        // the example 2 * 80 - 180 = -20, so items are drawn 20 px above their slots.
        scrollingOffset = steps * itemHeight - position;
        return moved;
    }

    /**
     * Scrolls the current item back to the centre, then ends the scrolling.
     */
    private void justify() {
        // With nothing to settle the scroll ends at once, otherwise computeScroll would call
        // justify again on every frame.
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        isJustifying = true;
        lastScrollY = 0;
        // This scrolls by minus the offset over 300 ms, so the deltas doScroll receives bring the
        // offset to 0; an offset of -20 gives a scroll of +20.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            // A false doScroll means a non-cyclic end was reached. A fling is cut off there, but a
            // settle animation is left to finish.
            if (delta != 0 && !doScroll(delta) && !isJustifying) {
                scroller.forceFinished(true);
            }
            // Requesting another frame makes computeScroll run again until the scroller finishes.
            postInvalidate();
        } else if (isScrollingPerformed && !isTouching) {
            // Once the scroller is idle and no finger is down, a finished settle forces the offset
            // to exactly 0 and ends scrolling, while a finished fling starts the settle.
            if (isJustifying) {
                scrollingOffset = 0;
                finishScrolling();
            } else {
                justify();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items every touch is consumed and ignored.
        if (getItemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
            // A new touch stops any running fling or settle at once, so the finger takes over from
            // the current offset.
            scroller.forceFinished(true);
            isJustifying = false;
            if (getParent() != null) {
                // This keeps a scrolling parent from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            // This check runs after gestureDetector.onTouchEvent, so a fling detected on this same
            // up event has already started the scroller. computeScroll then settles the wheel when
            // the fling ends; otherwise the settle starts here.
            if (scroller.isFinished()) {
                if (isScrollingPerformed) {
                    justify();
                }
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // The width fits the longest label measured as that many "0" characters, plus one item
        // height of margin. A length of 3 with 12 px digits and 80 px slots needs 116 px plus
        // padding.
        int width = (int) (itemPaint.measureText("0") * Math.max(maxLength, 1)) + itemHeight
                + getPaddingLeft() + getPaddingRight();
        // The height shows five slots. resolveSize lets an exact or at-most constraint from the
        // parent override both sizes.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int centerY = getHeight() / 2;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // The two lines frame the centre slot one item height apart and are drawn even when the
        // wheel is empty.
        canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, linePaint);
        canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, linePaint);
        if (count == 0) {
            return;
        }
        float x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        // Half of ascent plus descent is the distance from the baseline to the text's middle, so
        // subtracting it centres each label on itemCenter.
        float textShift = (itemPaint.descent() + itemPaint.ascent()) / 2;
        // half is 3, so items from current - 3 to current + 3 are drawn. That is one more on each
        // side than fit, so an item sliding in during a scroll is already there.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // A cyclic wheel wraps neighbours around the ends. A non-cyclic one skips indices past
            // either end, and null labels are skipped as well.
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float itemCenter = centerY + i * itemHeight + scrollingOffset;
            // Alpha fades linearly from 255 at the centre to (int) (255 * 0.3) = 76 at three item
            // heights away and beyond.
            float distance = Math.min(Math.abs(itemCenter - centerY) / (itemHeight * half), 1f);
            itemPaint.setColor(Color.argb((int) (255 * (1f - 0.7f * distance)), 0x22, 0x22, 0x22));
            canvas.drawText(text, x, itemCenter - textShift, itemPaint);
        }
    }
}
