/*
 * Holds a carousel layout manager and an orientation, and derives a fixed kind and an offset from
 * them.
 */
package carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselAnchor {
    public final int kind;
    public int orientation;
    public CarouselLayoutManager layoutManager;

    public CarouselAnchor(final int kind) {
        this.kind = kind;
    }

    public CarouselAnchor(final CarouselLayoutManager layoutManager, final int orientation) {
        // Orientation 1 gives kind 0; any other orientation gives kind 1.
        this(orientation == 1 ? 0 : 1);
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    public final int offset() {
        // Orientation 0 returns 0 without touching layoutManager, which stays null after the
        // one-argument constructor.
        switch (this.orientation) {
            default: {
                if (this.layoutManager.z0()) {
                    return this.layoutManager.n;
                }
                return 0;
            }
            case 0: {
                return 0;
            }
        }
    }
}
