// Stand-in for a library internal (core content info compat): holds a built content info.
package viewcompat;

public final class ContentPayload {
    public final ContentDelegate delegate;

    public ContentPayload(ContentDelegate delegate) {
        this.delegate = delegate;
    }
}
