// Stand-in for a library internal (Health Connect client): the service version is below the minimum.
package app.health.data;

public class ServiceVersionException extends Exception {
    public ServiceVersionException(int version, int minVersion) {
        super(version + " < " + minVersion);
    }
}
