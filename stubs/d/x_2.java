// Stand-in for a library internal (appcompat): one deferred step.
package d;

public class x_2 {
    public static void a(x_2 x) {
    }
}
