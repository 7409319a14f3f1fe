// Stand-in for a library internal (camera2 capture callback forwarding): holds the wrapped callback.
package camera;

public class CallbackHolder<T> {
    public T callback;
}
