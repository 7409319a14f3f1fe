// Stand-in for a library internal (Health Connect service proxy): the remote binder.
package app.health.service;

import android.os.IBinder;

public class HealthDataServiceProxy implements HealthDataService {
    public IBinder remote;
}
