// Stand-in for a library internal (camera core): the application context of a context.
package B;

import android.content.Context;

public final class k_2 {
    public static Context a(Context context) {
        return context.getApplicationContext();
    }
}
