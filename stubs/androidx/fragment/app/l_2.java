// Stand-in for a library internal (fragment): a dialog fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.view.View;

public class l_2 {
    public boolean A0;
    public Dialog E0;
    public View view;

    public View x() {
        return this.view;
    }
}
