// Stand-in for a library internal (camera2): waits for the repeating request to start.
package u;

import O.i_2;

public class f {
    public i_2 d;
}
