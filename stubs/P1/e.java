// Stand-in for a library internal (Play services tasks): a task with its completion source.
package P1;

public class e {
    public final Source a = new Source();

    public static final class Source {
        public void d(Exception error) {
        }

        public void e(Object result) {
        }
    }
}
