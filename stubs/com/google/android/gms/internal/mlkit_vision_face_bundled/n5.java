// Stand-in for a library internal (ML Kit logging): event name.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public enum n5 {
    OPTIONAL_MODULE_FACE_DETECTION_CREATE
}
