// Stand-in for a library internal (ML Kit logging): a log event with its kind.
package app.events;

public final class EventEnvelope {
    public final Object event;
    public final int kind;

    public EventEnvelope(Object event, int kind) {
        this.event = event;
        this.kind = kind;
    }
}
