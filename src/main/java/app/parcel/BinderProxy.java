package app.parcel;

import android.os.IBinder;

import app.binder.BaseProxy;

public final class BinderProxy extends BaseProxy {
    /**
     * Passes the binder, descriptor and int straight to BaseProxy.
     */
    public BinderProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
