// Stand-in for a library internal (core view compat): layout direction.
package app.view;

import android.view.View;

public final class ViewDirection {
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
