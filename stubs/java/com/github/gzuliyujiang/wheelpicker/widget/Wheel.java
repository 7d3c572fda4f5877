// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** One wheel: a range of numbers, the selected one in the middle; dragging turns it. */
public class Wheel extends View {
    interface Format {
        String format(int value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private int min, max, value;
    private float downY, offset;
    private int downValue;
    Format format;
    Runnable onChange;
    String label = "";
    int textColor = 0xFF999999, selectedTextColor = 0xFF333333, curtainColor = 0x11000000, indicatorColor = 0xFFDDDDDD;
    boolean curtain, indicator = true;
    float indicatorSize;

    public Wheel(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = 40 * density;
        indicatorSize = density;
    }

    public int getValue() {
        return value;
    }

    /** Turns the wheel to the value (kept within its range); the other wheels follow. */
    public void setValue(int v) {
        v = Math.max(min, Math.min(max, v));
        if (v != value) {
            value = v;
            if (onChange != null) onChange.run();
        }
        invalidate();
    }

    void put(int v) {
        value = v;
    }

    void setRange(int min, int max) {
        this.min = min;
        this.max = Math.max(min, max);
        value = Math.max(this.min, Math.min(this.max, value));
        invalidate();
    }

    String text(int v) {
        return (format != null ? format.format(v) : String.valueOf(v)) + label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (paint.measureText(text(max)) + itemHeight), widthMeasureSpec),
                resolveSize((int) (itemHeight * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, half = itemHeight / 2;
        if (curtain) {
            paint.setColor(curtainColor);
            canvas.drawRect(0, cy - half, getWidth(), cy + half, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            canvas.drawRect(0, cy - half, getWidth(), cy - half + indicatorSize, paint);
            canvas.drawRect(0, cy + half - indicatorSize, getWidth(), cy + half, paint);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float base = -(fm.ascent + fm.descent) / 2;
        int rows = (int) (cy / itemHeight) + 1;
        for (int i = -rows; i <= rows; i++) {
            int v = value + i;
            if (v < min || v > max) continue;
            paint.setColor(i == 0 ? selectedTextColor : textColor);
            canvas.drawText(text(v), getWidth() / 2f, cy + i * itemHeight + offset + base, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downValue = value;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                setValue(downValue - Math.round(dy / itemHeight));
                offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, dy - (downValue - value) * itemHeight));
                invalidate();
                return true;
            // On release the offset drops back to zero and the wheel stays on the value under the
            // finger, with no fling, while the library's wheel view keeps turning after a fast
            // swipe and then settles.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
