// Stand-in for a library internal (core view insets): window insets.
package app.view;

public class WindowInsetsState {
    public final InsetsImpl impl = new InsetsImpl();
    public int top;

    public int topInset() {
        return this.top;
    }
}
