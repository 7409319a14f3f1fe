/*
 * Draws one debug line per entry in items on a RecyclerView whose layout manager must be a
 * CarouselLayoutManager, since every access casts without a check and any other manager throws
 * ClassCastException. onDraw sets the stroke width and a blended color, then asks the manager's
 * y0() which axis to draw along. The line's endpoints come from the manager's anchor p, whose
 * orientation decides which of 0, n, o, C(), E(), n − D() and o − B() bound the line.
 */
package carousel;

import session.LocalColorHolder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint;
    public final List<CarouselItem> items;

    public CarouselDebugDecoration() {
        this.paint = new Paint();
        // The list is wrapped unmodifiable, so add or remove calls through this field throw
        // UnsupportedOperationException.
        this.items = Collections.unmodifiableList(new ArrayList<>());
        this.paint.setStrokeWidth(5.0f);
        this.paint.setColor(Color.MAGENTA);
    }

    @Override
    public final void onDraw(final Canvas canvas, final RecyclerView recyclerView) {
        final Paint paint = this.paint;
        // The stroke width is re-read from a dimension resource on every draw, replacing the 5.0f
        // set in the constructor.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(2131099887));
        for (final CarouselItem carouselItem : this.items) {
            // Dereferences the entry, so a null element throws NullPointerException before
            // anything is drawn.
            carouselItem.getClass();
            final ThreadLocal colorCache = LocalColorHolder.cache;
            final int color = Color.MAGENTA;
            final int targetColor = Color.BLUE;
            // With fraction 0, inverse is 1 and every channel equals the start color's, so the
            // paint stays magenta: red is 0 × 0 + 255 × 1 = 255 and green is 0.
            final float fraction = 0.0f;
            final float inverse = 1.0f - fraction;
            // blends the start color towards the target color by the fraction
            paint.setColor(Color.argb(
                    (int) (Color.alpha(targetColor) * fraction + Color.alpha(color) * inverse),
                    (int) (Color.red(targetColor) * fraction + Color.red(color) * inverse),
                    (int) (Color.green(targetColor) * fraction + Color.green(color) * inverse),
                    (int) (Color.blue(targetColor) * fraction + Color.blue(color) * inverse)));
            // y0() picks the axis: true draws a vertical line at x = 0 from top to bottom, false
            // draws a horizontal line at y = 0 from left to right.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).y0()) {
                final CarouselAnchor startAnchor = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                int top;
                switch (startAnchor.orientation) {
                    case 0:
                        top = 0;
                        break;
                    default:
                        top = startAnchor.layoutManager.E();
                        break;
                }
                // Both anchors read the same field p, so the start and end values come from one
                // orientation.
                final CarouselAnchor endAnchor = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                int bottom;
                switch (endAnchor.orientation) {
                    case 0:
                        bottom = endAnchor.layoutManager.o;
                        break;
                    default: {
                        final CarouselLayoutManager manager = endAnchor.layoutManager;
                        bottom = manager.o - manager.B();
                        break;
                    }
                }
                canvas.drawLine(0.0f, (float) top, 0.0f, (float) bottom, paint);
                // Skips the horizontal branch, so each item draws exactly one line.
                continue;
            }
            final CarouselAnchor startAnchor = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
            int left;
            switch (startAnchor.orientation) {
                case 0:
                    left = startAnchor.layoutManager.C();
                    break;
                default:
                    left = 0;
                    break;
            }
            final CarouselAnchor endAnchor = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
            int right;
            switch (endAnchor.orientation) {
                case 0: {
                    final CarouselLayoutManager manager = endAnchor.layoutManager;
                    right = manager.n - manager.D();
                    break;
                }
                default:
                    right = endAnchor.layoutManager.n;
                    break;
            }
            canvas.drawLine((float) left, 0.0f, (float) right, 0.0f, paint);
        }
    }
}
