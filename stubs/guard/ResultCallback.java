// Stand-in for a library internal (camera futures callback).
package guard;

public interface ResultCallback {
    void onSuccess(Object obj);

    void onFailure(Throwable throwable);
}
