// Stand-in for a library internal (emoji2 font loader, not served): lock, context, waiting callback and font fetch.
package androidx.emoji2.text;

import android.content.Context;

public class n_2 {
    public final Object d = new Object();
    public Context a;
    public Callback h;

    public Result c() {
        return new Result();
    }

    public void b() {
    }

    public interface Callback {
        void a(Throwable t);

        void b(Object repo);
    }

    public static class Result {
        public int e = 1;
        public Object a;
    }
}
