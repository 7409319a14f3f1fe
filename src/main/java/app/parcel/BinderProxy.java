/*
 * Thin BaseProxy subclass passing the remote binder, descriptor and kind straight to it.
 */
package app.parcel;

import android.os.IBinder;

import app.binder.BaseProxy;

public final class BinderProxy extends BaseProxy {
    public BinderProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
