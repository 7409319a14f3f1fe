// Stand-in for a library internal (core window insets controller, before API 30).
package viewcompat;

import android.view.Window;

public final class InsetsControllerLegacy {
    public final Window window;
    public final Object keyboard;

    public InsetsControllerLegacy(Window window, Object keyboard) {
        this.window = window;
        this.keyboard = keyboard;
    }
}
