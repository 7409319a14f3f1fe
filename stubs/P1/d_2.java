// Stand-in for a library internal (Play services tasks): told a task's result.
package P1;

public interface d_2 {
    void b(Object result);
}
