// Stand-in for a library internal (ML Kit logging): event type.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public enum l5 {
    TYPE_THICK
}
