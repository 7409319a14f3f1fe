// Stand-in for a library internal (core view insets): a window insets listener.
package app.view;

import android.view.View;

public interface InsetsListener {
    WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets);
}
