// Stand-in for a library internal (material): a callback marker.
package app.material;

public interface MaterialCallback {
}
