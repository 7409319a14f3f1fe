// Stand-in for a library internal (result callback): receives one result.
package app.work;

public interface ResultListener {
    void onResult(Object result);
}
