// Stand-in for a library internal (material bottom sheet): an edge-to-edge sheet callback.
package app.sheet;

import android.view.View;
import android.view.Window;


import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class EdgeCallback extends BottomSheetBehavior.BottomSheetCallback {
    public Window window;

    public EdgeCallback(View container, Object insets) {
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
