// Stand-in for a library internal (coordinator layout): child layout params holding a behavior.
package app.layout;

import android.view.ViewGroup;

public class ChildLayoutParams extends ViewGroup.LayoutParams {
    public Object behavior;

    public ChildLayoutParams(int width, int height) {
        super(width, height);
    }
}
