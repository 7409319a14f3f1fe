// Stand-in for a library internal (ML Kit logging): landmark mode.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public enum T4 {
    NO_LANDMARKS, ALL_LANDMARKS
}
