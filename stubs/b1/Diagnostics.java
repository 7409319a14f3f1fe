// Stand-in for a library internal (datastore registry): holds the session stores.
package b1;

public class Diagnostics {
    public Object sessionStores;
}
