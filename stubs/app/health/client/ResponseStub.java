// Stand-in for a library internal (Health Connect callback binder).
package app.health.client;

import android.os.IBinder;
import android.os.IInterface;
import app.pending.ResultSetter;

public class ResponseStub implements IInterface {
    public ResponseStub(ResultSetter callback, int kind) {
    }

    public IBinder asBinder() {
        return null;
    }
}
