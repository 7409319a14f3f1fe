// Stand-in for ML Kit (face detection is not served; face detector stand-in): an image handed to the detector.
package com.google.mlkit.vision.common;

public final class InputImage {
    public static final int IMAGE_FORMAT_NV21 = 17;
    public final byte[] bytes;
    public final int width, height, rotationDegrees;

    InputImage(byte[] bytes, int width, int height, int rotationDegrees) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Ignores format; ML Kit accepts only NV21 or YV12.
     */
    public static InputImage fromByteArray(byte[] bytes, int width, int height, int rotationDegrees, int format) {
        return new InputImage(bytes, width, height, rotationDegrees);
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
