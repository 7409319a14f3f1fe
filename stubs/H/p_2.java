// Stand-in for a library internal (camera core): a surface output.
package H;

import O.i_2;

public class p_2 {
    public i_2 O;
}
