// Stand-in for a library internal (appcompat delegate): rebuilds the options menu.
package d;

public class g_2 {
    public void invalidateOptionsMenu() {
    }
}
