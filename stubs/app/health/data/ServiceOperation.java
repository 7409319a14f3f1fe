// Stand-in for a library internal (Health Connect client): one call made on the bound service.
package app.health.data;

import android.os.IInterface;
import android.os.RemoteException;
import t2.u_2;

public interface ServiceOperation {
    void requestDataUpdates(IInterface service, u_2 proceed) throws RemoteException;
}
