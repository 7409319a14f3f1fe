// Stand-in for a library internal (activity recreate reflection): reflected members and the main handler.
package X;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class d_2 {
    public static Field b;
    public static Field c;
    public static Object d;
    public static Object e;
    public static Method f;
    public static final Handler g = new Handler(Looper.getMainLooper());
}
