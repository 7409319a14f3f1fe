// Stand-in for a library internal (concurrent futures): completes a future once.
package app.completion;

public class ResultCompleter {
    public Object value;
    public Throwable exception;

    /**
     * Always true here; the library's completer returns false once already completed.
     */
    public boolean set(Object value) {
        this.value = value;
        return true;
    }

    public boolean setException(Throwable th) {
        this.exception = th;
        return true;
    }
}
