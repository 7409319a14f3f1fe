// Stand-in for a library internal (concurrent-futures resolver): starts the work that finishes the completer.
package app.completer;

public interface AttachCompleter {
    Object attach(ListenerCallback completer);
}
