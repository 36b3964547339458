/*
 * Draws a linear gradient through eight fixed colour stops across the whole view. It runs along
 * the width when the view is at least as wide as tall, and along the height otherwise.
 * onSizeChanged rebuilds the shader for each new size, and touches turn the finger position into a
 * fraction from 0 to 1. onDraw marks that fraction with an outlined thumb. colorAt interpolates
 * the same evenly spaced stops, so the colour sent to the listener follows what is drawn under the
 * finger.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour gradient bar (white, the hues, black) along its longer side. Touching or dragging on
 * it reports the colour under the finger.
 */
public class ColorBar extends View {
    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.BLACK};

    public interface ColorChangeListener {
        void colorChange(int color);
    }

    private ColorChangeListener colorChangeListener;
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing has been touched yet and no thumb is drawn; touch handling only ever sets a
     * value within 0 to 1.
     */
    private float fraction = -1;

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.DKGRAY);
        thumbPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void setOnColorChangerListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    private boolean isHorizontal() {
        return getWidth() >= getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Null positions space the stops evenly, which is the spacing colorAt assumes, and the
        // orientation test repeats isHorizontal for the new size.
        barPaint.setShader(w >= h ? new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP)
                : new LinearGradient(0, 0, 0, h, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        if (fraction >= 0) {
            if (isHorizontal()) {
                float x = fraction * getWidth();
                // The thumb is a quarter of the bar's thickness wide and centred on the touch
                // point, so at fraction 0 or 1 half of it lies past the end.
                canvas.drawRect(x - getHeight() / 8f, 0, x + getHeight() / 8f, getHeight(), thumbPaint);
            } else {
                float y = fraction * getHeight();
                canvas.drawRect(0, y - getWidth() / 8f, getWidth(), y + getWidth() / 8f, thumbPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float length = isHorizontal() ? getWidth() : getHeight();
                // A bar with no length cannot be divided into, so the event is consumed without
                // reporting a colour.
                if (length <= 0) {
                    return true;
                }
                float pos = isHorizontal() ? event.getX() : event.getY();
                // Clamping keeps drags beyond either end at the first or last colour; on a 400 px
                // wide bar, x = 100 gives 0.25.
                fraction = Math.max(0f, Math.min(1f, pos / length));
                invalidate();
                if (colorChangeListener != null) {
                    colorChangeListener.colorChange(colorAt(fraction));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The gradient colour at fraction (0 to 1) of the bar.
     */
    private int colorAt(float fraction) {
        // Worked example: fraction 0.5 gives scaled 3.5, i = 3 and t = 0.5, which is halfway from
        // green to cyan. The blue channel 127.5 rounds to 128, so the result is rgb(0, 255, 128).
        float scaled = fraction * (COLORS.length - 1);
        // At fraction 1 scaled is 7. Capping i at 6 makes t equal 1, which returns the last colour
        // instead of reading past the array.
        int i = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - i;
        int c0 = COLORS[i];
        int c1 = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * t),
                Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * t),
                Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * t));
    }
}
