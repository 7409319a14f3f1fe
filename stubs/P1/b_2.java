// Stand-in for a library internal (Play services tasks): told when a task completes.
package P1;

public interface b_2 {
    void c(i_2 task);
}
