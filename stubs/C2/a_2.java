// Stand-in for a library internal (ML Kit): an ML Kit failure with its code.
package C2;

public class a_2 extends Exception {
    /**
     * The code is dropped here. ML Kit's exception keeps it for getErrorCode.
     */
    public a_2(String message, int code, Throwable cause) {
        super(message, cause);
    }
}
