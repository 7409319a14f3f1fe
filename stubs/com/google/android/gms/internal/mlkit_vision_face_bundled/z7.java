// Stand-in for a library internal (ML Kit logging): the event logger with its last-logged times.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.content.Context;

import app.async.SimpleTask;
import app.runtime.Protocol;

import java.util.HashMap;

public final class z7 {
    public final HashMap i = new HashMap();
    public final SimpleTask e_2 = new SimpleTask();
    public final Object g;

    public z7(Context context, Protocol protocol, x7 transport) {
        this.g = context;
    }
}
