/*
 * Scrolling trace of recent intensity samples over a light grid, auto-scaled so the line stays
 * readable as the amplitude changes. Setters and onDraw share the view's monitor, so other threads
 * can push quality, availability or capacity. Each draw takes the median of the visible window as
 * its baseline and a high percentile of deviations as its amplitude, eases the persistent scale
 * toward that amplitude, and then draws the line, a fill down to the midline and a dot on the
 * newest point. When no signal is available, a sweeping cursor redraws itself and the trace is
 * dimmed.
 */
package app.jallaro;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import app.health.data.Lerp;

import com.solmero.heartrate.MeasurementActivity;

import java.util.Arrays;

public final class WaveformView extends View {
    private static final int CAPACITY = 240;

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint baselinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path linePath = new Path();
    public final Path fillPath = new Path();
    // Ring buffer of recent samples; writeIndex is the next slot to be written.
    public final double[] samples = new double[CAPACITY];
    /**
     * Scratch array reused for both sorts in onDraw, so a frame allocates no new buffer.
     */
    public final double[] sortBuffer = new double[CAPACITY];
    /**
     * Read once at construction; when animators are off, the idle cursor stays centered and does
     * not schedule redraws.
     */
    public final boolean animationsEnabled;

    public int writeIndex;
    public int sampleCount;
    public int signalQuality;
    public boolean signalAvailable;
    /**
     * Visible window size from 2 to 240; it sets both how many samples are drawn and the x
     * spacing.
     */
    public int capacity = CAPACITY;
    public long lastTick;
    /**
     * Smoothed amplitude in intensity units; it changes on every draw, and .00015 is also its
     * lower bound.
     */
    public double scale = 0.00015;

