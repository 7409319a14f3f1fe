// Stand-in for a library internal (camera futures): a future that is already complete.
package app.future;

public final class ObservableFuture {
    public final Object value;

    public ObservableFuture(Object value) {
        this.value = value;
    }
}
