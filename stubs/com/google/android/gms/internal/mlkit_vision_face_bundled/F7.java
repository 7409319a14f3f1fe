// Stand-in for a library internal (ML Kit face detection): the detector's options.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public class F7 {
    public int E;
    public int F;
    public int G;
    public int H;
    public boolean I;
    public float J;
}
