// Stand-in for a library internal (ML Kit logging): holds two values.
package app.tasks;

public final class MultiHolder {
    public final int kind;
    public Object first;
    public Object second;

    public MultiHolder(int kind, boolean flag) {
        this.kind = kind;
    }
}
