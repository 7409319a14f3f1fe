// Stand-in for a library internal (a callback marker).
package p2;

public interface w_2 {
}
