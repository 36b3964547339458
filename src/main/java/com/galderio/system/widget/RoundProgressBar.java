/*
 * Draws a grey ring, a blue arc clockwise from the top that covers the progress percentage of the
 * circle, and the percentage text centred in the ring. Everything is sized to the view's smaller
 * side and placed in its top-left square.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 可在子线程中调用
     */
    public synchronized void setProgress(int progress) {
        // Progress is clamped to 0 to 100. postInvalidate, unlike invalidate, may be called from a
        // background thread.
        this.progress = Math.max(0, Math.min(progress, 100));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float roundWidth = 5 * density;
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        // The stroke is centred on the circle's path, so pulling the radius in by half the stroke
        // keeps the ring inside the square. A 100 px view at density 2 gives a 10 px stroke,
        // centre 50 and radius 45.
        float radius = centre - roundWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setColor(Color.rgb(0x2f, 0x8c, 0xe8));
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        // The arc starts at -90 degrees, which is twelve o'clock, and 3.6 degrees per percent
        // makes 100 a full 360.
        canvas.drawArc(oval, -90, 3.6f * progress, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(18 * density);
        String text = progress + "%";
        // The text is centred horizontally by its measured width. Dropping the baseline by a third
        // of the text size roughly centres the digits vertically.
        canvas.drawText(text, centre - paint.measureText(text) / 2, centre + paint.getTextSize() / 3, paint);
    }
}
