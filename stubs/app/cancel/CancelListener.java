// Stand-in for a library internal (core): a cancel listener.
package app.cancel;

public interface CancelListener {
    void onCancel();
}
