// Stand-in for a library internal (ML Kit logging): contour mode.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public enum S4 {
    NO_CONTOURS, ALL_CONTOURS
}
