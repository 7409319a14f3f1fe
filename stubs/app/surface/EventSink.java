// Stand-in for a library internal (camera consumer).
package app.surface;

public interface EventSink {
    void accept(ImageSource source);
}
