// Stand-in for a library internal (arch core): a function from one value to another.
package m;

public interface a_2 {
    Object a_3(Object request);
}
