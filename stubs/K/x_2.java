// Stand-in for a library internal (camera view): a texture view that waits for its next frame.
package K;

import O.i_2;

import java.util.concurrent.atomic.AtomicReference;

public class x_2 {
    public final AtomicReference<i_2> k = new AtomicReference<>();
}
