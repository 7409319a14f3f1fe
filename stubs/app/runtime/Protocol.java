// Stand-in for a library internal (ML Kit logging): the transport protocol the logger is built with.
package app.runtime;

import android.content.Context;

public final class Protocol {
    public final Context context;

    public Protocol(Context context) {
        this.context = context;
    }
}
