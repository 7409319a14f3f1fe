// Stand-in for a library internal (core color utils): a per-thread scratch cache.
package session;

public final class LocalColorHolder {
    public static final ThreadLocal cache = new ThreadLocal();
}
