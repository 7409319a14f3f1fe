// Stand-in for a library internal (ML Kit face detection logging): sends one log event.
package app.detector;

public final class LogEventTask implements Runnable {
    public final Object logger;
    public final Object envelope;
    public final Object eventName;
    public final String value;

    public LogEventTask(Object logger, Object envelope, Object eventName, String value, int kind) {
        this.logger = logger;
        this.envelope = envelope;
        this.eventName = eventName;
        this.value = value;
    }

    @Override
    public void run() {
    }
}
