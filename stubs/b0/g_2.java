// Stand-in for a library internal (typeface compat): builds no typeface here.
package b0;

import android.content.Context;
import android.graphics.Typeface;

public class g_2 {
    public static final g_2 a = new g_2();

    public Typeface b(Context context, Object[] fonts, int style) {
        return null;
    }
}
