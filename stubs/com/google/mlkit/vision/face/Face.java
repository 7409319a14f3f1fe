// Stand-in for ML Kit (face detector stand-in): one detected face.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public final class Face {
    final Rect box;

    Face(Rect box) { this.box = box; }

    public Rect getBoundingBox() { return box; }
}
