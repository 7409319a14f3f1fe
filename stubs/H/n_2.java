// Stand-in for a library internal (camera core): a settable future.
package H;

import O.i_2;

public class n_2 {
    public i_2 p;
}
