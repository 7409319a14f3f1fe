// Stand-in for a library internal (Firebase components): a provider of a value.
package B2;

public interface a_2 {
    Object get();
}
