// Stand-in for a library internal (Play services): a provider slot held by AppContextUtils.
package app.concurrent;

public interface Provider {
}
