// Stand-in for a library internal (Play services tasks): a task with its result.
package P1;

public interface i_2 {
    Object a();
}
