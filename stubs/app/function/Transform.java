// Stand-in for a library internal (camera futures): a function.
package app.function;

public interface Transform {
    Object apply(Object obj);
}
