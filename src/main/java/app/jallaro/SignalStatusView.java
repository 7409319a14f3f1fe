/*
 * Overlay that shows where the measured region sits in the frame, whether the signal is locked,
 * and a short trace of recent samples inside that region. Other threads may publish layout and
 * signalState through the volatile fields; the sample reads in onDraw and reset share the view's
 * monitor. onDraw snapshots both fields, maps the normalized bounds to pixels with mapRegion,
 * draws the frames and a status badge, and then the waveform when there are enough samples and
 * room.
 */
package app.jallaro;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import heartrate.GuidanceFrame;
import heartrate.RegionBounds;
import com.solmero.heartrate.MeasurementActivity;

public final class SignalStatusView extends View {
    /**
     * Normalized region bounds; null means nothing has been found yet and shows the searching
     * placeholder.
     */
    public volatile RegionBounds layout;
    /**
     * Frame width over frame height, with mapRegion treating the height as 1.
     */
    public volatile float aspectRatio = .5625f;
    public volatile GuidanceFrame signalState;
    // Ring buffer of recent samples; writeIndex is the next slot to be written.
    public final double[] samples = new double[160];

    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint idlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint waveformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path wavePath = new Path();
    /**
     * Number of valid samples; the index arithmetic in onDraw relies on it staying at most 160.
     */
    public int sampleCount;

    public int writeIndex;
    public int accentColor = Color.parseColor("#67D7C6");

