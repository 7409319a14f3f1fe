// Stand-in for a library internal (recyclerview item animator): the animator with its duration and running sets.
package R0;

import java.util.ArrayList;

public class h_2 {
    public long f;
    public final ArrayList<f.Holder> r = new ArrayList<>();
    public final ArrayList<ArrayList<f>> n = new ArrayList<>();
}
