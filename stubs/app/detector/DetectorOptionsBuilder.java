// Stand-in for a library internal (ML Kit face detection logging): builds the logged detector options.
package app.detector;

import com.google.android.gms.internal.mlkit_vision_face_bundled.R4;
import com.google.android.gms.internal.mlkit_vision_face_bundled.S4;
import com.google.android.gms.internal.mlkit_vision_face_bundled.T4;
import com.google.android.gms.internal.mlkit_vision_face_bundled.U4;

public final class DetectorOptionsBuilder {
    public R4 classificationMode;
    public T4 landmarkMode;
    public S4 contourMode;
    public U4 performanceMode;
    public float minFaceSize;
    public boolean trackingEnabled;
}
