// Stand-in for a library internal (dependency injection provider).
package provision;

public interface ValueHolder {
    Object get();
}
