// Stand-in for a library internal (camera2): receives an event.
package q;

public interface v {
    void i(Object event);
}
