// Stand-in for a library internal (futures): a future chained to another, with the completer it finishes.
package C;

import O.i_2;

public class b_2 {
    public i_2 F;
    public Object K;

    /**
     * Always false, and cancels nothing, unlike a library future that is not yet done.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }
}
