// Stand-in for a library internal (dependency injection provider).
package inject;

public interface InstanceProvider {
    Object get();
}
