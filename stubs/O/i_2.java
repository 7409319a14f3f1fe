// Stand-in for a library internal (concurrent futures): the completer of a future.
package O;

public class i_2 {
    public void a(Object value) {
    }

    public void b(Throwable error) {
    }
}
