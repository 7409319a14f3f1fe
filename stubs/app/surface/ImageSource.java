// Stand-in for a library internal (camera image source).
package app.surface;

public interface ImageSource {
}
