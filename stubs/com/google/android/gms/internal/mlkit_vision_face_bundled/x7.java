// Stand-in for a library internal (ML Kit logging): the logger's transport.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.content.Context;

public final class x7 {
    public x7(Context context, w7 helper, int kind) {
    }
}
