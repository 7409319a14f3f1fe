// Stand-in for a library internal (camera preview view): a listener for a surface request's updates.
package license;

public final class PreviewListener {
    public final Object owner;
    public final Object first;
    public final Object second;

    public PreviewListener(Object owner, Object first, Object second, int kind) {
        this(owner, first, second);
    }

    public PreviewListener(Object owner, Object first, Object second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }
}
