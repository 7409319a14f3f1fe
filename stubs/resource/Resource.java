// Stand-in for a library internal (a resource that is opened before its data is read).
package resource;

public interface Resource {
    void open();

    Object getData();
}
