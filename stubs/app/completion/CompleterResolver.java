// Stand-in for a library internal (concurrent futures): attaches a completer.
package app.completion;

public interface CompleterResolver {
    Object attachCompleter(ResultCompleter completer);
}
