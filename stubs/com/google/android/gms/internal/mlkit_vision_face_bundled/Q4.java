// Stand-in for a library internal (ML Kit logging): an event payload.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public final class Q4 {
    public final Object holder;

    public Q4(Object holder) {
        this.holder = holder;
    }
}
