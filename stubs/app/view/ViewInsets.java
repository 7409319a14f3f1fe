// Stand-in for a library internal (core view compat): fits-system-windows.
package app.view;

import android.view.View;

public final class ViewInsets {
    public static boolean fitsSystemWindows(View view) {
        return view.getFitsSystemWindows();
    }
}
