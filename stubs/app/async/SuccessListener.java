// Stand-in for a library internal (Play services tasks): a success listener.
package app.async;

public interface SuccessListener {
    void onSuccess(Object obj);
}
