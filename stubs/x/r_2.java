// Stand-in for a library internal (camera core): the CameraX instance with its initialise future.
package x;

import t2.t_2;

public class r_2 {
    public t_2 j;
}
