// Stand-in for a library internal (ML Kit logging): performance mode.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public enum U4 {
    FAST, ACCURATE
}
