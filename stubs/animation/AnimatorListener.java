// Stand-in for a library internal (core view property animator): an animation listener.
package animation;

import android.view.View;

public interface AnimatorListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel(View view);
}
