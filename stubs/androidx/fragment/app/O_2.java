// Stand-in for a library internal (fragment): a fragment state manager.
package androidx.fragment.app;

public class O_2 {
    public Target c;
    public Object a;

    public static final class Target {
        public android.view.View i0;
    }

    public void a() {
    }
}
