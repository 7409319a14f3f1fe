// Stand-in for a library internal (camera core): a surface request with its resolution.
package x;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public class f0_2 {
    public final Size b;

    public f0_2(Size b) {
        this.b = b;
    }

    public void a(Surface surface, Executor executor, Object releaseCallback) {
    }
}
