// Stand-in for a library internal (Play services tasks): a failure listener.
package P1;

public interface c_2 {
    void c(Exception error);
}
