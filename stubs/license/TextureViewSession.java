// Stand-in for a library internal (camera preview view): the TextureView preview implementation.
package license;

import java.util.concurrent.atomic.AtomicReference;

public class TextureViewSession extends Session {
    public boolean reuse;
    public AtomicReference pending;

    public TextureViewSession(SessionStatus owner, Object orientation) {
    }
}
