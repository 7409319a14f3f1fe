// Stand-in for a library internal (recyclerview item animator): a change with its two holders and positions.
package R0;

import android.view.View;

public class f {
    public Holder a;
    public Holder b;
    public int c;
    public int d;
    public int e;
    public int f;

    public static final class Holder {
        public View a;
    }
}
