// Stand-in for a library internal (data transport synchronization guard): a critical section.
package app.work;

public interface ChangeListener {
    Object execute();
}
