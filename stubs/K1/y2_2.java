// Stand-in for a library internal (font buffer mapping): maps no buffer here.
package K1;

import android.content.Context;
import java.nio.ByteBuffer;

public final class y2_2 {
    public static ByteBuffer e(Context context, Object uri) {
        return null;
    }
}
