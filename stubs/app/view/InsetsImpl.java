// Stand-in for a library internal (core view insets): the insets implementation.
package app.view;

public class InsetsImpl {
    public boolean isConsumed() {
        return false;
    }
}
