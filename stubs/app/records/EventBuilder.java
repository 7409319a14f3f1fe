// Stand-in for a library internal (ML Kit logging): a log event being built.
package app.records;

import com.google.android.gms.internal.mlkit_vision_face_bundled.Q4;
import com.google.android.gms.internal.mlkit_vision_face_bundled.l5;

public final class EventBuilder {
    public l5 type;
    public Q4 payload;
}
