// Stand-in for a library internal (camera processing node): holds the frame dispatcher its output callback reads.
package app.nodes;

public class Diagnostics {
    public Object dispatcher;
}
