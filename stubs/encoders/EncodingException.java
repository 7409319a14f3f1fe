// Stand-in for a library internal (data transport encoders): an encoding failure.
package encoders;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
