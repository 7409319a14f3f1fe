// Stand-in for a library internal (futures): the value a cancelled future holds.
package t2;

public final class a_2 {
}
