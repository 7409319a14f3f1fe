// Stand-in for a library internal (camera): the source a deferred step comes from.
package z;

public class b0_2 {
}
