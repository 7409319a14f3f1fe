// Stand-in for a library internal (core soft keyboard controller, API 30+).
package viewcompat;

import android.view.View;

public final class SoftInputController {
    public final int kind;
    public View target;

    public SoftInputController(int kind, View view) {
        this.kind = kind;
    }
}
