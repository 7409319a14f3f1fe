// Stand-in for a library internal (Health Connect client): the message posted when the service is too old.
package app.health.data;

public class UnsupportedVersionMessage {
    public UnsupportedVersionMessage(Object client) {
    }
}
