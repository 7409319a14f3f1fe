// Stand-in for a library internal (camera core): an image capture failure.
package x;

public class L_2 extends Exception {
    public L_2(String message, Throwable cause) {
        super(message, cause);
    }
}
