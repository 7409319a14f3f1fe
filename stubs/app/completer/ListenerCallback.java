// Stand-in for a library internal (concurrent-futures completer).
package app.completer;

public class ListenerCallback {
}
