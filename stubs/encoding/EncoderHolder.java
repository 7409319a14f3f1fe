// Stand-in for a library internal (data transport encoders): holds the encoder config.
package encoding;

public class EncoderHolder {
    public Object value;
}