    public SignalStatusView(@NonNull MeasurementActivity context) {
        super(context, null);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(2.2f));
        idlePaint.setStyle(Paint.Style.STROKE);
        idlePaint.setStrokeWidth(dp(1.4f));
        idlePaint.setColor(Color.WHITE);
        idlePaint.setAlpha(115);
        waveformPaint.setStyle(Paint.Style.STROKE);
        waveformPaint.setStrokeWidth(dp(2.3f));
        waveformPaint.setStrokeCap(Paint.Cap.ROUND);
        waveformPaint.setStrokeJoin(Paint.Join.ROUND);
        backgroundPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(dp(12f));
        labelPaint.setFakeBoldText(true);
    }

    /**
     * Clears the samples and both snapshots so the next frame shows the searching state;
     * postInvalidateOnAnimation allows this call from a thread other than the UI thread.
     */
    public final synchronized void reset() {
        writeIndex = 0;
        sampleCount = 0;
        layout = null;
        signalState = null;
        postInvalidateOnAnimation();
    }

    public final float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    /**
     * Draws a 104 by 38 dp pill with its text centered by measured width and by the midpoint of
     * ascent and descent; it also recolors framePaint with stroke.
     */
    public final void drawBadge(@NonNull Canvas canvas, float x, float y, @NonNull String text, int stroke) {
        float w = dp(104f), h = dp(38f);
        RectF r = new RectF(x, y, x + w, y + h);
        canvas.drawRoundRect(r, h / 2f, h / 2f, backgroundPaint);
        framePaint.setColor(stroke);
        canvas.drawRoundRect(r, h / 2f, h / 2f, framePaint);
        float tw = labelPaint.measureText(text);
        canvas.drawText(text, r.centerX() - tw / 2f,
                r.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2f, labelPaint);
    }

    // Maps normalized frame coordinates to view coordinates, center-cropped at the preview aspect ratio.
    @NonNull
    public final RectF mapRegion(float left, float top, float right, float bottom) {
        // fillScale is the larger of the two fit scales, so the frame covers the view, and dx and
        // dy center the overflow. For a 1080 by 1080 view at ratio .5625, fillScale is max(1920,
        // 1080) = 1920, dx is 0 and dy is -420, so top 0 lands 420 px above the view.
        float ratio = aspectRatio;
        float width = getWidth(), height = getHeight();
        float fillScale = Math.max(width / ratio, height / 1f);
        float dx = (width - ratio * fillScale) * .5f;
        float dy = (height - 1f * fillScale) * .5f;
        return new RectF(dx + left * ratio * fillScale, dy + top * fillScale,
                dx + right * ratio * fillScale, dy + bottom * fillScale);
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Each volatile field is read once, so the whole frame uses a single layout and state.
        RegionBounds shown = layout;
        GuidanceFrame state = signalState;
        boolean locked = state != null && state.locked;
        int stroke = locked ? accentColor : Color.parseColor("#FFC857");
        framePaint.setColor(stroke);
        waveformPaint.setColor(stroke);
        backgroundPaint.setColor(Color.argb(210, 18, 24, 27));
        if (shown == null) {
            RectF placeholder = new RectF(getWidth() * .18f, getHeight() * .16f,
                    getWidth() * .82f, getHeight() * .90f);
            canvas.drawRoundRect(placeholder, dp(20f), dp(20f), idlePaint);
            drawBadge(canvas, getWidth() - dp(118f), dp(18f), "SEARCHING", stroke);
            return;
        }
        RectF frame = mapRegion(shown.left, shown.top, shown.right, shown.bottom);
        RectF inner = mapRegion(shown.innerLeft, shown.innerTop, shown.innerRight, shown.innerBottom);
        canvas.drawRoundRect(frame, dp(14f), dp(14f), framePaint);
        canvas.drawRoundRect(inner, dp(20f), dp(20f), framePaint);
        // The badge sits 112 dp left of the inner region's right edge and 12 dp below its top,
        // clamped to stay at least 12 dp inside the view's sides and 14 dp inside its top and
        // bottom.
        float bx = Math.max(dp(12f), Math.min(getWidth() - dp(116f), inner.right - dp(112f)));
        float by = Math.max(dp(14f), Math.min(getHeight() - dp(52f), inner.top + dp(12f)));
        drawBadge(canvas, bx, by, locked ? "LOCKED" : "NOT LOCKED", stroke);
        int confidence = state == null ? 0 : state.confidence;
        synchronized (this) {
            // With fewer than 3 samples, or an inner region under 80 dp in either direction, only
            // the frames and badge are drawn.
            if (sampleCount < 3 || inner.width() < dp(80f) || inner.height() < dp(80f)) return;
            double mean = 0;
            // Samples are read oldest first: with writeIndex 5 and sampleCount 8 the slots run
            // 157, 158, 159, then 0 to 4; adding 160 keeps the modulo operand non-negative.
            for (int i = 0; i < sampleCount; i++) mean += samples[(writeIndex - sampleCount + i + 160) % 160];
            mean /= sampleCount;
            double maxDeviation = .001;
            for (int i = 0; i < sampleCount; i++) {
                double value = Math.abs(samples[(writeIndex - sampleCount + i + 160) % 160] - mean);
                maxDeviation = Math.max(maxDeviation, value);
            }
            float left = inner.left + dp(16f), right = inner.right - dp(16f);
            // The trace centers on a line a quarter of the inner height above its bottom, and the
            // largest deviation from the mean reaches 16% of that height.
            float mid = inner.bottom - inner.height() * .25f;
            float scale = (float) (inner.height() * .16 / maxDeviation);
            wavePath.reset();
            for (int i = 0; i < sampleCount; i++) {
                // x advances by 1/159 of the width per sample, so a full buffer spans edge to edge
                // and a partial one fills only the left part.
                float x = left + (right - left) * i / 159f;
                float y = mid - (float) ((samples[(writeIndex - sampleCount + i + 160) % 160] - mean) * scale);
                if (i == 0) wavePath.moveTo(x, y); else wavePath.lineTo(x, y);
            }
            // Confidence of 80 or more draws fully opaque, 55 to 79 draws at alpha 180, and
            // anything lower at 95.
            waveformPaint.setAlpha(confidence >= 80 ? 255 : confidence >= 55 ? 180 : 95);
            canvas.drawPath(wavePath, waveformPaint);
        }
    }

    public void setAccentColor(int color) {
        accentColor = color;
        postInvalidateOnAnimation();
    }
}
