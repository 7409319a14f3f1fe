// Stand-in for a library internal (Play services API calls): a remote call on a client.
package app.remote;

public interface RemoteInvocation {
    void accept(Object client, Object source);
}
