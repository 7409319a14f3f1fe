// Stand-in for a library internal (fragment): the special effects controller with its pending operations.
package androidx.fragment.app;

import java.util.ArrayList;

public class h_2 {
    public final ArrayList<O_2> b = new ArrayList<>();
}
