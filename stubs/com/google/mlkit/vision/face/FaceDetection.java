// Stand-in for ML Kit (face detector stand-in): hands out the face detector.
package com.google.mlkit.vision.face;

public final class FaceDetection {
    public static FaceDetector getClient() { return new FaceDetector(); }
}
