// Stand-in for a library internal (recyclerview item animator): the listener of one change animation.
package R0;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class e extends AnimatorListenerAdapter {
    public e(h_2 animator, f change, ViewPropertyAnimator animation, View view, int kind) {
    }
}
