/*
 * Stand-in for the WaveView library (com.gelitenight.waveview), which is not served: a small
 * replacement written from this app's callers. It draws the water level as two sine waves
 * clipped to a circle, with a border around the circle. WaveHelper moves the waves by setting
 * the shift.
 */
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    // Wave height (crest to rest) as a part of the circle's diameter.
    private static final float AMPLITUDE_RATIO = 0.05f;
    // Points per wave line; one wavelength spans the diameter.
    private static final int STEPS = 48;
    private static final int FRONT_WAVE_COLOR = 0xFF29B6F6;
    private static final int BEHIND_WAVE_COLOR = 0x6629B6F6;

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();

    private float waterLevelRatio = 0.5f;
    private float waveShiftRatio = 0f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontPaint.setStyle(Paint.Style.FILL);
        frontPaint.setColor(FRONT_WAVE_COLOR);
        behindPaint.setStyle(Paint.Style.FILL);
        behindPaint.setColor(BEHIND_WAVE_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
    }

    /** Draws a border of the given width (px) and colour round the circle; 0 draws none. */
    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(Math.max(0, width));
        borderPaint.setColor(color);
        invalidate();
    }

    /** Height of the water's rest line, from 0 (empty) to 1 (full). */
    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = Math.max(0f, Math.min(1f, waterLevelRatio));
        invalidate();
    }

    /** Horizontal shift of the waves as a part of one wavelength; 0 and 1 look the same. */
    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float border = borderPaint.getStrokeWidth();
        // The water reaches under the middle of the border, so no gap shows between them.
        float waterRadius = Math.max(0f, radius - border / 2f);

        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, waterRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        drawWave(canvas, cx, cy, waterRadius, waveShiftRatio + 0.25f, behindPaint);
        drawWave(canvas, cx, cy, waterRadius, waveShiftRatio, frontPaint);
        canvas.restore();

        if (border > 0) {
            canvas.drawCircle(cx, cy, radius - border / 2f, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, float cx, float cy, float radius, float shift, Paint paint) {
        float left = cx - radius;
        float diameter = 2 * radius;
        float bottom = cy + radius;
        float restY = bottom - diameter * waterLevelRatio;
        float amplitude = diameter * AMPLITUDE_RATIO;

        wavePath.reset();
        wavePath.moveTo(left, bottom);
        for (int i = 0; i <= STEPS; i++) {
            float part = (float) i / STEPS;
            double angle = 2 * Math.PI * (part + shift);
            wavePath.lineTo(left + diameter * part, restY + amplitude * (float) Math.sin(angle));
        }
        wavePath.lineTo(left + diameter, bottom);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
