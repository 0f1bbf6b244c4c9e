package com.mirevik.boris;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery percentage on the home screen: a circle filled from the bottom up to the
 * progress, with the number and "%" in the middle. A step past 100 goes round to the start
 * (101 shows 1), so MainActivity's timer, which steps it by one until it equals the battery
 * level, also reaches a level lower than the one shown.
 */
public class CircleProgress extends View {

    private static final int MAX = 100;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0x66FFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF66BB6A);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, progress > MAX ? progress - MAX : progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float stroke = Math.max(1f, size / 60f);
        float radius = size / 2f - stroke / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // The filled part lies below a chord at the fill height. Its arc runs through the
        // bottom of the circle from the angle whose sine is (radius - fill) / radius.
        float fill = 2 * radius * progress / MAX;
        if (fill > 0) {
            float start = (float) Math.toDegrees(Math.asin((radius - fill) / radius));
            canvas.drawArc(oval, start, 180 - 2 * start, false, fillPaint);
        }
        outlinePaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, outlinePaint);

        textPaint.setTextSize(size * 0.28f);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", cx, baseline, textPaint);
    }
}
