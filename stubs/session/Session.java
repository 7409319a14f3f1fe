// Stand-in for a library internal (a session holding its owner).
package session;

public final class Session {
    public final Object owner;

    public Session(Object owner) {
        this.owner = owner;
    }
}
