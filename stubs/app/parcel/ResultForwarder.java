// Stand-in for a library internal (Play services API): the binder callback that completes a task source.
package app.parcel;

import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.common.api.Status;

import app.async.TaskSource;
import app.health.CallbackResult;

public final class ResultForwarder extends Binder implements StatusCallback {
    public final TaskSource source;

    public ResultForwarder(TaskSource source) {
        this.source = source;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void onResult(Status status, CallbackResult result) {
        this.source.task.setResult(result);
    }
}
