// Stand-in for a library internal (core window insets controller, API 30+).
package viewcompat;

import android.view.Window;
import android.view.WindowInsetsController;

public final class InsetsControllerApi30 {
    public final WindowInsetsController controller;
    public final Object keyboard;
    public Window window;

    public InsetsControllerApi30(WindowInsetsController controller, Object keyboard) {
        this.controller = controller;
        this.keyboard = keyboard;
    }
}
