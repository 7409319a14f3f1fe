// Stand-in for a library internal (futures): a callback told a value or a failure.
package C;

public interface c_2 {
    void l(Throwable error);

    void b(Object value);
}
