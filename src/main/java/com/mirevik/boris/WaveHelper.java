package com.mirevik.boris;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

/**
 * Shows a battery percentage in a WaveView: start() sets the water level and keeps the wave
 * moving, cancel() stops it. MainActivity makes a new helper on each battery update without
 * cancelling the old one, so on API 18+ starting a helper also stops any other shift animation
 * running on the same view (ObjectAnimator auto-cancel).
 */
public class WaveHelper {

    // Time for the wave to move by one wavelength.
    private static final long SHIFT_DURATION_MS = 1500;

    private final WaveView waveView;
    private final float levelRatio;
    private ObjectAnimator shiftAnimator;

    public WaveHelper(WaveView waveView, int percent) {
        this.waveView = waveView;
        this.levelRatio = Math.max(0, Math.min(100, percent)) / 100f;
    }

    public void start() {
        cancel();
        waveView.setWaterLevelRatio(levelRatio);
        // Calls WaveView.setWaveShiftRatio(float) on each frame.
        shiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shiftAnimator.setDuration(SHIFT_DURATION_MS);
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnimator.setRepeatMode(ValueAnimator.RESTART);
        shiftAnimator.setInterpolator(new LinearInterpolator());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            shiftAnimator.setAutoCancel(true);
        }
        shiftAnimator.start();
    }

    public void cancel() {
        if (shiftAnimator != null) {
            shiftAnimator.cancel();
            shiftAnimator = null;
        }
    }
}
