/*
 * Lays children out left to right in rows, starting a new row when the next child plus its
 * horizontal margins would not fit. onMeasure and onLayout walk the children with the same
 * wrapping rule, so the rows that are measured are the rows that get placed. Measuring compares
 * against the width from the measure spec, while layout compares against getWidth(). Every child
 * must carry MarginLayoutParams, or the casts in both passes fail.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowGroupView extends ViewGroup{

	public FlowGroupView(Context context) {
		super(context);
	}
	
	public FlowGroupView(Context context, AttributeSet attrs){
        super(context,attrs);
	}
	
	@Override
	public MarginLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);    
	}
	
	public FlowGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpaceMode = MeasureSpec.getMode(widthMeasureSpec);
	    int heightSpaceMode = MeasureSpec.getMode(heightMeasureSpec);
	    int widthSpaceSize = MeasureSpec.getSize(widthMeasureSpec);
	    int heightSpaceSize = MeasureSpec.getSize(heightMeasureSpec);
	    int width = 0;
	    int height = 0;
        int topPadding = getPaddingTop(); 
        int bottomPadding = getPaddingBottom(); 
        int leftPadding = getPaddingLeft(); 
        int rightPadding = getPaddingRight();
        height += topPadding + bottomPadding; 
        int x = 0;
        int lineHeight = 0;
        // i advances only when a child is placed, so a child that wraps is retried on the fresh
        // row. Example: width 300, padding 10 on each side, children 100 wide with 5 margins: x
        // goes 20, 130, 240, and the third child wraps because 240+110=350.
        for(int i = 0; i < getChildCount(); ) {
        	final View child = getChildAt(i);
        	measureChild(child,widthMeasureSpec,heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
        	int childHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
    		// x == 0 marks a fresh row. Both paddings are counted into x, which is what the
    		// empty-row test below recognises.
    		if(x == 0){ 
        		x += leftPadding + rightPadding; 
        	} 
        	// a child too wide for an empty line still takes that line on its own
        	if(x + lp.leftMargin + lp.rightMargin + childWidth < widthSpaceSize
        			|| x == leftPadding + rightPadding) { 
        		lineHeight = Math.max(lineHeight, lp.topMargin + lp.bottomMargin + childHeight);
        		x += lp.leftMargin + lp.rightMargin + child.getMeasuredWidth(); 
        		i++; 
        	} else {
        		// Closing a row: the widest row so far sets width, and the row's tallest child
        		// plus its vertical margins is added to height.
        		width = Math.max(x, width);
        		height += lineHeight; 
        		lineHeight = 0;
        		x = 0; 
        	}
            // The last row is closed here. With no children the loop never runs, so width is 0 and
            // height is just the padding.
            if(i == getChildCount()) { 
            	width = Math.max(x, width);
            	height += lineHeight;
            }
        }
	    if (widthSpaceMode == MeasureSpec.EXACTLY) {
	    	width = widthSpaceSize;
	    }
	    if (heightSpaceMode == MeasureSpec.EXACTLY) {
	    	height = heightSpaceSize;
	    }
	    setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) { 
		int x = 0; 
		int y = 0;
		int lineHeight = 0;
        int topPadding = getPaddingTop(); 
        int bottomPadding = getPaddingBottom(); 
        int leftPadding = getPaddingLeft(); 
        int rightPadding = getPaddingRight();
        y += topPadding;
        for(int i = 0; i < getChildCount(); ) {
        	final View child = getChildAt(i);
        	int childWidth = child.getMeasuredWidth();
        	int childHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        	if(x == 0){ 
        		x += leftPadding + rightPadding;
        	} 
        	// a child too wide for an empty line still takes that line on its own
        	if(x + lp.leftMargin + lp.rightMargin + childWidth < getWidth()
        			|| x == leftPadding + rightPadding) { 
        		// x holds both paddings plus the widths already placed, so subtracting
        		// rightPadding puts the first child at leftPadding + leftMargin, e.g. 20-10+5=15.
        		child.layout(x - rightPadding + lp.leftMargin, y + lp.topMargin,
            			x - rightPadding + lp.leftMargin + childWidth,
            			y + lp.topMargin + childHeight);
        		lineHeight = Math.max(lineHeight, lp.topMargin + lp.bottomMargin + childHeight);
        		x += lp.leftMargin + lp.rightMargin + childWidth; 
        		i++; 
        	} else {
        		// The row ends: y moves down by its tallest child plus margins, and the same child
        		// opens the next row.
        		y += lineHeight; 
        		lineHeight = 0;
        		x = 0; 
        	}
        }

	}
}
