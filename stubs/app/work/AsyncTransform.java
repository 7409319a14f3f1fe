// Stand-in for a library internal (camera futures): an asynchronous transform.
package app.work;

import app.future.ObservableFuture;

public interface AsyncTransform {
    ObservableFuture apply(Object obj);
}
