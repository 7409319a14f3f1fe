// Stand-in for a library internal (camera futures): a future's callback.
package app.work;

public interface ResultCallback {
    void onSuccess(Object obj);

    void onFailure(Throwable th);
}
