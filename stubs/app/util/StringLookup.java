// Stand-in for a library internal (ML Kit logging): looks a value up synchronously.
package app.util;

public final class StringLookup {
    public static final StringLookup shared = new StringLookup();

    public String resolve(Object key) {
        return String.valueOf(key);
    }
}
