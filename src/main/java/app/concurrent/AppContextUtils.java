/*
 * Resolves the application context for a given context, keeping on API 30 and above the suffix
 * that ContextHelper reports for the source context. getApplication starts from that result and
 * unwraps ContextWrapper layers until it reaches an Application, carrying each wrapper's suffix
 * down to its base.
 */
package app.concurrent;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import app.compat.ContextHelper;

public abstract class AppContextUtils {

    public static volatile Provider provider;

    public static Context getCompatContext(Context context) {
        Context application = context.getApplicationContext();
        // On API 30+ the returned context keeps the suffix of the given one
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String suffix = ContextHelper.getSuffix(context);
            if (suffix != null) {
                return ContextHelper.withSuffix(application, suffix);
            }
        }
        return application;
    }

    public static Application getApplication(Context context) {
        Context compatContext = getCompatContext(context);
        // Each pass moves one wrapper inward. A context that is neither an Application nor a
        // ContextWrapper ends the walk with null.
        while (!(compatContext instanceof Application)) {
            if (compatContext instanceof ContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) compatContext;
                Context baseContext = wrapper.getBaseContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String suffix = ContextHelper.getSuffix(wrapper);
                    if (suffix != null) {
                        baseContext = ContextHelper.withSuffix(baseContext, suffix);
                    }
                }
                compatContext = baseContext;
            } else {
                return null;
            }
        }
        return (Application) compatContext;
    }
}
