// Stand-in for a library internal (Health Connect client): its client info.
package app.health.client;

public class HealthDataServiceCaller {
    public Object info() {
        return null;
    }
}
