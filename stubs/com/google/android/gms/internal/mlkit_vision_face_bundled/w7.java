// Stand-in for a library internal (ML Kit logging): a logger helper.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public final class w7 {
}
