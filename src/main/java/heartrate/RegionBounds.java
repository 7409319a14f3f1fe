/*
 * From a box in unit coordinates, derives a second region below it and flags the box's size and
 * position. It also flags whether that region lies mostly inside the unit square. Stored
 * coordinates are clamped to 0..1, but the flags are computed from the unclamped values.
 */
package heartrate;

public final class RegionBounds {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final float innerLeft;
    public final float innerTop;
    public final float innerRight;
    public final float innerBottom;
    public final boolean narrow;
    public final boolean wide;
    public final boolean centered;
    public final boolean valid;
    public final long time;

    public RegionBounds(float left, float top, float right, float bottom, float innerLeft, float innerTop, float innerRight, float innerBottom, boolean narrow, boolean wide, boolean centered, boolean valid, long time) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.innerLeft = innerLeft;
        this.innerTop = innerTop;
        this.innerRight = innerRight;
        this.innerBottom = innerBottom;
        this.narrow = narrow;
        this.wide = wide;
        this.centered = centered;
        this.valid = valid;
        this.time = time;
    }

    public static float clamp(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    public static RegionBounds fromBounds(float left, float top, float right, float bottom, long time) {
        // Width and height are floored at 0.001, so zero-size or inverted boxes still give
        // positive sizes and safe divisions.
        float width = Math.max(0.001f, right - left);
        float height = Math.max(0.001f, bottom - top);
        float centerX = (left + right) * 0.5f;
        // The inner region is 3.3 box widths wide, centred on the box, and starts just below its
        // bottom edge with 2.05 times its height. For example, a box 0.4..0.6 by 0.2..0.4 gives an
        // inner region of 0.17..0.83 by 0.404..0.814.
        float innerHalfWidth = 1.65f * width;
        float innerLeft = centerX - innerHalfWidth;
        float innerRight = centerX + innerHalfWidth;
        float innerTop = bottom + (height * 0.02f);
        float innerBottom = innerTop + (height * 2.05f);
        // Overlap is the part of the inner region inside the unit square. It must cover at least
        // half of that region in each axis, so the example above, lying fully inside, is valid.
        float overlapX = Math.max(0.0f, Math.min(1.0f, innerRight) - Math.max(0.0f, innerLeft));
        float overlapY = Math.max(0.0f, Math.min(1.0f, innerBottom) - Math.max(0.0f, innerTop));
        float innerWidth = Math.max(0.001f, innerRight - innerLeft);
        float innerHeight = Math.max(0.001f, innerBottom - innerTop);
        return new RegionBounds(
                clamp(left),
                clamp(top),
                clamp(right),
                clamp(bottom),
                clamp(innerLeft),
                clamp(innerTop),
                clamp(innerRight),
                clamp(innerBottom),
                width < 0.1f,
                width > 0.5f,
                centerX >= 0.08f && centerX <= 0.92f,
                innerTop >= 0.1f && innerTop <= 0.8f && (overlapX / innerWidth) >= 0.5f && (overlapY / innerHeight) >= 0.5f && overlapX >= 0.2f && overlapY >= 0.15f,
                time
        );
    }
}
