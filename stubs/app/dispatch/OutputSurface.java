// Stand-in for a library internal (camera processing node): an output surface that can be closed.
package app.dispatch;

public class OutputSurface {
    public void close() {
    }
}
