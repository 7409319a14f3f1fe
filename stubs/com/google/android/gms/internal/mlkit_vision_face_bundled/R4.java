// Stand-in for a library internal (ML Kit logging): classification mode.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public enum R4 {
    NO_CLASSIFICATIONS, ALL_CLASSIFICATIONS
}
