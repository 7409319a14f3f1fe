// Stand-in for a library internal (Play services context compat): a context's attribution tag.
package app.compat;

import android.content.Context;

public final class ContextHelper {
    public static String getSuffix(Context context) {
        return context.getAttributionTag();
    }

    public static Context withSuffix(Context context, String suffix) {
        return context.createAttributionContext(suffix);
    }
}