    public WaveformView(@NonNull MeasurementActivity ctx) {
        super(ctx, null);
        // In night mode the base color and every alpha are chosen from the dark set;
        // setAccentColor repeats this choice.
        int nightMask = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        boolean dark = nightMask == Configuration.UI_MODE_NIGHT_YES;
        int color = Color.parseColor(dark ? "#67D7C6" : "#157A67");

        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2f));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        fillPaint.setColor(color);
        fillPaint.setAlpha(dark ? 30 : 22);
        fillPaint.setStyle(Paint.Style.FILL);

        baselinePaint.setColor(color);
        baselinePaint.setAlpha(dark ? 48 : 36);
        baselinePaint.setStrokeWidth(dp(1f));

        gridPaint.setColor(color);
        gridPaint.setAlpha(dark ? 24 : 18);
        gridPaint.setStrokeWidth(dp(.7f));

        cursorPaint.setColor(color);
        cursorPaint.setAlpha(dark ? 100 : 80);
        cursorPaint.setStrokeWidth(dp(1.2f));

        dotPaint.setColor(color);
        dotPaint.setStyle(Paint.Style.FILL);

        animationsEnabled = ValueAnimator.areAnimatorsEnabled();
    }

    /**
     * Also returns scale to its starting value, so the next session auto-scales from scratch.
     */
    public final synchronized void reset() {
        writeIndex = 0;
        sampleCount = 0;
        signalAvailable = false;
        signalQuality = 0;
        scale = 0.00015;
        lastTick = 0L;
        postInvalidateOnAnimation();
    }

    public synchronized void setVisibleSampleCapacity(int sampleCapacity) {
        // A request of 1 becomes 2 and 500 becomes 240.
        capacity = Math.max(2, Math.min(CAPACITY, sampleCapacity));
        postInvalidateOnAnimation();
    }

    public synchronized void setSignalAvailable(boolean available) {
        signalAvailable = available;
        postInvalidateOnAnimation();
    }

    public synchronized void setSignalQuality(int quality) {
        signalQuality = Math.max(0, Math.min(100, quality));
        postInvalidateOnAnimation();
    }

    public synchronized void setAccentColor(int color) {
        // Fill, baseline, grid and cursor alphas are reapplied here because setColor also replaces
        // the alpha with that of the new color.
        boolean dark = (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        linePaint.setColor(color);
        fillPaint.setColor(color);
        fillPaint.setAlpha(dark ? 30 : 22);
        baselinePaint.setColor(color);
        baselinePaint.setAlpha(dark ? 48 : 36);
        dotPaint.setColor(color);
        gridPaint.setColor(color);
        gridPaint.setAlpha(dark ? 24 : 18);
        cursorPaint.setColor(color);
        cursorPaint.setAlpha(dark ? 100 : 80);
        postInvalidateOnAnimation();
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
            float left = dp(12f);
            float right = getWidth() - dp(12f);
            float top = dp(28f);
            float bottom = getHeight() - dp(10f);
            // A view too small for the 12, 28 and 10 dp margins draws nothing.
            if (right <= left || bottom <= top) return;
            float mid = (top + bottom) / 2f;

            // Nine vertical and five horizontal grid lines divide the plot into 8 by 4 cells.
            for (int i = 0; i <= 8; i++) {
                float x = left + (right - left) * i / 8f;
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
            for (int i = 0; i <= 4; i++) {
                float y = top + (bottom - top) * i / 4f;
                canvas.drawLine(left, y, right, y, gridPaint);
            }
            canvas.drawLine(left, mid, right, mid, baselinePaint);

            if (!signalAvailable) {
                // Progress cycles from 0 to 1 every 1800 ms of uptime; when animators are disabled
                // it stays at .5.
                float progress = animationsEnabled ? (SystemClock.uptimeMillis() % 1800L) / 1800f : .5f;
                float x = Lerp.lerp(right, left, progress, left);
                canvas.drawLine(x, top, x, bottom, cursorPaint);
                // Schedules another draw in 32 ms, so the cursor keeps moving while no signal is
                // available.
                if (animationsEnabled) postInvalidateDelayed(32L);
            }

            int count = Math.min(sampleCount, capacity);
            // At least two points are needed to form a line.
            if (count < 2) return;
            // Median as baseline, then a high percentile of deviations as an outlier-resistant amplitude.
            for (int i = 0; i < count; i++) {
                sortBuffer[i] = samples[(writeIndex - count + i + CAPACITY) % CAPACITY];
            }
            Arrays.sort(sortBuffer, 0, count);
            // For an even count this takes the upper of the two middle values, e.g. index 2 of 4.
            double baseline = sortBuffer[count / 2];
            for (int i = 0; i < count; i++) {
                sortBuffer[i] = Math.abs(samples[(writeIndex - count + i + CAPACITY) % CAPACITY] - baseline);
            }
            Arrays.sort(sortBuffer, 0, count);
            // The 92nd percentile ignores rare spikes: with 100 samples it picks index 92, and
            // with 10 it picks index 9, the largest.
            double robustAmplitude = sortBuffer[Math.min(count - 1, (int) (count * .92))];
            // The target leaves 30% headroom over the amplitude and never falls below .00015.
            double target = Math.max(.00015, Math.max(.00015, robustAmplitude) * 1.3);
            // The scale grows quickly toward larger amplitudes and shrinks slowly.
            scale += (target - scale) * (target > scale ? .16 : .025);
            // A deviation equal to the scale reaches 42% of the plot height from the midline,
            // which stays inside the half-height available.
            float pixelsPerIntensity = (float) ((bottom - top) * .42 / Math.max(.00015, scale));
            // Quality scales the trace from .18 of full height at 0 to 1.0 at 100; quality 50
            // gives .59.
            float qualityAmplitude = .18f + (Math.max(0, Math.min(100, signalQuality)) * .82f / 100f);
            pixelsPerIntensity *= qualityAmplitude;

            linePath.reset();
            float x = left;
            float y = mid;
            for (int i = 0; i < count; i++) {
                // Dividing by capacity - 1 rather than count means a window that is not yet full
                // draws only across the left part.
                x = left + (right - left) * i / (capacity - 1f);
                y = mid - (float) ((samples[(writeIndex - count + i + CAPACITY) % CAPACITY] - baseline) * pixelsPerIntensity);
                // Clamping keeps outliers inside the plot box.
                y = Math.max(top, Math.min(bottom, y));
                if (i == 0) linePath.moveTo(x, y); else linePath.lineTo(x, y);
            }
            // Alphas are saved so the dimmed no-signal look applies to this frame only and is
            // undone below.
            int line = linePaint.getAlpha();
            int fill = fillPaint.getAlpha();
            int dot = dotPaint.getAlpha();
            if (!signalAvailable) {
                linePaint.setAlpha(70);
                fillPaint.setAlpha(10);
                dotPaint.setAlpha(0);
            }
            // After the loop, x and y hold the newest point, which closes the fill back to the
            // midline and places the dot.
            fillPath.set(linePath);
            fillPath.lineTo(x, mid);
            fillPath.lineTo(left, mid);
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);
            canvas.drawPath(linePath, linePaint);
            canvas.drawCircle(x, y, dp(2.7f), dotPaint);
            linePaint.setAlpha(line);
            fillPaint.setAlpha(fill);
            dotPaint.setAlpha(dot);
        }
    }

    public final float dp(float value) { return value * getResources().getDisplayMetrics().density; }
}
