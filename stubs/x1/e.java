// Stand-in for a library internal (Play services): an account accessor.
package x1;

public interface e {
}
