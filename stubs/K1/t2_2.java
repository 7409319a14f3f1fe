// Stand-in for a library internal (emoji metadata reader).
package K1;

import java.nio.ByteBuffer;

public final class t2_2 {
    public static Object a(ByteBuffer buffer) {
        return buffer;
    }
}
