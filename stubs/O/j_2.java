// Stand-in for a library internal (concurrent futures): resolves a future by attaching its completer.
package O;

public interface j_2 {
    Object f(i_2 completer);
}
