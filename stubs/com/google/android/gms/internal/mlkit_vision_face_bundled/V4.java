// Stand-in for a library internal (ML Kit logging): the logged detector options.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import app.detector.DetectorOptionsBuilder;

public final class V4 {
    public final DetectorOptionsBuilder builder;

    public V4(DetectorOptionsBuilder builder) {
        this.builder = builder;
    }
}
