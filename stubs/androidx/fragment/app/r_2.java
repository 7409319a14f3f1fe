// Stand-in for a library internal (fragment): a fragment host activity holding its fragment controller.
package androidx.fragment.app;

public class r_2 {
    public Controller H = new Controller();

    public static class Controller {
        public void H() {
        }
    }
}
