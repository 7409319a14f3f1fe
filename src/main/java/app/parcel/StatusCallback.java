/*
 * Binder interface with a single callback receiving a Status alongside a CallbackResult.
 */
package app.parcel;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

import app.health.CallbackResult;

public interface StatusCallback extends IInterface {
    void onResult(Status status, CallbackResult result);
}
