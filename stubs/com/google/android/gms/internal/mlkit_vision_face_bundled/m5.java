// Stand-in for a library internal (ML Kit logging): an event result.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public enum m5 {
    NO_ERROR
}
