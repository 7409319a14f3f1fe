// Stand-in for a library internal (data transport backend): its timeout and encoder.
package backend;

import encoding.EncoderHolder;

public class BackendClient {
    public int readTimeout;
    public EncoderHolder encoder;
}
