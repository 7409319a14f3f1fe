// Stand-in for a library internal (Play services task callbacks): a result or a failure.
package t2;

public interface q_2 {
    void b(Object result);

    void l(Throwable error);
}
