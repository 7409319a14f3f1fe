// Stand-in for a library internal (Kotlin coroutines): a cancellable continuation.
package h3;

public class c_2 {
    public void g(Throwable cause) {
    }

    public void resumeWith(Object result) {
    }
}
