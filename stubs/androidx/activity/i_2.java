// Stand-in for a library internal (activity): a callback holding a runnable to run once.
package androidx.activity;

public class i_2 {
    public Runnable F;
}
