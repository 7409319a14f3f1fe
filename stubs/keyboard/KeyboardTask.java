// Stand-in for a library internal (core soft keyboard): shows the keyboard for a focused view.
package keyboard;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardTask implements Runnable {
    public final View view;
    public final int kind;

    public KeyboardTask(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.view.getContext().getSystemService("input_method")).showSoftInput(this.view, 0);
    }
}
