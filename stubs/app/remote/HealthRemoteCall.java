// Stand-in for a library internal (Health Connect client): one call on the bound service.
package app.remote;

import android.os.IInterface;
import android.os.RemoteException;
import app.pending.ResultSetter;

public interface HealthRemoteCall {
    void call(IInterface service, ResultSetter callback) throws RemoteException;
}
