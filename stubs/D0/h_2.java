// Stand-in for a library internal (fragment): a callback interface.
package D0;

public interface h_2 {
}
