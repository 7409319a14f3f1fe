// Stand-in for a library internal (camera core): a capture node that receives images.
package x;

import z.K_2;

public class S_2 {
    public final Object E = new Object();
    public int G;

    public void d(K_2 imageReader) {
    }
}
